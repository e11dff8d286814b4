/** Stand-in for the maker's passport button: runs its click action with optional hooks before and after it. */
package com.meituan.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.meituan.passport.clickaction.ClickActionListener;

public class PassportButton extends AppCompatButton {
    public View.OnClickListener beforeClickListener;
    public View.OnClickListener clickListener;
    public View.OnClickListener afterClickListener;

    public PassportButton(Context context) {
        this(context, null);
    }

    public PassportButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(v -> {
            if (clickListener != null) {
                if (beforeClickListener != null) {
                    beforeClickListener.onClick(v);
                }
                clickListener.onClick(v);
                if (afterClickListener != null) {
                    afterClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setClickAction(ClickActionListener action) {
        clickListener = action == null ? null : action::onClick;
    }

    /** The button is usable only while the mobile input holds a number long enough for its country. */
    public void bindInputView(InputMobileView inputView) {
        Runnable update = () -> setEnabled(inputView.getPhoneNumber().length() >= inputView.phoneRule.minLength());
        inputView.setMobileInputTextWatcher(new PassportEditText.TextWatcherWrapper(editable -> update.run()));
        update.run();
    }
}
