/** Stand-in for the maker's Titans web container: a plain title bar: two buttons each side of the title, and a page load progress line. */
package com.sankuai.titans.base.titlebar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sankuai.titans.protocol.webcompat.elements.ITitleBar;

public class BaseTitleBar extends LinearLayout implements ITitleBar {
    private final TextView titleLLBtn;
    private final TextView titleLRBtn;
    private final TextView titleRLBtn;
    private final TextView titleRRBtn;
    private final TextView title;
    private final ProgressBar progress;

    public BaseTitleBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        titleLLBtn = button(context, row);
        titleLRBtn = button(context, row);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        titleRLBtn = button(context, row);
        titleRRBtn = button(context, row);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, 4));
    }

    private static TextView button(Context context, LinearLayout row) {
        TextView button = new TextView(context);
        button.setMinWidth(96);
        button.setGravity(Gravity.CENTER);
        row.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public TextView getTitleLLBtn() {
        return titleLLBtn;
    }

    public TextView getTitleLRBtn() {
        return titleLRBtn;
    }

    public TextView getTitleRLBtn() {
        return titleRLBtn;
    }

    public TextView getTitleRRBtn() {
        return titleRRBtn;
    }

    public void setProgressColor(int color) {
        if (progress.getProgressDrawable() != null) {
            progress.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** Shows the load progress, 0 to 100; the line hides at 100. */
    public void setProgress(int value) {
        progress.setProgress(value);
        progress.setVisibility(value >= 100 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTitleText(String text) {
        title.setText(text);
    }
}
