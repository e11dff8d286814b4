/*
 * Builds a light grey pill with one centered label whose color is primary_text passed through
 * withAlpha with 0.6. onMeasure forces a fixed height and makes the corner radius follow it. The
 * view is marked clickable and focusable but attaches no listener itself.
 */
package com.fenrevik.aiyum.page.tastetag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.extension.ColorExtensions;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import org.jetbrains.annotations.NotNull;

public final class TagChipView extends LinearLayout {
    /**
     * Public reference to the only child; the text is left empty here and has to be set by the
     * holder.
     */
    public TextView label;

    public TagChipView(@NotNull Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#F3F4F6"));
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(30));
        setBackground(gradientDrawable);
        // No vertical padding: the forced height and CENTER gravity keep the label vertically
        // centered.
        setPadding(SizeUtils.dp2px(14), 0, SizeUtils.dp2px(14), 0);
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        textView.setGravity(Gravity.CENTER);
        TextStyleUtil.setTextSizeDp(textView, 28);
        TextStyleUtil.setTypefaceStyle(textView, 500);
        Context context2 = textView.getContext();
        textView.setTextColor(ColorExtensions.withAlpha(context2.getColor(R.color.primary_text), Float.valueOf(0.6f)));
        this.label = textView;
        addView(textView);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // Fixed height, fully rounded ends
        int b = SizeUtils.dp2px(60);
        // EXACTLY mode (1073741824) overrides the parent's height spec i2; only the width spec i
        // is honored.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(b, 1073741824));
        Drawable background = getBackground();
        GradientDrawable gradientDrawable = background instanceof GradientDrawable ? (GradientDrawable) background : null;
        if (gradientDrawable != null) {
            gradientDrawable.setCornerRadius(b / 2);
        }
    }
}
