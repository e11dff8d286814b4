/*
 * Resolves attributes from a style resource into a TypedArray and reads colors and strings from
 * it, mapping read errors to -1 or an empty string. Call recycle() when done.
 */
package com.meituan.android.yoda.util;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

public final class TypedArrayWrapper {
    public TypedArray attributes;

    public  TypedArrayWrapper(Context context, @StyleableRes int[] attrs, @StyleRes int defStyleRes) {
        // With no AttributeSet and a default style attribute of 0, values come only from
        // defStyleRes and the theme.
        attributes = context.obtainStyledAttributes(null, attrs, 0, defStyleRes);
    }


    public final int getColor(@StyleableRes int index) {
        try {
            // -1 is both the fallback and the packed ARGB value 0xFFFFFFFF, which is opaque white.
            return attributes.getColor(index, -1);
        } catch (Exception e) {
            return -1;
        }
    }


    public final String getString(@StyleableRes int index) {
        try {
            return attributes.getString(index);
        } catch (Exception e) {
            return "";
        }
    }


    public final void recycle() {
        attributes.recycle();
    }
}
