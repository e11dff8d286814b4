/*
 * Builds a dark pill that shows a tag's text with a close icon to its right. Unlike the
 * fixed-height chips, its height comes from the label plus 12dp top and bottom padding. onMeasure
 * rounds the ends to match whatever height results. Only the close icon gets a click listener.
 */
package com.fenrevik.aiyum.page.tastetag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.DispatchClickListener;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemovableTagView extends LinearLayout {
    /**
     * Public handle to the text child, so its text can be set after construction; the constructor
     * leaves it empty.
     */
    public TextView label;
    @Nullable
    public Function0<Unit> onRemoveClick;

    public RemovableTagView(@NotNull Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#0C1036"));
        // Placeholder radius until the first measure pass supplies the real height.
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(30));
        setBackground(gradientDrawable);
        setPadding(SizeUtils.dp2px(16), SizeUtils.dp2px(12), SizeUtils.dp2px(16), SizeUtils.dp2px(12));
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        TextStyleUtil.setTextSizeDp(textView, 28);
        TextStyleUtil.setTypefaceStyle(textView, 500);
        Context context2 = textView.getContext();
        textView.setTextColor(context2.getColor(R.color.white_bg));
        // A null ellipsize turns off ellipsis truncation, so text that does not fit is shown
        // without an ellipsis.
        textView.setEllipsize(null);
        this.label = textView;
        addView(textView);
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(40), SizeUtils.dp2px(40));
        layoutParams.leftMargin = SizeUtils.dp2px(12);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.icon_close);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Context context3 = imageView.getContext();
        imageView.setColorFilter(context3.getColor(R.color.white_bg));
        // Attached to the 40dp icon only; taps on the label or the padding do not trigger it.
        imageView.setOnClickListener(new DispatchClickListener(this, 16));
        addView(imageView);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // Both parent specs are used as given, then the radius is derived from the measured
        // height. A 100 px tall view gets radius 50, and a 101 px one also gets 50 through integer
        // division. A zero height leaves the previous radius in place.
        super.onMeasure(i, i2);
        // Fully rounded ends once the height is known
        int measuredHeight = getMeasuredHeight();
        if (measuredHeight > 0) {
            Drawable background = getBackground();
            GradientDrawable gradientDrawable = background instanceof GradientDrawable ? (GradientDrawable) background : null;
            if (gradientDrawable != null) {
                gradientDrawable.setCornerRadius(measuredHeight / 2);
            }
        }
    }
}
