/** Stand-in for Logan's preferences helper: the SharedPreferences Logan keeps its state in. */
package com.dianping.networklog;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {
    private PrefsUtils() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context == null ? null : context.getSharedPreferences("logan_prefs", Context.MODE_PRIVATE);
    }
}
