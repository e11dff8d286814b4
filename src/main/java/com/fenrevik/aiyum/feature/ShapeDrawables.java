package com.fenrevik.aiyum.feature;

import android.graphics.drawable.GradientDrawable;

/** Makes the plain shape backgrounds that the views then give corners, fills and strokes. */
public final class ShapeDrawables {
    private ShapeDrawables() {
    }

    /** A drawable of the given GradientDrawable shape (RECTANGLE, OVAL, ...). */
    public static GradientDrawable createShape(int shape) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        return drawable;
    }

    /** A rectangle filled with the given colour. */
    public static GradientDrawable create(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        return drawable;
    }
}
