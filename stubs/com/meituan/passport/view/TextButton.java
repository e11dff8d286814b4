/** Stand-in for the maker's passport text button: a text that runs its click action when tapped. */
package com.meituan.passport.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.passport.clickaction.ClickActionListener;

public class TextButton extends AppCompatTextView {
    public TextButton(Context context) {
        this(context, null);
    }

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickAction(ClickActionListener action) {
        setOnClickListener(action == null ? null : action::onClick);
    }
}
