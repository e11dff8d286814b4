/*
 * Wraps one GradientDrawable that callers shape through the public background field; applyTo sets
 * it as a view's background and ignores a null view.
 */
package com.sankuai.android.share.common.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 形态背景定制构造器
 */
public final class ShapeBackground {
    public final GradientDrawable background = new GradientDrawable();

    private ShapeBackground() {
    }

    public static ShapeBackground create() {
        return new ShapeBackground();
    }

    public final void applyTo(View view) {
        if (view == null) {
            return;
        }
        view.setBackground(background);
    }
}
