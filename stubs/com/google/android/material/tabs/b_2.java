/** Stand-in for a shrinker-made drawable helper that sits in a library package: a GradientDrawable filled with one color. */
package com.google.android.material.tabs;

import android.graphics.drawable.GradientDrawable;

public final class b_2 {
    private b_2() {}

    public static GradientDrawable b(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }
}
