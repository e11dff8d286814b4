/** Stand-in for the maker's passport password input: a hidden-text field that tells a listener whether a password is entered. */
package com.meituan.passport.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meituan.passport.module.StateListener;

public class PwdInputView extends LinearLayout {
    public final PassportEditText editText;

    public PwdInputView(Context context) {
        this(context, null);
    }

    public PwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new PassportEditText(context);
        editText.setHint("请输入密码");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Tells the listener, after each change, whether the field holds a password. */
    public void setEditTextListener(StateListener listener) {
        editText.setTextChangeListener(editable -> listener.onStateChanged(editable != null && editable.length() > 0));
    }
}
