/*
 * Applies text size and weight to TextViews. The size goes through SizeUtil.toPx and is set in raw
 * pixels. The weight selects a default-family typeface, or for applyDigitalFont one of three font
 * files loaded from assets. applyStyle and applyTextStyle do the same work, one from a TextStyle
 * holder and the other from plain ints.
 */
package com.fenrevik.aiyum.foundation.ui;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.fenrevik.aiyum.foundation.size.SizeUtil;

public final class TextStyleUtil {

    public static final class TextStyle {
        public int size;
        public int weight;

        public TextStyle(int size, int weight) {
            this.size = size;
            this.weight = weight;
        }
    }

    public static void applyStyle(TextView component, TextStyle style) {
        setTextSizeDp(component, style.size);
        setTypefaceStyle(component, style.weight);
    }

    public static void applyDigitalFont(TextView component, int sizeDp, int weight) {
        setTextSizeDp(component, sizeDp);
        String fontFileName;
        // 400 picks the Regular file, 700 the Bold file, and any other weight falls back to
        // Medium.
        switch (weight) {
        case 400:
            fontFileName = "MTNewDigitalDisplay-Regular.otf";
            break;
        case 700:
            fontFileName = "MTNewDigitalDisplay-Bold.otf";
            break;
        default:
            fontFileName = "MTNewDigitalDisplay-Medium.otf";
            break;
        }
        try {
            Typeface typeface = Typeface.createFromAsset(
                component.getContext().getAssets(), fontFileName);
            component.setTypeface(typeface);
        } catch (Exception e) {
            // missing font asset: keep the current typeface
        }
    }

    public static void applyTextStyle(TextView component, int sizeDp, int weight) {
        setTextSizeDp(component, sizeDp);
        setTypefaceStyle(component, weight);
    }

    public static void setTextSizeDp(TextView component, int sizeDp) {
        // COMPLEX_UNIT_PX makes the toPx result the final size, with no further font scaling by
        // the system.
        component.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtil.toPx(sizeDp));
    }

    public static void setTypefaceStyle(TextView component, int weight) {
        // A null family means the default typeface at the given weight, without italic; the weight
        // is expected to lie between 1 and 1000.
        Typeface typeface = Typeface.create((Typeface) null,
            weight, false
        );
        component.setTypeface(typeface);
    }
}
