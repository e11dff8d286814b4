/*
 * Builds a rounded, fixed-height card laid out as a centered flex row: a draft icon, a label, a
 * title that takes the spare width, and a half-transparent arrow. Only titleView is kept as a
 * field, so callers can change the title text after construction. The card's margins, padding,
 * corner radius and child sizes all pass through SizeUtils.toPx.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.extension.BuilderExtensionsKt;
import com.fenrevik.aiyum.extension.FlexColumnLayout;
import com.fenrevik.aiyum.extension.FlexLayoutBuilder;
import com.fenrevik.aiyum.extension.ViewLayoutBuilder;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.page.finduser.TextViewFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Draft entry card on the me page.
 */
public final class MeDraftEntryView extends FlexColumnLayout {
    /**
     * The value 0 is used both as a color, where it means fully transparent, and as the zero
     * vertical padding in setPadding.
     */
    public static final int DEFAULT_STYLE = 0;
    @NotNull
    public final TextView titleView;

    public MeDraftEntryView(@NotNull Context context) {
        super(context);

        TextView tv = TextViewFactory.createStyledTextView(context, 26, 300);
        tv.setTextColor(context.getColor(R.color.secondary_text));
        tv.setBackgroundColor(DEFAULT_STYLE);
        tv.setTextAlignment(6);
        this.titleView = tv;

        // -1 is LayoutParams.MATCH_PARENT, so the card fills the parent's width minus the side
        // margins, and its height is fixed.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, SizeUtils.toPx(70));
        lp.topMargin = SizeUtils.toPx(16);
        lp.bottomMargin = SizeUtils.toPx(24);
        lp.leftMargin = SizeUtils.toPx(24);
        lp.rightMargin = SizeUtils.toPx(24);
        setLayoutParams(lp);
        // Vertical padding is zero because the fixed height and the centered alignment already
        // place the children vertically.
        setPadding(SizeUtils.toPx(20), DEFAULT_STYLE, SizeUtils.toPx(14), DEFAULT_STYLE);

        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius((float) SizeUtils.toPx(16));
        bg.setColor(context.getColor(R.color.label_background));
        setBackground(bg);
        // The GradientDrawable background gives the view a rounded outline, and clipping to it
        // keeps child content inside the 16-unit corners.
        setClipToOutline(true);

        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.note_draft);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        TextView labelView = new TextView(getContext());
        labelView.setText("");
        TextStyleUtil.applyTextStyle(labelView, 26, 400);
        labelView.setTextColor(labelView.getContext().getColor(R.color.primary_text));
        labelView.setBackgroundColor(DEFAULT_STYLE);

        ImageView arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.entry);
        arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        arrowView.setAlpha(0.5f);

        // The row direction and center alignment are set on the builder before any child is added.
        FlexLayoutBuilder flex = BuilderExtensionsKt.toFlexBuilder(this);
        flex.withRowDirection();
        flex.withAlignItemsCenter();

        ViewLayoutBuilder icon = BuilderExtensionsKt.toFlexBuilder(this).addViewChild(iconView);
        int size40 = SizeUtils.toPx(40);
        icon.setWidthHeight(size40, size40);

        ViewLayoutBuilder label = BuilderExtensionsKt.toFlexBuilder(this).addViewChild(labelView);
        label.setMarginStart2(SizeUtils.toPx(10));

        ViewLayoutBuilder title = BuilderExtensionsKt.toFlexBuilder(this).addViewChild(titleView);
        // Grow and shrink factors of 1 let the title take the width left over between the label
        // and the arrow, and narrow it when the text is long, while the icon and arrow keep their
        // fixed sizes.
        title.setFlexGrow(1.0f);
        title.setFlexShrink(1.0f);
        title.setMarginStart2(SizeUtils.toPx(10));

        ViewLayoutBuilder arrow = BuilderExtensionsKt.toFlexBuilder(this).addViewChild(arrowView);
        int size24 = SizeUtils.toPx(24);
        arrow.setWidthHeight(size24, size24);

        setOnClickListener(new com.meituan.android.yoda.fragment.RoutingClickListener(this, 9));
    }
}
