/*
 * Draws outlined text by painting each laid-out line twice at the same spot, first with a stroke
 * paint and then with a fill paint. configurePaints sets the style of both paints; until it runs,
 * they keep Paint defaults. syncPaintTextStyle copies the view's text size and typeface into both
 * paints, and onDraw calls it every time so size or font changes take effect. setFillColor
 * recolours only the fill pass and requests a redraw.
 */
package com.fenrevik.aiyum.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class OutlinedTextView extends AppCompatTextView {
    public Paint fillPaint = new Paint();
    public Paint strokePaint = new Paint();

    public OutlinedTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        syncPaintTextStyle();
        String text = getText().toString();
        if (text != null && !text.isEmpty()) {
            int measuredWidth = getMeasuredWidth();
            // If the view has not been measured, it measures itself with spec 0 (UNSPECIFIED) and
            // adds twice the stroke width so the outline fits at both edges. For example, 200 plus
            // a stroke of 4 gives 208.
            if (measuredWidth == 0) {
                measure(0, 0);
                measuredWidth = (int) (((float) getMeasuredWidth()) + (this.strokePaint.getStrokeWidth() * 2.0f));
                setWidth(measuredWidth);
            }
            Layout layout = getLayout();
            if (layout != null) {
                for (int i = 0; i < layout.getLineCount(); i++) {
                    float lineBaseline = (float) layout.getLineBaseline(i);
                    String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
                    // Centres each line using the stroke paint's width. A 208-pixel view with a
                    // 120-pixel line puts x at 44.
                    float x = (((float) measuredWidth) - this.strokePaint.measureText(line)) / 2.0f;
                    // The stroke pass comes first so the fill pass covers the inner half of the
                    // outline.
                    canvas.drawText(line, x, lineBaseline, this.strokePaint);
                    canvas.drawText(line, x, lineBaseline, this.fillPaint);
                }
            }
        }
    }

    /**
     * Call this before the first draw, because it fixes the stroke width and styles that onDraw
     * relies on.
     */
    public final void configurePaints(float strokeWidth) {
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setFilterBitmap(true);
        this.strokePaint.setStrokeWidth(strokeWidth);
        this.strokePaint.setColor(-1);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setDither(true);
        this.fillPaint.setFilterBitmap(true);
        this.fillPaint.setShader(null);
        this.fillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.fillPaint.setStrokeCap(Paint.Cap.ROUND);
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        syncPaintTextStyle();
    }

    public final void syncPaintTextStyle() {
        float textSize = getTextSize();
        this.strokePaint.setTextSize(textSize);
        this.fillPaint.setTextSize(textSize);
        Typeface typeface = getTypeface();
        if (typeface != null) {
            this.strokePaint.setTypeface(typeface);
            this.fillPaint.setTypeface(typeface);
        }
    }

    public void setFillColor(int color) {
        // The shader is cleared so the plain colour takes effect.
        this.fillPaint.setShader(null);
        this.fillPaint.setColor(color);
        invalidate();
    }
}
