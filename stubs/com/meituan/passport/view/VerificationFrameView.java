/** Stand-in for the maker's passport code input: one field for an SMS code of fixed length, telling its listener when the code is complete. */
package com.meituan.passport.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VerificationFrameView extends LinearLayout {
    /** Told when as many digits as the code has are entered. */
    public interface VerifyListener {
        void onCodeComplete();
    }

    public final PassportEditText editText;
    public int length = 6;
    public VerifyListener verifyListener;

    public VerificationFrameView(Context context) {
        this(context, null);
    }

    public VerificationFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new PassportEditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint("请输入验证码");
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        editText.setTextChangeListener(this::onCodeChanged);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void onCodeChanged(Editable editable) {
        if (editable != null && editable.length() == length && verifyListener != null) {
            verifyListener.onCodeComplete();
        }
    }

    public void setLength(int length) {
        this.length = length;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setVerifyListener(VerifyListener listener) {
        verifyListener = listener;
    }

    /** The code entered. */
    public String getParam() {
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public void clearInput() {
        editText.setText("");
    }

    public void resetInput() {
        clearInput();
        editText.requestFocus();
    }
}
