/*
 * Exposes showKeyboard, which asks the input method manager to show the soft keyboard for the
 * activity's focused view and reports success or an error to the MsiContext.
 */
package com.meituan.msi.api.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;

public class KeyboardApi implements IMsiApi {

    @MsiApiMethod(name = "showKeyboard", onUiThread = true)
    public void showKeyboard(MsiContext context) {
        Activity activity = context.getActivity();
        // Without an activity there is no window to show input for, so the call fails with inner
        // error 58999.
        if (activity == null) {
            context.onError("activity is null", MsiErrors.ofInner(58999));
            return;
        }

        try {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 requests no extra show behavior; any exception raised here is reported
            // through onError with code 57998.
            manager.showSoftInput(activity.getCurrentFocus(), 0);
            context.onSuccess(null);
        } catch (Exception e) {
            context.onError("showKeyboard exception: " + e.getMessage(), MsiErrors.of(57998));
        }
    }

}
