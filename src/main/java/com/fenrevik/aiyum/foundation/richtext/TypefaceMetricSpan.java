/*
 * Span that applies its typeface both when measuring and when drawing; a null typeface leaves the
 * paint unchanged.
 */
package com.fenrevik.aiyum.foundation.richtext;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

public final class TypefaceMetricSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public TypefaceMetricSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint textPaint) {
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint textPaint) {
        // Setting it during measurement as well keeps layout widths in step with the drawn glyphs.
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
    }
}
