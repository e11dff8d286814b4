/*
 * Checks whether the activity an intent resolves to belongs to an app signed the same way as the
 * calling app.
 */
package com.dianping.base.push.pushservice.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public final class SignatureUtil {
    public SignatureUtil() {
    }

    public static boolean isSameSignatureActivity(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        boolean sameSignature = false;
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        // An intent that resolves to no activity yields false.
        if (resolveInfo != null) {
            int uid = resolveInfo.activityInfo.applicationInfo.uid;
            // checkSignatures returns 0 (SIGNATURE_MATCH) only for identically signed packages;
            // any other code gives false.
            if (packageManager.checkSignatures(context.getApplicationInfo().uid, uid) == 0) {
                sameSignature = true;
            }
        }

        return sameSignature;
    }
}
