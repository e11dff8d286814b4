/*
 * Builds a pill-shaped add-custom-tag button in code: a horizontal row with a tinted plus icon
 * followed by a fixed label, both in secondary_text color. The constructor creates the background
 * drawable that onMeasure later reshapes, and one click listener covers the whole view.
 */
package com.fenrevik.aiyum.page.tastetag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.ClickDispatcher;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomTagView extends LinearLayout {
    /**
     * May be null; nothing in this class assigns it, so it stays null until set from outside.
     */
    @Nullable
    public Function0<Unit> onAddClick;

    public CustomTagView(@NotNull Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1);
        gradientDrawable.setStroke(1, -16777216);
        // Provisional radius; onMeasure replaces it with half the forced height on every pass.
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(30));
        setBackground(gradientDrawable);
        // Horizontal padding only; the vertical position comes from CENTER_VERTICAL gravity inside
        // the fixed height set in onMeasure.
        setPadding(SizeUtils.dp2px(18), 0, SizeUtils.dp2px(18), 0);
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(24), SizeUtils.dp2px(24)));
        imageView.setImageResource(R.drawable.add_symbol);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Context context2 = imageView.getContext();
        imageView.setColorFilter(context2.getColor(R.color.secondary_text));
        addView(imageView);
        TextView textView = new TextView(getContext());
        // -2 is WRAP_CONTENT for both dimensions, so the label takes the size of its text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        textView.setText("自定义标签");
        TextStyleUtil.setTextSizeDp(textView, 28);
        TextStyleUtil.setTypefaceStyle(textView, 400);
        Context context3 = textView.getContext();
        textView.setTextColor(context3.getColor(R.color.secondary_text));
        addView(textView);
        // Registered on the whole row, so taps on the non-clickable icon or label also reach it.
        setOnClickListener(new ClickDispatcher(this, 11));
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // Fixed height, fully rounded ends
        int b = SizeUtils.dp2px(60);
        // The parent's height spec i2 is ignored: 1073741824 is MeasureSpec.EXACTLY, so the view
        // is always dp2px(60) tall while width still follows i. The radius b / 2 uses integer
        // division, so b = 121 gives 60.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(b, 1073741824));
        Drawable background = getBackground();
        GradientDrawable gradientDrawable = background instanceof GradientDrawable ? (GradientDrawable) background : null;
        if (gradientDrawable != null) {
            gradientDrawable.setCornerRadius(b / 2);
        }
    }
}
