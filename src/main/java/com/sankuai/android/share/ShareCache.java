/*
 * Keeps process-wide static state for sharing: a map from a context's hash code to a string, a
 * global callback field and four fixed sets of type names. Values are written and read per context
 * through hashCode, so two contexts with the same hash share one entry.
 */
package com.sankuai.android.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;

import com.sankuai.android.share.interfaces.GlobalShareCallback;

import java.util.Arrays;
import java.util.HashSet;

public final class ShareCache {

    public static SparseArray<String> sceneCache;

    public static GlobalShareCallback callback;

    public static final HashSet<String> h5ImageTextTypes = new HashSet<>(Arrays.asList("h5", "image", "text"));

    public static final HashSet<String> h5ImageTypes = new HashSet<>(Arrays.asList("h5", "image"));

    public static final HashSet<String> miniProgramTypes = new HashSet<>(Arrays.asList("mmp", "h5", "image", "text"));

    /**
     * Holds the same three entries as h5ImageTextTypes.
     */
    public static final HashSet<String> textTypes = new HashSet<>(Arrays.asList("h5", "image", "text"));

    /**
     * Never returns null: a missing map, a missing key, or a stored null or empty string all give
     * "".
     */
    public static String getCachedValue(Context context) {
        if (sceneCache == null) {
            return "";
        }

        String cachedValue = sceneCache.get(context.hashCode(), "");
        return TextUtils.isEmpty(cachedValue) ? "" : cachedValue;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void putCachedValue(Context context, String value) {
        int key = context.hashCode();

        // While sceneCache is null the value is silently dropped. After clearCache, nothing is
        // stored until sceneCache is given a new array.
        if (sceneCache != null) {
            sceneCache.put(key, value);
        }
    }

    public static void clearCache() {
        if (sceneCache == null) {
            return;
        }
        sceneCache = null;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void putCachedResource(Context context, @StringRes int stringRes) {
        putCachedValue(context, context.getString(stringRes));
    }

}
