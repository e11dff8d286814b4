/*
 * Builds a vertical LinearLayout of 280 by 200 units, converted through SizeUtils.toPx, with a
 * white rounded background and a faint outline, laid out in a FrameLayout. A new view is built on
 * every invoke call. The panel is read only for its iconSize, so the top offset uses whatever
 * value that field holds at the moment of the call.
 */
package com.fenrevik.aiyum.page.publish;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

/**
 * 延迟创建浮层视图：白色圆角背景加浅色描边
 */
public final class BubbleViewFactory implements kotlin.jvm.functions.Function0 {
    public final Context context;
    public final ActionPanelView panel;

    public BubbleViewFactory(Context context, ActionPanelView panel) {
        this.context = context;
        this.panel = panel;
    }

    @Override
    public Object invoke() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SizeUtils.toPx(280), SizeUtils.toPx(200));
        params.setMarginStart(SizeUtils.toPx(16));
        params.setMarginEnd(SizeUtils.toPx(0));
        // The top margin is the icon size minus 2 raw pixels and is not passed through toPx. For
        // example, an iconSize of 48 gives a margin of 46.
        params.topMargin = panel.iconSize - 2;
        view.setLayoutParams(params);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(SizeUtils.toPx(16));
        // The stroke width of 2 is in raw pixels. The colour is black at alpha 12 out of 255, so
        // the outline is barely visible.
        drawable.setStroke(2, Color.argb(12, 0, 0, 0));
        view.setBackground(drawable);
        view.setPadding(SizeUtils.toPx(30), 0, SizeUtils.toPx(30), 0);
        return view;
    }
}
