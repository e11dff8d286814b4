/*
 * Produces a copy of a bitmap with some or all corners rounded. Method a paints the source onto a
 * same-sized ARGB_8888 bitmap through a clamped shader. It draws a quarter-circle wedge for each
 * rounded corner and plain rectangles for the rest of the area. cornerType picks which corners are
 * rounded, radius and diameter set the curve, and margin insets the whole shape from every edge.
 * The constructor sets margin to 0 and cornerType to 1, which rounds all four corners.
 */
package com.sankuai.android.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.BitmapTransformation;

public final class RoundedTransformation extends BitmapTransformation {

    /**
     * Corner radius in pixels; it is also the width of the strips that fill the space beside each
     * arc.
     */
    public int radius;
    /**
     * Set to twice radius by the constructor and used as the side of the square box each corner
     * arc is drawn in; it is not recomputed if radius is reassigned later, so both must be changed
     * together.
     */
    public int diameter;
    /**
     * Inset in pixels from every edge; no shape is drawn within it.
     */
    public int margin;
    /**
     * Read in a as cornerType - 1; the value 1, and any value outside 2 to 15, rounds all four
     * corners.
     */
    public int cornerType;

    public RoundedTransformation(final Context context, final int radius) {
        super(context);
        this.radius = radius;
        diameter = radius * 2;
        margin = 0;
        cornerType = 1;
    }

    @Override
    public Bitmap a(final Bitmap source) {
        final int width = source.getWidth();
        final int height = source.getHeight();
        // The result of b is used when it is non-null; otherwise a fresh bitmap of the same size
        // is created.
        Bitmap bitmap = com.bumptech.glide.m.b.c.b(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Each shape below is filled with the source's own pixels at that position; CLAMP repeats
        // edge pixels for any point outside the source.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // Right and bottom edges of the drawn area after the inset; for example, width 100, height
        // 80 and margin 5 give the area from (5,5) to (95,75).
        float tmpRight = width-margin;
        float tmpBottom = height-margin;
        final RectF rectF;
        // Rounded corners per case: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, 5 both
        // top, 6 both bottom, 7 both left, 8 both right, 9 all but top-left, 10 all but top-right,
        // 11 all but bottom-left, 12 all but bottom-right, 13 top-left and bottom-right, 14
        // top-right and bottom-left. Each arc is a pie wedge in a diameter-sided box at its
        // corner; angles start at 3 o'clock and run clockwise, so 180 is top-left, 270 top-right,
        // 90 bottom-left and 0 bottom-right.
        switch (this.cornerType - 1) {
            // Example with width 100, height 80, radius 10 and margin 0: a wedge in (0,0,20,20)
            // centred at (10,10), a strip (0,10,10,80) under it, and a block (10,0,100,80) for the
            // rest, so only the area outside the arc in the top-left 10x10 square stays unpainted.
            case 1: {
                // 左上
                RectF tmpRectF = new RectF(margin, margin, margin + diameter, margin + diameter);
                canvas.drawArc(tmpRectF, 180, 90, true, paint);

                tmpRectF = new RectF(margin, margin + radius, margin + radius, tmpBottom);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF( margin + radius, margin, tmpRight, tmpBottom);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // Mirror of the top-left case: a block left of tmpRight - radius over the full height,
            // and a strip under the wedge.
            case 2: {
                // 右上 偏移 margin + radius
                RectF tmpRectF = new RectF(tmpRight - diameter, margin, tmpRight, margin + diameter);
                canvas.drawArc(tmpRectF, 270, 90, true, paint);

                tmpRectF = new RectF(margin, margin, tmpRight - radius, tmpBottom);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(tmpRight - radius, margin + radius, tmpRight, tmpBottom);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // Bottom-left wedge, a column above it and a block to its right over the full height.
            case 3: {
                // 左下 偏移 margin + radius
                RectF tmpRectF = new RectF(margin, tmpBottom - diameter, margin + diameter, tmpBottom);
                canvas.drawArc(tmpRectF, 90, 90, true, paint);

                tmpRectF = new RectF(margin, margin, margin + diameter, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(margin + radius, margin, tmpRight, tmpBottom);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // Bottom-right wedge, a block left of it over the full height, and a strip above it.
            case 4: {
                // 右下 偏移 margin + radius
                RectF tmpRectF = new RectF(tmpRight - diameter, tmpBottom - diameter, tmpRight, tmpBottom);
                canvas.drawArc(tmpRectF, 0, 90, true, paint);

                tmpRectF = new RectF(margin, margin,  tmpRight - radius, tmpBottom);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(tmpRight - radius,  margin, tmpRight, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // The column between the two top wedges covers the full height, and the second rect
            // covers everything below the wedges.
            case 5: {
                // 左上 右上 偏移 margin + radius
                RectF tmpRectF = new RectF(margin, margin, margin + diameter, margin + diameter);
                canvas.drawArc(tmpRectF, 180, 90, true, paint);

                tmpRectF = new RectF(tmpRight - diameter, margin, tmpRight, margin + diameter);
                canvas.drawArc(tmpRectF, 270, 90, true, paint);

                tmpRectF = new RectF(margin + radius, margin, tmpRight - radius, tmpBottom);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF( margin, margin + radius, tmpRight, tmpBottom);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // The first rect covers everything above the bottom wedges, and the second fills the
            // bottom strip between them.
            case 6: {
                // 左下 右下 偏移 margin + radius
                RectF tmpRectF = new RectF(margin, tmpBottom - diameter, margin + diameter, tmpBottom);
                canvas.drawArc(tmpRectF, 90, 90, true, paint);

                tmpRectF = new RectF(tmpRight - diameter, tmpBottom - diameter, tmpRight, tmpBottom);
                canvas.drawArc(tmpRectF, 0, 90, true, paint);

                tmpRectF = new RectF( margin, margin, tmpRight, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(margin + radius, tmpBottom - radius, tmpRight - radius, tmpBottom);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // A strip between the two left wedges, and a block right of margin + radius over the
            // full height.
            case 7: {
                // 左上 左下 偏移 margin + radius
                RectF tmpRectF = new RectF(margin, margin, margin + diameter, margin + diameter);
                canvas.drawArc(tmpRectF, 180, 90, true, paint);

                tmpRectF = new RectF(margin, tmpBottom - diameter, margin + diameter, tmpBottom);
                canvas.drawArc(tmpRectF, 90, 90, true, paint);

                tmpRectF = new RectF( margin, margin + radius, margin + radius, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(margin + radius, margin, tmpRight, tmpBottom);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // A block left of the right wedges over the full height, and a strip between them.
            case 8: {
                //  右上 右下 偏移 margin + radius
                RectF tmpRectF = new RectF(tmpRight - diameter, margin, tmpRight, margin + diameter);
                canvas.drawArc(tmpRectF, 270, 90, true, paint);

                tmpRectF = new RectF(tmpRight - diameter, tmpBottom - diameter, tmpRight, tmpBottom);
                canvas.drawArc(tmpRectF, 0, 90, true, paint);

                tmpRectF = new RectF(margin, margin, tmpRight - radius, tmpBottom);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(tmpRight - radius, margin + radius, tmpRight, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // The square top-left corner is covered by the rect ending at tmpRight - radius and
            // tmpBottom - radius, and two strips fill the right and bottom edges between the
            // wedges.
            case 9: {
                //  右上 左下 右下 偏移 margin + radius
                RectF tmpRectF = new RectF(tmpRight - diameter, margin, tmpRight, margin + diameter);
                canvas.drawArc(tmpRectF, 270, 90, true, paint);

                tmpRectF = new RectF(margin, tmpBottom - diameter, margin + diameter, tmpBottom);
                canvas.drawArc(tmpRectF, 90, 90, true, paint);

                tmpRectF = new RectF(tmpRight - diameter, tmpBottom - diameter, tmpRight, tmpBottom);
                canvas.drawArc(tmpRectF, 0, 90, true, paint);

                tmpRectF = new RectF(margin, margin, tmpRight - radius, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(tmpRight - radius, margin + radius, tmpRight, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(margin + radius, tmpBottom - radius, tmpRight - radius, tmpBottom);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // The square top-right corner is covered by the first rect, which runs from margin +
            // radius to tmpRight at the top.
            case 10: {
                //  左上 左下 右下 偏移 margin + radius
                RectF tmpRectF = new RectF(margin, margin, margin + diameter, margin + diameter);
                canvas.drawArc(tmpRectF, 180, 90, true, paint);

                tmpRectF = new RectF(margin, tmpBottom - diameter, margin + diameter, tmpBottom);
                canvas.drawArc(tmpRectF, 90, 90, true, paint);

                tmpRectF = new RectF(tmpRight - diameter, tmpBottom - diameter, tmpRight, tmpBottom);
                canvas.drawArc(tmpRectF, 0, 90, true, paint);

                tmpRectF = new RectF(margin + radius, margin, tmpRight, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(margin, margin + radius, tmpRight + radius, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(margin + radius, tmpBottom - radius, tmpRight - radius, tmpBottom);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // The square bottom-left corner is covered by the first rect, which reaches from
            // margin down to tmpBottom.
            case 11: {
                //  左上 右上 右下 偏移 margin + radius
                RectF tmpRectF = new RectF(margin, margin, margin + diameter, margin + diameter);
                canvas.drawArc(tmpRectF, 180, 90, true, paint);

                tmpRectF = new RectF(tmpRight - diameter, margin, tmpRight, margin + diameter);
                canvas.drawArc(tmpRectF, 270, 90, true, paint);

                tmpRectF = new RectF(tmpRight - diameter, tmpBottom - diameter, tmpRight, tmpBottom);
                canvas.drawArc(tmpRectF, 0, 90, true, paint);

                tmpRectF = new RectF(margin, margin + radius, tmpRight - radius, tmpBottom);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(margin + radius, margin, tmpRight - radius, margin + radius);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(tmpRight - radius, margin + radius, tmpRight, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // The square bottom-right corner is covered by the first rect, which runs out to
            // tmpRight and tmpBottom.
            case 12: {
                //  左上 左下 右上 偏移 margin + radius
                RectF tmpRectF = new RectF(margin, margin, margin + diameter, margin + diameter);
                canvas.drawArc(tmpRectF, 180, 90, true, paint);

                tmpRectF = new RectF(tmpRight - diameter, margin, tmpRight, margin + diameter);
                canvas.drawArc(tmpRectF, 270, 90, true, paint);

                tmpRectF = new RectF(margin, tmpBottom - diameter, margin + diameter, tmpBottom);
                canvas.drawArc(tmpRectF, 90, 90, true, paint);

                tmpRectF = new RectF(margin + radius, margin + radius, tmpRight, tmpBottom);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(margin, margin + radius, margin + radius, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(margin + radius, margin, tmpRight - radius, margin + radius);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // The first rect covers the square bottom-left corner, and the top strip reaches
            // tmpRight to cover the square top-right corner.
            case 13: {
                //  左上 右下 偏移 margin + radius
                RectF tmpRectF = new RectF(margin, margin, margin + diameter, margin + diameter);
                canvas.drawArc(tmpRectF, 180, 90, true, paint);

                tmpRectF = new RectF(tmpRight - diameter, tmpBottom - diameter, tmpRight, tmpBottom);
                canvas.drawArc(tmpRectF, 0, 90, true, paint);

                tmpRectF = new RectF(margin, margin + radius, tmpRight - radius, tmpBottom);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(margin + radius, margin, tmpRight, margin + radius);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(tmpRight - radius, margin + radius, tmpRight, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // The first rect covers the square top-left corner, and the bottom strip reaches
            // tmpRight to cover the square bottom-right corner.
            case 14: {
                // 右上 左下 偏移 margin + radius
                RectF tmpRectF = new RectF(tmpRight - diameter, margin, tmpRight, margin + diameter);
                canvas.drawArc(tmpRectF, 270, 90, true, paint);

                tmpRectF = new RectF(margin, tmpBottom - diameter, margin + diameter, tmpBottom);
                canvas.drawArc(tmpRectF, 90, 90, true, paint);

                tmpRectF = new RectF(margin, margin, tmpRight - radius, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(margin + radius, tmpBottom - radius, tmpRight, tmpBottom);
                canvas.drawRect(tmpRectF,paint);

                tmpRectF = new RectF(tmpRight - radius, margin + radius, tmpRight, tmpBottom - radius);
                canvas.drawRect(tmpRectF,paint);
            }break;
            // The value 1, and any value with no case of its own, draws one round rect with both
            // corner radii equal to radius.
            case 0:
            default: {
                // 四个角都是圆的
                rectF = new RectF(margin, margin, tmpRight, tmpBottom);
                canvas.drawRoundRect(rectF, radius, radius, paint);
            }break;
        }

        return bitmap;
    }

    @Override
    public String key() {
        // Built from all four fields, so instances that differ in any of them give different keys.
        return "RoundedTransformation(radius=" + this.radius + ", margin=" + this.margin + ", diameter=" + this.diameter + ", cornerType=" + this.cornerType + ")";
    }
}
