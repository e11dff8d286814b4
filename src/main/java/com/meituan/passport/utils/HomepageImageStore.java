/*
 * Holds a context, a listener and an image key. The key is read once at construction from the
 * "homepage_passport" CIP storage channel. showError hands an error code and its text to
 * OfflineUtils under "code" and "message" keys.
 */
package com.meituan.passport.utils;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.dianping.titans.offline.OfflineUtils;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class HomepageImageStore {

    public final String imageKey;

    public interface ImageListener {
    }

    public Context context;
    public ImageListener listener;

    public HomepageImageStore(final Context context) {
        this.context = context;
        // The key is fixed when the object is built, and a missing entry yields the empty string.
        imageKey = CIPStorageCenter.instance(context, "homepage_passport", 2)
                .getString("passpoert_mop_image_key", "");
    }

    public final void showError(int code, String content) {
        Map<String, Object> tags = new HashMap<>();
        OfflineUtils.putEntries(code, tags, "code", "message", content);
    }
}
