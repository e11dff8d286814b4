/*
 * Receives the soft-keyboard result of InputMethodManager.showSoftInput on the handler passed to
 * its constructor, holding the Input that asked for the keyboard; only the two shown result codes
 * enter the input-checking branch.
 */
package com.meituan.msi.api.component.input;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;

import java.util.Objects;

class SoftInputResultReceiver extends ResultReceiver {
    public final Input input;

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == InputMethodManager.RESULT_SHOWN
                || resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN) {
            Input input = this.input;
            Objects.requireNonNull(input);
        }
    }

    public SoftInputResultReceiver(Input input, Handler handler) {
        super(handler);
        this.input = input;
    }
}
