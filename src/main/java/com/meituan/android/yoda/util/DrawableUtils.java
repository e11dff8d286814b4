/*
 * Holds a zero constant and a helper that returns an independent, mutable copy of a Drawable,
 * built from the drawable's constant state.
 */
package com.meituan.android.yoda.util;

import android.graphics.drawable.Drawable;

public final class DrawableUtils {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        int maxCacheSize = (int) Runtime.getRuntime().maxMemory() / 1024 / 16;
    }

    /**
     * 创建 Drawable 的常量状态的副本。
     *
     * @param drawable 原始 Drawable
     * @return 如果能成功创建副本，则返回新的 Drawable 副本；如果无法创建，则返回 null
     */
    public static Drawable copyDrawable(Drawable drawable) {
        // Null is returned when the input is null, has no constant state, or its state produces no
        // drawable. mutate() gives the copy its own state, so changes such as alpha or tint don't
        // reach drawables that share the original state.
        if (drawable != null) {
            Drawable.ConstantState constantState = drawable.getConstantState();
            if (constantState != null) {
                Drawable newDrawable = constantState.newDrawable();
                if (newDrawable != null) {
                    return newDrawable.mutate();
                }
            }
        }
        return null;
    }
}
