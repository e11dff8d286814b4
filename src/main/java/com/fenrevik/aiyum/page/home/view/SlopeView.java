/*
 * Custom view that fills a shape whose top edge is a straight slope with a rounded corner at each
 * end, while its sides and bottom follow the view's bounds. updatePath rebuilds the shared Path
 * from the current size and the three shape values; onSizeChanged and each geometry setter call
 * it, and onDraw fills whatever path was built last.
 */
package com.fenrevik.aiyum.page.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SlopeView extends View {

    // 可配置参数
    public float slopeHeight = 80f;
    /**
     * These values are in pixels. Assigning the public fields directly does not rebuild the path,
     * so use the setters instead.
     */
    public float leftRadius = 76F;
    public float rightRadius = 56f;
    public Paint paint;
    public Path path;

    public SlopeView(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public SlopeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        path = new Path();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath();
    }

    /**
     * The straight edge lies on y = slopeRatio·x, dropping slopeHeight across the full width, and
     * both arcs are placed tangent to it. For width 1000, slopeHeight 80 and the default radii,
     * the angle is about 4.6°, the left start y about 82.3, the right tangent point about (948.5,
     * 75.9) and the right arc centre y about 131.7.
     */
    public final void updatePath() {
        float width = getWidth();
        float height = getHeight();

        // Before layout the size is zero, so the path stays empty and onDraw skips drawing.
        if (width <= 0 || height <= 0) {
            return;
        }

        // 计算斜率（相对于宽度）
        float slopeRatio = slopeHeight / width;

        // 计算角度（弧度）
        float angle = (float) Math.atan(slopeRatio);

        // 左圆角圆心的纵坐标，也是左侧起点的纵坐标
        float leftArcOffsetY = leftRadius * (slopeRatio * (1 + (float) Math.sin(angle)) + (float) Math.cos(angle));

        // 斜边右端点
        float rightTangentX = width - rightRadius + ((float) Math.sin(angle) * rightRadius);
        // The left arc's end point and this point both lie on the slope line, so the segment
        // joining them keeps exactly that slope.
        float rightTangentY = slopeRatio * rightTangentX;

        // 计算右扇形圆心坐标
        float rightArcCenterY = (float) Math.cos(angle) * rightRadius + rightTangentY;
        float rightArcCenterX = width - rightRadius;

        // 重置路径
        path.reset();

        // 开始点：左侧偏移位置
        path.moveTo(0, leftArcOffsetY);

        // 左扇形，圆心在(leftRadius, leftArcOffsetY)
        RectF leftRect = new RectF(
                leftRadius - leftRadius,
                leftArcOffsetY - leftRadius,
                leftRadius + leftRadius,
                leftArcOffsetY + leftRadius
        );
        // 左侧圆角
        path.arcTo(leftRect, 180, 90 + (float) Math.toDegrees(angle), false);

        // 斜边：从左切点到右端点
        path.lineTo(rightTangentX, rightTangentY);

        // 右扇形
        RectF rightRect = new RectF(
                rightArcCenterX - rightRadius,
                rightArcCenterY - rightRadius,
                rightArcCenterX + rightRadius,
                rightArcCenterY + rightRadius
        );
        // 右侧圆角
        path.arcTo(rightRect, 270 - (float) Math.toDegrees(angle), 90 + (float) Math.toDegrees(angle), false);
        // 连接到右下角
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.lineTo(0, leftArcOffsetY);

        path.close();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path != null && !path.isEmpty()) {
            canvas.drawPath(path, paint);
        }
    }

    // 设置填充颜色
    public void setFillColor(int color) {
        // Only a repaint is needed here, because the colour does not affect the geometry.
        if (paint != null) {
            paint.setColor(color);
            invalidate();
        }
    }

    /**
     * The path is rebuilt before invalidating, so the next draw uses the new shape.
     */
    public void setLeftRadius(float leftRadius) {
        this.leftRadius = leftRadius;
        updatePath();
        invalidate();
    }

    public void setRightRadius(float rightRadius) {
        this.rightRadius = rightRadius;
        updatePath();
        invalidate();
    }

    public void setSlopeHeight(float slopeHeight) {
        this.slopeHeight = slopeHeight;
        updatePath();
        invalidate();
    }

    public float getLeftRadius() {
        return leftRadius;
    }

    public float getRightRadius() {
        return rightRadius;
    }

    public float getSlopeHeight() {
        return slopeHeight;
    }

    /**
     * Whatever colour is passed is replaced by transparent; the shape's own colour is set through
     * setFillColor.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(Color.TRANSPARENT);
    }
}
