/** Stand-in for the maker's passport toolbar: a back button, a title and one text menu button. */
package com.meituan.passport.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class PassportToolbar extends Toolbar {
    private final TextView menuView;

    public PassportToolbar(Context context) {
        this(context, null);
    }

    public PassportToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuView = new TextView(context);
        menuView.setVisibility(View.GONE);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        addView(menuView, params);
    }

    public void setBackButton(int drawableRes, View.OnClickListener listener) {
        setNavigationIcon(drawableRes);
        setNavigationOnClickListener(listener);
    }

    public void setBackImageColor(int color) {
        if (getNavigationIcon() != null) {
            getNavigationIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setMenuTextColor(int color) {
        menuView.setTextColor(color);
    }

    public void setMenuButton(int textRes, View.OnClickListener listener) {
        menuView.setText(textRes);
        menuView.setOnClickListener(listener);
        menuView.setVisibility(View.VISIBLE);
    }

    public String getManagerText() {
        return menuView.getText().toString();
    }

    public void setManagerText(String text) {
        menuView.setText(text);
        menuView.setVisibility(View.VISIBLE);
    }
}
