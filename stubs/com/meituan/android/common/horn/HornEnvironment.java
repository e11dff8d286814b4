/** Stand-in for the maker's Horn config SDK: whether the pre-refactor client runs, i.e. RefactorSwitch has not switched to the new logic (its stop file is absent). */
package com.meituan.android.common.horn;

import android.content.Context;

import com.meituan.android.common.horn2.RefactorSwitch;

public final class HornEnvironment {
    private HornEnvironment() {
    }

    public static boolean isAvailable(Context context) {
        return context != null && !RefactorSwitch.stopFile(context).exists();
    }
}
