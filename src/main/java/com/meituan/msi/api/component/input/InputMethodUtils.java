/*
 * Hides or shows the soft keyboard for a view through the system InputMethodManager. Hiding uses
 * the view's window token; showing targets the view itself.
 */
package com.meituan.msi.api.component.input;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodUtils {

    /**
     * Hide soft keyboard
     */
    public static void hideKeyboard(View v, Context context) {
        // A null context makes hiding a no-op, whereas showKeyboard requires a non-null context.
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0, null);
        }
    }
    /**
     * Show soft keyboard
     */
    public static void showKeyboard(View v, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(v, 0, null);
        }
    }
}
