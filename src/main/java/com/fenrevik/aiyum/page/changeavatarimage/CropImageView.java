/*
 * Shows a bitmap that the user pans by dragging and zooms by pinching, so that a chosen part sits
 * under the crop area centred in the view. The state is one uniform scale plus a translation, and
 * each path that changes them ends by calling applyMatrix, which folds them into matrix for
 * onDraw. fitToCrop picks the smallest scale at which the image covers the crop area on both axes
 * and makes it the zoom floor. clampTranslation then keeps the crop area inside the image on any
 * axis where the image is larger, and centres the image otherwise. A double tap re-centres at the
 * current scale.
 */
package com.fenrevik.aiyum.page.changeavatarimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.fenrevik.aiyum.foundation.log.LogHelper;

public class CropImageView extends View {
    public static final int DEFAULT_STATE = 0;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public float lastTouchX;
    public float lastTouchY;
    public boolean dragging = false;
    public boolean scaling = false;
    public float scale = 1.0f;
    /**
     * Lower zoom limit, replaced by the cover scale in fitToCrop; maxScale stays at 10.
     */
    public float minScale = 1.0f;
    public float maxScale = 10.0f;
    /**
     * Screen position of the scaled image's top-left corner, applied after scaling.
     */
    public float translateX = 0.0f;
    public float translateY = 0.0f;

    public Paint paint;
    public Matrix matrix;
    public Bitmap originImage;

    /**
     * While either side is zero or negative, fitToCrop returns without changing the scale.
     */
    public int cropWidth;
    public int cropHeight;

    public CropImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.matrix = new Matrix();

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);

        this.scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        this.gestureDetector = new GestureDetector(getContext(), new DoubleTapListener());

        setClickable(true);
        setFocusable(true);
    }

    public final void fitToCrop() {
        if (this.originImage == null || this.cropWidth <= 0 || this.cropHeight <= 0) {
            return;
        }

        // Example: a 4000×3000 image with a 1016 square crop has aspect 1.33 > 1, so scale = 1016
        // / 3000 ≈ 0.339; the height then matches the crop and the width of about 1355 overflows
        // it.
        float imageAspectRatio = (float) this.originImage.getWidth() / (float) this.originImage.getHeight();
        float cropAspectRatio = (float) this.cropWidth / (float) this.cropHeight;

        if (imageAspectRatio > cropAspectRatio) {
            this.scale = (float) this.cropHeight / (float) this.originImage.getHeight();
        } else {
            this.scale = (float) this.cropWidth / (float) this.originImage.getWidth();
        }

        // The cover scale becomes the zoom floor, so pinching cannot shrink the image below
        // covering the crop.
        this.minScale = this.scale;
        centerImage();
    }

    public final void clampTranslation() {
        if (this.originImage == null) {
            return;
        }

        float scaledWidth = this.originImage.getWidth() * this.scale;
        float scaledHeight = this.originImage.getHeight() * this.scale;
        float viewCenterX = getWidth() / 2f;
        float viewCenterY = getHeight() / 2f;

        // When wider than the crop, translateX is kept between viewCenterX + cropWidth/2 -
        // scaledWidth (image right edge on the crop's right edge) and viewCenterX - cropWidth/2
        // (image left edge on the crop's left edge). Example: view 1080, crop 1016, image 1355
        // wide gives limits of about -307 and 32.
        if (scaledWidth > this.cropWidth) {
            this.translateX = Math.max((this.cropWidth / 2f) + (viewCenterX - scaledWidth), Math.min(viewCenterX - (this.cropWidth / 2f), this.translateX));
        } else {
            this.translateX = viewCenterX - (scaledWidth / 2f);
        }

        if (scaledHeight > this.cropHeight) {
            this.translateY = Math.max((this.cropHeight / 2f) + (viewCenterY - scaledHeight), Math.min(viewCenterY - (this.cropHeight / 2f), this.translateY));
        } else {
            this.translateY = viewCenterY - (scaledHeight / 2f);
        }

        LogHelper.log("YumCropImageView", "拖拽限制: imageSize=" + scaledWidth + "x" + scaledHeight + ", cropSize=" + this.cropWidth + "x" + this.cropHeight + ", translateX=" + this.translateX + ", translateY=" + this.translateY);
    }

    public final void centerImage() {
        if (this.originImage == null) {
            return;
        }

        float scaledWidth = this.originImage.getWidth() * this.scale;
        float scaledHeight = this.originImage.getHeight() * this.scale;
        float viewCenterX = getWidth() / 2f;
        float viewCenterY = getHeight() / 2f;

        // Centring gives exactly the midpoint of the clamp range, so for a covering image the
        // clamp leaves it unchanged.
        this.translateX = viewCenterX - (scaledWidth / 2f);
        this.translateY = viewCenterY - (scaledHeight / 2f);

        clampTranslation();
        applyMatrix();
    }

    public final void applyMatrix() {
        // Scale is applied first and translation after it, so translateX and translateY are screen
        // pixels and are not multiplied by the scale.
        this.matrix.reset();
        this.matrix.postScale(this.scale, this.scale);
        this.matrix.postTranslate(this.translateX, this.translateY);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.originImage == null) {
            return;
        }

        canvas.drawBitmap(this.originImage, this.matrix, this.paint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-centres for the new view size, which drops any earlier pan.
        if (this.originImage != null) {
            centerImage();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Both detectors see every event before the drag handling runs, so pinches and double taps
        // are tracked whatever the drag state.
        boolean gestureResult = this.gestureDetector.onTouchEvent(motionEvent);
        boolean scaleResult = this.scaleDetector.onTouchEvent(motionEvent);
        boolean handled = false;

        // ACTION_CANCEL and second-finger actions, which carry a pointer index in getAction, match
        // no case here.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchX = motionEvent.getX();
                this.lastTouchY = motionEvent.getY();
                this.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is ignored during a pinch and while more than one finger is down.
                if (!this.scaleDetector.isInProgress() && motionEvent.getPointerCount() == 1) {
                    float deltaX = motionEvent.getX() - this.lastTouchX;
                    float deltaY = motionEvent.getY() - this.lastTouchY;

                    // A move under 10 pixels on both axes leaves lastTouch unchanged, so small
                    // moves add up until one axis passes 10 and the whole offset is applied at
                    // once; three 4-pixel moves, for example, give one 12-pixel pan.
                    if (Math.abs(deltaX) > 10.0f || Math.abs(deltaY) > 10.0f) {
                        this.dragging = true;
                        this.translateX += deltaX;
                        this.translateY += deltaY;
                        clampTranslation();

                        this.lastTouchX = motionEvent.getX();
                        this.lastTouchY = motionEvent.getY();
                        applyMatrix();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                this.dragging = false;
                break;
        }

        if (gestureResult || scaleResult || this.dragging) {
            handled = true;
        }

        return handled;
    }

    /**
     * A null bitmap just clears the image and redraws; a new bitmap gets the cover scale and a
     * centred position.
     */
    public void setOriginImage(Bitmap bitmap) {
        this.originImage = bitmap;
        if (bitmap != null) {
            fitToCrop();
            centerImage();
        }
        invalidate();
    }

    public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDoubleTap(MotionEvent motionEvent) {
            centerImage();
            return true;
        }
    }

    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            scaling = true;

            float scaleFactor = scaleGestureDetector.getScaleFactor();
            float newScale = scale * scaleFactor;

            // A step that would cross minScale or maxScale is dropped whole rather than clamped,
            // so the scale can stop short of a limit by part of one step.
            if (originImage != null && newScale >= minScale && newScale <= maxScale) {
                scale = newScale;

                float focusX = scaleGestureDetector.getFocusX();
                float focusY = scaleGestureDetector.getFocusY();

                // Dividing by scaleFactor recovers the width and height from before this step.
                float oldImageWidth = scale / scaleFactor * originImage.getWidth();
                float oldImageHeight = scale / scaleFactor * originImage.getHeight();
                float newImageWidth = originImage.getWidth() * scale;
                float newImageHeight = originImage.getHeight() * scale;

                // Shifts the image so the point under the pinch focus stays fixed, because that
                // point's distance from the image corner grows by the same ratio as the width.
                // Example: a factor of 1.1 with the focus 100 pixels right of translateX moves
                // translateX left by 10.
                translateX -= (focusX - translateX) * (newImageWidth - oldImageWidth) / oldImageWidth;
                translateY -= (focusY - translateY) * (newImageHeight - oldImageHeight) / oldImageHeight;

                clampTranslation();
                applyMatrix();
            }

            // Returning true makes the detector measure the next factor from this event, even when
            // the step was rejected.
            return true;
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            scaling = false;
        }
    }
}
