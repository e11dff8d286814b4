/*
 * Lets a non-main process signal a change through the passport content provider. It starts a
 * background thread that sends an update, with no values, on the URI built from the package name
 * and code 3.
 */
package com.meituan.passport;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

public final class ProcessNotifier {

    public static void notifyMultiProcess(final Context context) {
        // The main process never sends this update, and a null context sends nothing.
        if (!ProcessUtils.isMainProcess(context) && context != null) {
            Jarvis.newThread("multi_process_notify", new Runnable() {
                @Override
                public void run() {
                    // Every Throwable is swallowed, including a failed cast of the resolver to
                    // ContentResolverProxy, so the caller never learns whether the notice was
                    // delivered.
                    try {
                        com.meituan.android.privacy.interfaces.PrivacyContentResolver contentResolver = Privacy.createContentResolver(context, "com.meituan.passport");
                        Uri multiProcessUri = PassportContentProvider.getUri(context.getPackageName(), 3);
                        // The values are empty, so the URI alone carries the signal.
                        ContentValues contentValues = new ContentValues();
                        if (contentResolver != null) {
                            ((com.meituan.android.privacy.interfaces.def.ContentResolverProxy) contentResolver).update(multiProcessUri, contentValues);
                        }
                    } catch (Throwable t) {
                    }
                }
            }).start();
        }
    }
}
