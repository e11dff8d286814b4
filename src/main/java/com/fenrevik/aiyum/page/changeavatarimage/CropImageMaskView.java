/*
 * Dims everything outside a centred circle whose diameter is the smaller of cropWidth and
 * cropHeight, with maskAlpha setting how strong the dimming is. The outer rectangle minus the
 * circle is precomputed as one path in updateCirclePath and rebuilt whenever the size changes. If
 * drawing that path throws, onDraw falls back to filling the rectangle and clearing the circle. A
 * white border circle appears only while maskAlpha exceeds 0.5, and the show and hide animators
 * stored here are cancelled on detach.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.fenrevik.aiyum.foundation.log.LogHelper;

public class CropImageMaskView extends View {
    public static final int DEFAULT_STATE = 0;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    /**
     * Kept within 0 to 1 by setMaskAlpha; onDraw maps it to a paint alpha from 0 to 255.
     */
    public float maskAlpha = 0.0f;
    public boolean animating = false;

    public Path outerPath;
    public Path circlePath;
    public Paint backgroundPaint;
    public Paint borderPaint;
    public Paint clearPaint;

    public int cropWidth;
    public int cropHeight;

    public CropImageMaskView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Colour 0 is transparent black; only the alpha set in onDraw makes the dimming visible.
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(0);
        this.backgroundPaint.setStyle(Paint.Style.FILL);

        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(-1);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(4.0f);

        this.clearPaint = new Paint();
        this.clearPaint.setAntiAlias(true);
        this.clearPaint.setColor(0);
        this.clearPaint.setStyle(Paint.Style.FILL);
        // CLEAR mode erases the pixels under the circle; only the fallback drawing in onDraw uses
        // this paint.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        this.outerPath = new Path();
        this.circlePath = new Path();

        setBackgroundColor(0);
    }

    public final void updateCirclePath() {
        // Nothing is built until both crop sides are positive, so the paths stay empty before the
        // crop size is assigned.
        if (this.cropWidth > 0 && this.cropHeight > 0) {
            // Example: a 1080×1920 view with a 1016 square crop gives left 32 and top 452, a
            // centre of (540, 960) and radius 508.
            int left = (getWidth() - this.cropWidth) / 2;
            int top = (getHeight() - this.cropHeight) / 2;

            this.outerPath.reset();
            this.outerPath.addRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), Path.Direction.CW);

            this.circlePath.reset();
            float radius = Math.min(this.cropWidth, this.cropHeight) / 2.0f;
            this.circlePath.addCircle(left + (this.cropWidth / 2f), top + (this.cropHeight / 2f), radius, Path.Direction.CW);

            // If Path.op throws, the failure is only logged and outerPath keeps the whole
            // rectangle without the circle removed.
            try {
                this.outerPath.op(this.circlePath, Path.Op.DIFFERENCE);
            } catch (Exception e) {
                LogHelper.log("YumCropImageMaskView", "Path.op不可用，使用简单绘制方式");
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.showAnimator != null) {
            this.showAnimator.cancel();
            this.showAnimator = null;
        }
        if (this.hideAnimator != null) {
            this.hideAnimator.cancel();
            this.hideAnimator = null;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Also skips drawing while the crop size has not been set.
        if (this.cropWidth <= 0 || this.cropHeight <= 0) {
            return;
        }

        // Example: maskAlpha 0.4 gives a paint alpha of (int)(0.4 × 255) = 102.
        this.backgroundPaint.setAlpha((int) (this.maskAlpha * 255.0f));

        try {
            canvas.drawPath(this.outerPath, this.backgroundPaint);
        } catch (Exception e) {
            canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.backgroundPaint);

            int centerX = (getWidth() - this.cropWidth) / 2;
            int centerY = (getHeight() - this.cropHeight) / 2;
            float radius = Math.min(this.cropWidth, this.cropHeight) / 2.0f;

            this.clearPaint.setAlpha((int) (this.maskAlpha * 255.0f));
            canvas.drawCircle(centerX + this.cropWidth / 2f, centerY + this.cropHeight / 2f, radius, this.clearPaint);
        }

        // The border uses the same centre and radius as the cutout, so it traces the hole's edge;
        // at or below 0.5 it is not drawn.
        if (this.maskAlpha > 0.5f) {
            int centerX = (getWidth() - this.cropWidth) / 2;
            int centerY = (getHeight() - this.cropHeight) / 2;
            float radius = Math.min(this.cropWidth, this.cropHeight) / 2.0f;

            canvas.drawCircle(centerX + this.cropWidth / 2f, centerY + this.cropHeight / 2f, radius, this.borderPaint);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds both paths for the new size so the circle stays centred in the resized view.
        updateCirclePath();
    }

    public void setMaskAlpha(float alpha) {
        // Clamps into 0..1, so for example 1.3 becomes 1, and then redraws.
        if (alpha < 0.0f) {
            alpha = 0.0f;
        } else if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        this.maskAlpha = alpha;
        invalidate();
    }

    public float getMaskAlpha() {
        return this.maskAlpha;
    }
}
