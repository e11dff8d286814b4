/*
 * Horizontal black bar holding a cancel button at the left and a highlighted finish button at the
 * right, pushed apart by a weighted spacer. Each button's click goes to a listener object built
 * with this view and a code. The cancel and finish listeners given through the setters are only
 * stored here. setButtonsEnabled switches both buttons together and dims them to half opacity when
 * disabled.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.fragment.face.ClickActionListener;
import com.fenrevik.aiyum.app.DispatchClickListener;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

public class CropImageActionView extends LinearLayout {
    public TextView cancelButton;
    public OnClickListener cancelListener;
    public TextView finishButton;
    public OnClickListener finishListener;

    public CropImageActionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#000000"));
        int padding = SizeUtils.toPx(60);
        setPadding(padding, padding, padding, padding);
        TextView cancel = createButton("取消", false);
        this.cancelButton = cancel;
        // The click listeners receive this view rather than the button, with 2 and 4 as their
        // codes.
        cancel.setOnClickListener(new DispatchClickListener(this, 2));
        TextView finish = createButton("确定", true);
        this.finishButton = finish;
        finish.setOnClickListener(new ClickActionListener(this, 4));
        View view = new View(getContext());
        view.setBackgroundColor(0);
        // Zero width with weight 1 makes the spacer take all leftover width; its height of 64 is
        // used as raw pixels, not passed through SizeUtils.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, 64, 1.0f));
        // The order of addView sets the left-to-right placement: cancel, spacer, finish.
        addView(this.cancelButton);
        addView(view);
        addView(this.finishButton);
    }

    /**
     * Builds one pill-shaped button: highlighted means dark text on a filled yellow background at
     * a fixed width of toPx(128), otherwise translucent white text, no fill and wrap-content width
     * (-2). A corner radius of toPx(32) is half the toPx(64) height, so both ends are fully
     * rounded.
     */
    public final TextView createButton(String text, boolean highlighted) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor(highlighted ? "#010626" : "#E5FFFFFF"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(28));
        textView.setGravity(Gravity.CENTER);
        textView.setTextAlignment(4);
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (highlighted) {
            gradientDrawable.setColor(Color.parseColor("#FFEE42"));
        }
        gradientDrawable.setCornerRadius((float) SizeUtils.toPx(32));
        textView.setBackground(gradientDrawable);
        textView.setLayoutParams(new LinearLayout.LayoutParams(highlighted ? SizeUtils.toPx(128) : -2, SizeUtils.toPx(64)));
        return textView;
    }

    public void setButtonsEnabled(boolean enabled) {
        float alpha;
        this.cancelButton.setEnabled(enabled);
        this.finishButton.setEnabled(enabled);
        TextView textView = this.cancelButton;
        if (enabled) {
            alpha = 1.0f;
        } else {
            alpha = 0.5f;
        }
        textView.setAlpha(alpha);
        this.finishButton.setAlpha(alpha);
    }

    public void setCancelClickListener(OnClickListener onClickListener) {
        this.cancelListener = onClickListener;
    }

    public void setFinishClickListener(OnClickListener onClickListener) {
        this.finishListener = onClickListener;
    }
}
