/** Stand-in for the maker's passport input field: an EditText that tells listeners of changes and checks a minimum length. */
package com.meituan.passport.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PassportEditText extends AppCompatEditText {
    /** Told after the text changed. */
    public interface TextChangeListener {
        void afterTextChanged(Editable editable);
    }

    /** Says whether the text is long enough to go on. */
    public interface InputValidator {
        boolean checkMinLength(Editable editable);
    }

    /** An Android TextWatcher that hands each change to a TextChangeListener. */
    public static final class TextWatcherWrapper implements android.text.TextWatcher {
        private final TextChangeListener listener;

        public TextWatcherWrapper(TextChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            listener.afterTextChanged(s);
        }
    }

    public String reportLoginType;
    public String reportPage;
    public String reportExtra;
    public InputValidator validator;

    public PassportEditText(Context context) {
        this(context, null);
    }

    public PassportEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** What the login reports name this field by. */
    public void setReportInfo(String loginType, String page, String extra) {
        reportLoginType = loginType;
        reportPage = page;
        reportExtra = extra;
    }

    public void setTextChangeListener(TextChangeListener listener) {
        addTextChangedListener(new TextWatcherWrapper(listener));
    }

    /** True when no validator is set or the validator accepts the text. */
    public boolean isInputValid() {
        return validator == null || validator.checkMinLength(getText());
    }
}
