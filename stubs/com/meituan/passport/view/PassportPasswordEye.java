/** Stand-in for the maker's passport password "eye": its tag holds 0 (hidden) or 1 (shown), and it shows or hides the password field it controls. */
package com.meituan.passport.view;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

public class PassportPasswordEye extends ImageView {
    /** The password field this eye shows or hides. */
    public EditText passwordEditText;

    public PassportPasswordEye(Context context) {
        super(context);
        setTag(0);
    }

    /** Applies the state in the tag to the field, keeping the cursor at the end. */
    public void updatePasswordVisibility() {
        boolean shown = Integer.valueOf(1).equals(getTag());
        setSelected(shown);
        EditText field = passwordEditText;
        if (field == null) {
            return;
        }
        field.setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        field.setSelection(field.getText() == null ? 0 : field.getText().length());
    }
}
