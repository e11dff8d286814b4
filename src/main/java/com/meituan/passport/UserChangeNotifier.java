/*
 * Background task that signals a user change through the passport content provider. It sends an
 * update on the URI built from the user ID and code 1, and logs the start and outcome.
 */
package com.meituan.passport;

import android.content.Context;
import android.net.Uri;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.passport.utils.PassportLog;

public final class UserChangeNotifier implements Runnable {

    public final String userId;
    public final Context context;

    public UserChangeNotifier(String userId, Context context) {
        this.userId = userId;
        this.context = context;
    }

    @Override
    public void run() {
        PassportLog.logMessage("PassportContentProviderUtils.notifyUserChanged.run", "Jarvis.newThread created", null);
        try {
            // The URI is built inside the try, so a failure here is swallowed like any other.
            Uri uri = PassportContentProvider.getUri(userId, 1);
            // With a null context nothing is sent, and only the start message is logged.
            if (context != null) {
                com.meituan.android.privacy.interfaces.PrivacyContentResolver contentResolver = Privacy.createContentResolver(context, "com.meituan.passport");
                // A null resolver is logged, not thrown. The update passes null values, so only
                // the URI carries the user change.
                if (contentResolver != null) {
                    ((com.meituan.android.privacy.interfaces.def.ContentResolverProxy) contentResolver).update(uri, null);
                    PassportLog.logMessage("PassportContentProviderUtils.notifyUserChanged.run", "update", null);
                } else {
                    PassportLog.logMessage("PassportContentProviderUtils.notifyUserChanged.run", "contentResolver is null", null);
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }
}
