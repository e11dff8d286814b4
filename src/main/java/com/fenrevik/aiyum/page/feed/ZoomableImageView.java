package com.fenrevik.aiyum.page.feed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 大图预览的可缩放图片：图片按 fit-center 放入，双指缩放，双击在 1 倍和 2 倍之间动画切换，单击交给
 * 点击监听。drawMatrix is the matrix the image is drawn with; ImageMatrixAnimator moves it from
 * startMatrix to targetMatrix.
 */
public final class ZoomableImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    public final Matrix baseMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final Matrix startMatrix = new Matrix();
    public final Matrix targetMatrix = new Matrix();
    public final Interpolator interpolator = new DecelerateInterpolator();
    public final float animationDuration = 300f;
    public long lastAnimationTime;
    public boolean isAnimating;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomableImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = next / scale;
                drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(drawMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Matrix target = new Matrix(baseMatrix);
                if (currentScale() < DOUBLE_TAP_SCALE * 0.99f) {
                    target.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                animateTo(target);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (currentScale() <= 1.01f) {
                    return false;
                }
                drawMatrix.postTranslate(-dx, -dy);
                setImageMatrix(drawMatrix);
                return true;
            }
        });
    }

    /** The matrix the drawable is shown with, relative to the base fit-center placement too. */
    public Matrix getDisplayMatrix() {
        return drawMatrix;
    }

    private float currentScale() {
        float[] base = new float[9];
        float[] now = new float[9];
        baseMatrix.getValues(base);
        drawMatrix.getValues(now);
        return base[Matrix.MSCALE_X] == 0f ? 1f : now[Matrix.MSCALE_X] / base[Matrix.MSCALE_X];
    }

    public void animateTo(Matrix target) {
        startMatrix.set(drawMatrix);
        targetMatrix.set(target);
        lastAnimationTime = System.currentTimeMillis();
        isAnimating = true;
        postOnAnimation(new ImageMatrixAnimator(this));
    }

    private void fitCenter() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        drawMatrix.set(baseMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isAnimating) {
            return true;
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && currentScale() < 1f) {
            animateTo(baseMatrix);
        }
        return handled || super.onTouchEvent(event);
    }
}
