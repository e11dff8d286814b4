/*
 * Keeps a CIPStorageCenter reference and opens private-mode SharedPreferences by name through the
 * application context, which CIPStorageManager.init must have stored first.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsHelper {
    public final CIPStorageCenter center;

    public SharedPrefsHelper(CIPStorageCenter center) {
        this.center = center;
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return CIPStorageManager.appContext2.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
