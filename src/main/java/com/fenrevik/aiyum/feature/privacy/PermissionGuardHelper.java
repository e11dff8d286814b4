/*
 * Starts an asynchronous permission check for a named scene and keeps a fixed table of prompt
 * texts keyed by scene names. Each checkPermission call builds a fresh guard from Privacy and
 * passes it, with the activity, scene and caller's callback, into a PermissionRequestCallback.
 */
package com.fenrevik.aiyum.feature.privacy;

import android.app.Activity;

import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PermissionGuardHelper {

    /**
     * Read-only after class init: the double-brace HashMap is wrapped by
     * Collections.unmodifiableMap, so any put on descriptions throws
     * UnsupportedOperationException. The Storage and MultiImgPicker keys hold identical text.
     */
    public static final Map<String, String> descriptions = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("Locate.once", "\u8bf7\u5141\u8bb8\u9e2d\u89c5\u4f7f\u7528\u60a8\u7684\u4f4d\u7f6e\u6765\u5411\u60a8\u63a8\u8350\u5468\u8fb9\u7684\u9910\u5385");
        put("MultiImgPicker", "\u8bf7\u5141\u8bb8\u9e2d\u89c5\u8bfb\u53d6\u76f8\u518c\u4ee5\u5e2e\u60a8\u5b9e\u73b0\u5206\u4eab\u7167\u7247\u3001\u4fdd\u5b58\u7167\u7247\u7b49\u529f\u80fd");
        put("Storage", "\u8bf7\u5141\u8bb8\u9e2d\u89c5\u8bfb\u53d6\u76f8\u518c\u4ee5\u5e2e\u60a8\u5b9e\u73b0\u5206\u4eab\u7167\u7247\u3001\u4fdd\u5b58\u7167\u7247\u7b49\u529f\u80fd");
        put("Camera", "\u8bf7\u5141\u8bb8\u9e2d\u89c5\u4f7f\u7528\u6444\u50cf\u5934\u4ee5\u5e2e\u60a8\u5b9e\u73b0\u626b\u63cf\u4e8c\u7ef4\u7801\u3001\u62cd\u7167\u8bb0\u5f55\u9910\u5385\u3001\u8bbe\u7f6e\u5934\u50cf\u7b49\u529f\u80fd");
    }});

    public static void checkPermission(Activity activity,
            String scene, com.meituan.android.privacy.interfaces.PermissionCallback callback)
    {
        IPermissionGuard guard = Privacy.createPermissionGuard();
        guard.checkPermissionAsync(activity, scene, "Yum",
                new PermissionRequestCallback(callback, scene, activity, guard));
    }
}
