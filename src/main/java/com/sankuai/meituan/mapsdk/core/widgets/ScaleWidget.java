/*
 * Draws a map scale bar from four screen images: two corner ticks, a one-pixel-wide bar stretched
 * horizontally, and a text label. The constructor renders the tick and bar bitmaps once, then
 * calls updateScale with the current camera zoom. updateScale clamps the zoom and picks an entry
 * of SCALE_METERS. It gets a cached or new label from createScale and stretches the bar to that
 * distance at the current meters-per-pixel. onRelease removes every cached label image from the
 * render engine.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.core.MapDefaults;
import com.sankuai.meituan.mapsdk.core.MapProjectionImpl;
import com.sankuai.meituan.mapsdk.core.utils.ScreenUtils;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.maps.DensityUtils;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.mtmapadapter.R;

public final class ScaleWidget extends MultiClickListener {
    public final TextSizes textSizes;
    public static final int ORIGIN_OFFSET = ScreenUtils.dpToPx(1.0f);
    public static final int TEXT_STROKE_WIDTH = ScreenUtils.dpToPx(1.0f);
    /**
     * Height reported by updateScale for the whole widget, independent of the label's own bitmap
     * height.
     */
    public static final int BAR_HEIGHT = ScreenUtils.dpToPx(14.67f);
    public static final int THICKNESS = ScreenUtils.dpToPx(2.0f);
    public static final int SHADOW_WIDTH = ScreenUtils.dpToPx(0.67f);
    /**
     * Each corner tick bitmap is a square twice the line thickness.
     */
    public static final int BITMAP_SIZE = THICKNESS * 2;
    public static final int BOTTOM_MARGIN = ScreenUtils.dpToPx(3.0f);
    /**
     * Distances in meters, largest first; updateScale maps higher zoom to higher indices, so each
     * zoom step moves one entry toward shorter distances.
     */
    public static final int[] SCALE_METERS = {1000000, 500000, 200000, 100000, 50000, 30000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10, 5, 2};
    
    /**
     * Upper bound on the stretched bar in pixels; it excludes the two corner bitmaps the same way
     * getBarLength does, so the two values compare directly.
     */
    public static final double MAX_BAR_LENGTH =
      200.0 / (1.8322494065419166 / DensityUtils.getDensity())
      - 2 * BITMAP_SIZE;

    /**
     * Label images keyed by SCALE_METERS index; each is built once and registered with the render
     * engine by createScale.
     */
    public SparseArray<ScaleLabel> labelCache;
    public MapProjectionImpl projection;

    public final ScreenUiItem leftLine;
    public final ScreenUiItem rightLine;
    public final ScreenUiItem barLine;
    public final ScreenUiItem labelItem;
    // 0: bottom start, 1: bottom center, 2: bottom end
    public int anchor = 1;
    /**
     * Raw, unclamped zoom of the last updateScale call; a repeat of the same value returns early.
     */
    public float lastZoom;

    public ScaleWidget(ScreenUiManager uiManager, TextSizes textSizes) {
        super(uiManager);
        this.textSizes = textSizes;
        labelCache = new SparseArray<>();

        projection = (MapProjectionImpl) adapter.getProjection().getIProjection();

        leftLine = new ScreenUiItem(this);
        // Left tick: an L-shaped path running down the left edge and then across to the right edge
        // of the square bitmap. It is stroked twice, first with a wide white stroke as an outline
        // and then with a thin dark stroke on top; swapping the order would hide the dark line.
        Bitmap bitmap = Bitmap.createBitmap(BITMAP_SIZE, BITMAP_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        float left = ORIGIN_OFFSET;
        float top = ORIGIN_OFFSET;
        float right = left + THICKNESS;
        float bottom = BITMAP_SIZE;
        path.moveTo(left, top);
        path.lineTo(left, right);
        path.lineTo(bottom, right);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        ScreenUtils.isNightMode();
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(SHADOW_WIDTH * 3);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawPath(path, paint);
        paint.setColor(0xFF202020);
        paint.setStrokeWidth(SHADOW_WIDTH);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawPath(path, paint);
        leftLine.setBitmap(bitmap);
        leftLine.layoutParams.gravity = Gravity.START | Gravity.BOTTOM;

        rightLine = new ScreenUiItem(this);
        Matrix matrix = new Matrix();
        // A horizontal mirror of the left tick gives the right tick; createBitmap applies the
        // matrix and places the flipped pixels back inside the bitmap.
        matrix.postScale(-1, 1);
        rightLine.setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        rightLine.layoutParams.gravity = Gravity.END | Gravity.BOTTOM;

        barLine = new ScreenUiItem(this);
        // Bar segment: one pixel wide and THICKNESS tall, so barLine.scaleX in updateScale equals
        // the bar length in pixels.
        bitmap = Bitmap.createBitmap(1, THICKNESS, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        path = new Path();
        left = 0;
        top = ORIGIN_OFFSET;
        right = 1;
        bottom = top;
        path.moveTo(left, top);
        path.lineTo(right, bottom);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        ScreenUtils.isNightMode();
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(SHADOW_WIDTH * 3);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawPath(path, paint);
        paint.setColor(0xFF202020);
        paint.setStrokeWidth(SHADOW_WIDTH);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawPath(path, paint);
        barLine.setBitmap(bitmap);
        barLine.layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        labelItem = new ScreenUiItem(this);
        // The label gravity follows the current anchor, and the bottom margin lifts the text clear
        // of the bar.
        setPosition(anchor);
        labelItem.layoutParams.bottomMargin = BOTTOM_MARGIN;

        items.add(leftLine);
        items.add(rightLine);
        items.add(barLine);
        items.add(labelItem);

        // This runs last because updateScale reads the items list and all four items.
        CameraPosition cameraPosition = adapter.getCameraPosition();
        if (cameraPosition != null) {
            updateScale(cameraPosition.zoom);
        }
    }

    /**
     * Converts the chosen distance into bar pixels by dividing it by meters-per-pixel, minus the
     * two corner bitmaps. For example, 200 m at 2 m/px with BITMAP_SIZE 6 gives 100 − 12 = 88. An
     * out-of-range index falls back to entry 17 (5 m) and logs an error report.
     */
    public final float getBarLength(int scaleIndex, double metersPerPixelAtStart) {
        float length;
        try {
            length = (float) (SCALE_METERS[scaleIndex] / metersPerPixelAtStart) - 2 * BITMAP_SIZE;
        } catch (IndexOutOfBoundsException e) {
            length = (float) (SCALE_METERS[17] / metersPerPixelAtStart) - 2 * BITMAP_SIZE;
            ReportManager.logReport(Log.ERROR, adapter.mapView.getContext(), 3, adapter.reportTag, "getLength", 5100L, Thread.currentThread() + " ScaleWidget updateScale \u6570\u7ec4\u8d8a\u754c, \u6570\u7ec4\u957f\u5ea6\uff1a" + SCALE_METERS.length + " index:" + scaleIndex, null, 1.0f);
        }
        return length;
    }
    
    public final void updateScale(float zoomLevel) {
        // The projection check also covers the constructor call, where the field is read right
        // after being assigned from the adapter.
        if (projection == null || zoomLevel == lastZoom) {
            return;
        }
        lastZoom = zoomLevel;
        // The lowest zoom depends on the zoom mode, and it is also the zoom that maps to index 0.
        float minZoom = adapter.getZoomMode() == ZoomMode.MEITUAN ? 2.0f : 3.0f;
        if (zoomLevel < minZoom) {
            zoomLevel = minZoom;
        } else if (zoomLevel > 20.0f) {
            zoomLevel = 20.0f;
        }
        double meters = projection.getMetersPerPixelAtLatitude(MapDefaults.DEFAULT_CENTER, zoomLevel);
        // The small epsilon stops a zoom stored as, say, 4.9999 from truncating one step low.
        // Example: zoom 15.5 with minZoom 3 gives 12.5001, so index 12, which is 200 m.
        int index = (int) (zoomLevel + 0.0001 - minZoom);
        if (index > SCALE_METERS.length - 1) {
            index = SCALE_METERS.length - 1;
        }
        ScaleLabel label = createScale(textSizes, index);
        // The label's image name is assigned directly rather than through setBitmap. createScale
        // has already registered the image, and leaving oldImageName unset keeps updateScreenUi
        // from removing a cached label image.
        labelItem.imageName = label.text;
        labelItem.bitmap = label.image;
        float scaleLength = getBarLength(index, meters);
        // If the bar would be too long, the next shorter distance is used; the index is capped at
        // the last entry.
        if (scaleLength > MAX_BAR_LENGTH) {
            label = createScale(textSizes, Math.min(index + 1, SCALE_METERS.length - 1));
            labelItem.imageName = label.text;
            labelItem.bitmap = label.image;
            scaleLength = getBarLength(Math.min(index + 1, SCALE_METERS.length - 1), meters);
        }
        float barScale = Math.max(scaleLength, 0);
        if (barScale >= 0) {
            barLine.scaleX = barScale;
        }
        barLine.scaleY = 1;
        // Each item's pixel size must be recomputed before the widget size is summed from the
        // three line parts.
        for (ScreenUiItem item : items) {
            item.updateSize();
        }
        width = leftLine.width + barLine.width + rightLine.width;
        height = BAR_HEIGHT;
        refresh();
    }

    /**
     * Returns the cached label for the index when present, so later language or night-mode changes
     * do not alter an existing label. Otherwise it builds the text and renders it as an outline
     * plus fill into a bitmap sized to the measured text and stroke. It then registers the bitmap
     * with the render engine and caches it. The label's text field holds the generated image name,
     * not the displayed string.
     */
    public final ScaleLabel createScale(TextSizes textSizes, int index) {
        ScaleLabel scaleLabel = labelCache.get(index);
        if (scaleLabel != null) {
            return scaleLabel;
        }
        int metersInt = SCALE_METERS[index];
        String text;
        boolean isChinese = MapsInitializer.getLanguage() == MapsInitializer.Language.CN;
        if (metersInt < 1000) {
            int stringId;
            if (isChinese) { 
                stringId = R.string.mtmapsdk_scale_unit_meter;
            } else {
                stringId = R.string.mtmapsdk_scale_unit_meter_en;
            }
            text = metersInt + adapter.mapView.getContext().getResources().getString(stringId);
        } else {
            int stringId;
            if (isChinese) { 
                stringId = R.string.mtmapsdk_scale_unit_kilometer;
            } else {
                stringId = R.string.mtmapsdk_scale_unit_kilometer_en;
            }
            // Distances of 1000 m and up are shown in kilometers by integer division, e.g. 30000
            // becomes 30.
            text = (metersInt / 1000) + adapter.mapView.getContext().getString(stringId);
        }
        boolean nightMode = ScreenUtils.isNightMode();
        int textSize = nightMode ? textSizes.tao : textSizes.normal;
        Paint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(true);
        paint.setStrokeWidth(TEXT_STROKE_WIDTH);
        int width = (int) paint.measureText(text) + TEXT_STROKE_WIDTH;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = (int) (metrics.descent - metrics.ascent) + TEXT_STROKE_WIDTH;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        // The baseline sits at −ascent so the ascent fits inside the bitmap; the stroke-width
        // offsets keep the white outline from being clipped.
        canvas.drawText(text, TEXT_STROKE_WIDTH / 4f, -metrics.ascent + TEXT_STROKE_WIDTH / 2f, paint);
        paint.setColor(0xFF202020);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, TEXT_STROKE_WIDTH / 4f, -metrics.ascent + TEXT_STROKE_WIDTH / 2f, paint);
        String imageName = nextImageName();
        scaleLabel = new ScaleLabel(imageName, bitmap);
        labelCache.put(index, scaleLabel);
        adapter.renderEngine.addImage(imageName, bitmap);
        return scaleLabel;
    }

    /**
     * Values 0, 1 and 2 map to start, center and end; any other value is stored in anchor but
     * leaves the label gravity unchanged.
     */
    public final void setPosition(int gravity) {
        anchor = gravity;
        FrameLayout.LayoutParams labelParams = labelItem.layoutParams;
        switch (anchor){
            case 0:
                labelParams.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case 1:
                labelParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            case 2:
                labelParams.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRelease() {
        super.onRelease();
        SparseArray<ScaleLabel> labelCache = this.labelCache;
        // Each cached label was registered under its image name in createScale, so that name is
        // what gets removed here.
        for (int i = 0, size = labelCache.size(); i < size; ++i) {
            ScaleLabel label = labelCache.valueAt(i);
            adapter.renderEngine.removeImage(label.text);
        }
        labelCache.clear();
    }

    public static final class ScaleLabel {
        public final String text;
        public final Bitmap image;

        public ScaleLabel(String text, Bitmap image) {
            this.text = text;
            this.image = image;
        }
    }

    public static final class TextSizes {
        public final int normal, tao;

        public TextSizes(int normalSize, int taoSize) {
            this.normal = normalSize;
            this.tao = taoSize;
        }
    }

}
