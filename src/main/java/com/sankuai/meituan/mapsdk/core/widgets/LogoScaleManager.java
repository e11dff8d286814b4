/*
 * Controls placement and visibility of the map's logo and scale widgets. setLogoPosition applies
 * gravity and margins only when the render engine has a non-zero size; otherwise it stores them in
 * pendingPosition and pendingMargins. onCameraMoved sets cameraMoved when a gesture is flagged or
 * a corner of the visible region moved past cameraChangeThreshold pixels. updateControls and
 * ShowLogoRunnable turn those flags into alpha values. At most one hide task is tracked in
 * pendingHideTask, and scheduleHide cancels the old one before creating a new one.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.os.Handler;
import android.view.Gravity;

import com.sankuai.meituan.mapsdk.core.MapImpl;
import com.sankuai.meituan.mapsdk.core.render.RenderEngine;
import com.sankuai.meituan.mapsdk.core.utils.ScreenUtils;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mapcore.utils.ThreadUtil;
import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.VisibleRegion;

/**
 * Logo 和比例尺管理者
 */
public final class LogoScaleManager {

    /**
     * Logo默认摆放位置的margin
     */
    public static final int[] DEFAULT_MARGINS = new int[]{
            ScreenUtils.dpToPx(9.0F), 0, ScreenUtils.dpToPx(9.0F), ScreenUtils.dpToPx(9.0F)
    };
    public static final ScaleWidget.TextSizes DEFAULT_OFFSET = new ScaleWidget.TextSizes(
            ScreenUtils.dpToPx(11.0F), ScreenUtils.dpToPx(11.0F));

    public final MapImpl mapImpl;
    public final LogoImageProvider logoProvider;
    public ScaleWidget logoWidget;
    public SingleImageWidget scaleWidget;
    /**
     * In pixels, converted in the constructor, so it compares directly with the screen distances
     * in isPositionChanged.
     */
    public double cameraChangeThreshold;
    public boolean scaleControlsEnabled;

    public int gravity;
    public int[] margins;

    public int positionMode = 1;
    /**
     * Gravity saved while the map has no size; -1 means nothing is pending.
     */
    public int pendingPosition = -1;
    public int[] pendingMargins = null;
    public int defaultPosition = -1;
    public boolean hasAnimation;
    public boolean mapAnimationEnabled;
    /**
     * This class only ever sets it to true, and once set, onCameraMoved skips the distance check.
     */
    public boolean cameraMoved = false;
    /**
     * The baseline region for onCameraMoved, which returns early while this is null.
     */
    public LatLngBounds visibleBounds;
    public boolean visibilityFlag = false;
    public boolean gestureInProgress = false;
    /**
     * onCameraMoved changes alpha only while this is true, and it does not clear it.
     */
    public boolean hideScheduled = false;
    public ShowLogoRunnable pendingHideTask;

    /**
     * 构造函数
     */
    public LogoScaleManager(MapImpl mapImpl) {
        this.mapImpl = mapImpl;
        scaleControlsEnabled = true;
        gravity = Gravity.START | Gravity.BOTTOM;
        // Cloned so that later changes to margins leave the shared static default untouched.
        margins = DEFAULT_MARGINS.clone();
        hasAnimation = true;
        mapAnimationEnabled = mapImpl.mapView.getMapViewOptions().isMapAnimationEnabled();
        // 构建Logo图片提供者
        logoProvider = new LogoImageProvider(mapImpl.mapView.getContext(), true);
        // 缓存最小移动距离
        String mapKey = mapImpl.mapView.getMapKey();
        double threshold = MapConfig.getCameraChangeThreshold(mapKey);
        // The config value is in dp and is converted so it can be compared with projected screen
        // points; the log prints the dp value.
        cameraChangeThreshold = ScreenUtils.dpToPx((float)threshold);
        LogUtil.info("LogoScaleManager - cameraChangeThreshold: " + threshold);
    }

    // 判断移动距离
    public final boolean isPositionChanged(LatLng previous, LatLng current) {
        // Both points use the current projection. If either cannot be projected, the move counts
        // as no change.
        PointD start = mapImpl.projectionHelper.toScreenLocationDouble(previous);
        PointD end = mapImpl.projectionHelper.toScreenLocationDouble(current);
        if (start == null || end == null) {
            return false;
        }
        // Straight-line pixel distance: dx 3 and dy 4 give 5. This must be strictly greater than
        // the threshold, so 5 against 5 is not a change.
        double distance = Math.sqrt(Math.pow(end.x - start.x, 2d) + Math.pow(end.y - start.y, 2d));
        return distance > cameraChangeThreshold;
    }

    public final void cancelHide() {
        if (pendingHideTask != null) {
            // The volatile flag also stops a run that has already left the queue; run checks it
            // before touching any widget.
            pendingHideTask.cancelled = true;
            Handler handler = ThreadUtil.handler;
            if (handler != null) {
                handler.removeCallbacks(pendingHideTask);
            }
            pendingHideTask = null;
        }
    }

    /**
     * The new runnable is returned without being posted; it runs only if the caller posts it.
     */
    public final ShowLogoRunnable scheduleHide() {
        cancelHide();
        pendingHideTask = new ShowLogoRunnable();
        return pendingHideTask;
    }

    public final void setLogoMargins(int mode, int left, int right, int top, int bottom) {
        int gravity;
        // Mode 1 centres horizontally, mode 2 aligns to the end, and any other mode aligns to the
        // start; all stay at the bottom.
        if (mode == 1) {
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            gravity = mode == 2 ?
                    Gravity.BOTTOM | Gravity.END : Gravity.BOTTOM | Gravity.START;
        }
        // The arguments are reordered into the {top, left, bottom, right} array that setPosition
        // receives.
        setLogoPosition(gravity, new int[] {top, left, bottom, right});
    }

    public final void setLogoPosition(int gravity, int[] margins) {
        if (mapImpl.isDestroyed("setLogoScaleWidgetPosition")) {
            return;
        }
        RenderEngine renderEngine = mapImpl.renderEngine;
        if (renderEngine.getMapWidth() != 0 && renderEngine.getMapHeight() != 0) {
            if (logoWidget != null && scaleWidget != null) {
                // If any check fails, neither the stored fields nor the widgets change. The scale
                // widget is checked only when hasAnimation is true.
                boolean success = logoWidget.isPositionValid(margins, gravity);
                if (hasAnimation) {
                    success = success && scaleWidget.isPositionValid(margins, gravity);
                }

                if (success) {
                    this.gravity = gravity;
                    // Cloned so that a later change to the caller's array cannot shift the stored
                    // margins.
                    this.margins = margins.clone();
                    scaleWidget.setPosition(margins, gravity);
                    logoWidget.setPosition(margins, gravity);
                }
            }
        } else {
            pendingPosition = gravity;
            pendingMargins = margins.clone();
        }
    }

    // 显示隐藏Logo
    public final void setLogoAlpha(boolean visibility) {
        if (logoWidget == null) {
            return;
        }
        // Only alpha changes; the widget keeps its place in the layout.
        logoWidget.setAlpha(visibility ? 1.0F : 0.0F);
    }

    // 显示隐藏Scale
    public final void setScaleAlpha(boolean visibility) {
        if (scaleWidget == null) {
            return;
        }
        scaleWidget.setAlpha(visibility ? 1.0F : 0.0F);
    }

    public final void setScaleControlsEnabled(boolean visibility) {
        if (mapImpl.isDestroyed("setScaleControlsEnabled")) {
            return;
        }
        // When a widget is missing, the early return leaves the flag unchanged, so a later call
        // with the same value still applies it.
        if (scaleControlsEnabled == visibility) {
            return;
        }
        if (logoWidget == null || scaleWidget == null) {
            return;
        }
        scaleControlsEnabled = visibility;
        updateControls(scaleControlsEnabled, cameraMoved, mapAnimationEnabled);
    }

    /**
     * Disabled hides both widgets. After a move, the logo shows only when animation is enabled,
     * and the scale shows when hasAnimation is true and animation is disabled. Before any move,
     * the logo is hidden and the scale follows hasAnimation.
     */
    public final void updateControls(boolean scaleControlsEnabled, boolean cameraMoved, boolean animationEnabled) {
        if (!scaleControlsEnabled) {
            setLogoAlpha(false);
            setScaleAlpha(false);
        } else if (cameraMoved) {
            setLogoAlpha(animationEnabled);
            setScaleAlpha(hasAnimation && !animationEnabled);
        } else {
            setLogoAlpha(false);
            setScaleAlpha(hasAnimation);
        }
    }

    /**
     * Logo显示隐藏任务
     */
    public final class ShowLogoRunnable implements Runnable {
        public volatile boolean cancelled = false;

        @Override
        public final void run() {
            // Cleared first, so a finished task is never cancelled later by cancelHide.
            pendingHideTask = null;
            if (mapImpl.isDestroyed("ShowLogoRunnable#run")) {
                return;
            }
            if (cancelled) {
                return;
            }
            // 首先判断地图是否初始化
            if (scaleWidget == null || logoWidget == null) {
                return;
            }
            // Final state: logo hidden, scale visible only if hasAnimation and
            // scaleControlsEnabled.
            boolean showScaleWidget = LogoScaleManager.this.hasAnimation && LogoScaleManager.this.scaleControlsEnabled;
            setScaleAlpha(showScaleWidget);
            setLogoAlpha(false);
        }
    }

    public final void onCameraMoved() {
        // A flagged gesture, or an earlier move, skips the corner distance checks.
        boolean isGestureEvent = gestureInProgress || cameraMoved;
        boolean shouldShowView;
        if (!isGestureEvent) {
            VisibleRegion position = mapImpl.getProjection().getVisibleRegion();
            if (position == null || position.getLatLngBounds() == null || visibleBounds == null) {
                return;
            }
            // The southwest corner is checked first, and northeast only if southwest stayed within
            // the threshold; either one exceeding it counts.
            shouldShowView = isPositionChanged(position.getLatLngBounds().southwest, visibleBounds.southwest);
            if (!shouldShowView) {
                shouldShowView = isPositionChanged(position.getLatLngBounds().northeast, visibleBounds.northeast);
            }
        } else {
            shouldShowView = true;
        }

        if (shouldShowView) {
            cameraMoved = true;
            if (hideScheduled) {
                cancelHide();
                if (scaleControlsEnabled) {
                    // Same alpha choice as the moved branch of updateControls.
                    boolean shouldAnimate = mapAnimationEnabled;
                    setLogoAlpha(shouldAnimate);
                    boolean showScaleWidget = hasAnimation && !shouldAnimate;
                    setScaleAlpha(showScaleWidget);
                }
            }
        }
    }

    public final boolean isPanGesture(boolean isGestureEvent, CameraMapGestureType gestureType) {
        return isGestureEvent && gestureType == CameraMapGestureType.PAN;
    }
}
