/*
 * Turns two-finger gestures on the mask into camera zoom. It tracks the first two pointer slots,
 * and on each two-finger move it scales baseZoom by the ratio of the current finger distance to
 * the distance when the pinch began. On the first zoom it reads the camera's min and max ratios
 * into the ZoomMaskView, maps the accepted factor to a camera zoom index and applies it, then
 * shows the factor for one second. initialZoom follows the last accepted factor, while baseZoom
 * only catches up with it when a finger lifts, so every pinch scales from the zoom it started at.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.camerainterface.cameraDevice.CameraController;
import com.meituan.android.edfu.cardscanner.presenter.CardPresenter;
import com.meituan.android.edfu.utils.LogManager;
import com.meituan.android.privacy.interfaces.CameraPermission;
import com.meituan.android.privacy.interfaces.def.CameraDeviceImpl;

import java.util.List;

/***
 * 双指缩放
 */
public final class PinchZoomListener implements View.OnTouchListener {

    /**
     * Cast to ZoomViewTarget on every two-finger move, so any other implementation throws
     * ClassCastException there.
     */
    public ZoomTarget zoomTarget;
    /**
     * Index 0 and 1 match the first two pointer indexes; pointers from index 2 up are ignored.
     */
    public float[] touchX = new float[2];
    public float[] touchY = new float[2];
    public boolean pointerDown[] = new boolean[2];
    /**
     * Finger distance when both slots became down; it is the divisor of the zoom formula for the
     * whole pinch.
     */
    public float pinchDistance;
    public float initialZoom;    // 最近一次设置成功的Zoom
    public float baseZoom;   // 本次双指手势开始时的Zoom

    public PinchZoomListener(float initialZoom, @NonNull ZoomTarget zoomTarget) {
        // Both start equal; ZoomMaskView passes 1.0, so the first pinch scales from 1x.
        this.initialZoom = baseZoom = initialZoom;
        this.zoomTarget = zoomTarget;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int pointerIndex;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerDown[0] = true;
                touchX[0] = event.getX(0);
                touchY[0] = event.getY(0);
                // The distance is recomputed only when both slots are down, so a lone finger never
                // sets the pinch baseline.
                if (pointerDown[0] && pointerDown[1]) {
                    pinchDistance = pointerDistance();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerIndex = event.getActionIndex();
                // A third or later finger has index 2 or higher and changes no state.
                if (pointerIndex < 2) {
                    pointerDown[pointerIndex] = true;
                    touchX[pointerIndex] = event.getX(pointerIndex);
                    touchY[pointerIndex] = event.getY(pointerIndex);
                    if (pointerDown[0] && pointerDown[1]) {
                        pinchDistance = pointerDistance();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerIndex = event.getActionIndex();
                if (pointerIndex < 2) {
                    pointerDown[pointerIndex] = false;
                    // Lifting either finger makes the next pinch start from the last applied zoom
                    // instead of the zoom this pinch began with.
                    baseZoom = initialZoom;
                }
                break;
            case MotionEvent.ACTION_UP:
                pointerDown[0] = pointerDown[1] = false;
                baseZoom = initialZoom;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only exactly two pointers zoom; with three fingers down, moves are ignored.
                if (event.getPointerCount() == 2) {
                    touchX[0] = event.getX(0);
                    touchY[0] = event.getY(0);
                    touchX[1] = event.getX(1);
                    touchY[1] = event.getY(1);
                    if (pointerDown[0] && pointerDown[1]) {
                        // Example: the pinch starts 200 px apart and is now 300 px apart with
                        // baseZoom 1.0, which gives 1.5; a later pinch from 200 to 100 px with
                        // baseZoom 1.5 gives 0.75.
                        float zoomFactor = pointerDistance() / pinchDistance * baseZoom;
                        boolean changeZoom = true;
                        ZoomViewTarget target = (ZoomViewTarget) zoomTarget;
                        ZoomMaskView zoomView = target.zoomView;
                        float minZoom = 1.0F;
                        // 首次缩放时读取相机支持的最大/最小缩放倍数
                        if (Math.abs(zoomView.maxZoom - 1f) < 0.1) {
                            CameraController cameraController = ((CardPresenter) zoomView.presenter).cameraView
                                    .getCameraController();
                            CameraPermission camera = cameraController.camera;
                            float maxZoom;
                            if (camera != null) {
                                if (cameraController.parameters == null) {
                                    // Parameters are fetched once and cached on the controller for
                                    // the reads and the setZoom below.
                                    cameraController.parameters = ((CameraDeviceImpl) camera).getParameters();
                                }
                                List<Integer> zoomRatios = cameraController.parameters.getZoomRatios();
                                if (zoomRatios != null && zoomRatios.size() != 0) {
                                    // Ratios are in hundredths and sorted ascending, so a list
                                    // ending in 400 gives a max of 4.0.
                                    maxZoom = zoomRatios.get(zoomRatios.size() - 1) / 100.0F;
                                } else {
                                    maxZoom = 1.0F;
                                }
                            } else {
                                // Without a camera the range stays 1.0 to 1.0, so only a factor of
                                // exactly 1.0 passes and the range is read again on the next move.
                                maxZoom = 1.0F;
                            }
                            zoomView.maxZoom = maxZoom;
                            CameraController minController = ((CardPresenter) zoomView.presenter).cameraView
                                    .getCameraController();
                            CameraPermission minCamera = minController.camera;
                            if (minCamera != null) {
                                if (minController.parameters == null) {
                                    minController.parameters = ((CameraDeviceImpl) minCamera).getParameters();
                                }
                                List<Integer> zoomRatios = minController.parameters.getZoomRatios();
                                if (zoomRatios != null && zoomRatios.size() != 0) {
                                    // The first ratio is the smallest, so 100 gives a min of 1.0;
                                    // an empty or missing list keeps 1.0.
                                    minZoom = zoomRatios.get(0) / 100.0F;
                                }
                            }
                            zoomView.minZoom = minZoom;
                        }
                        ZoomMaskView currentView = target.zoomView;
                        // Out-of-range factors are dropped, not clamped: with max 4.0 a factor of
                        // 4.2 changes nothing, shows no text and leaves initialZoom as it was.
                        if (zoomFactor < currentView.minZoom || zoomFactor > currentView.maxZoom) {
                            changeZoom = false;
                        }
                        if (changeZoom) {
                            CameraController cameraController = ((CardPresenter) currentView.presenter).cameraView
                                    .getCameraController();
                            CameraPermission camera = cameraController.camera;
                            if (camera != null) {
                                try {
                                    if (cameraController.parameters == null) {
                                        cameraController.parameters = ((CameraDeviceImpl) camera).getParameters();
                                    }
                                    if (cameraController.parameters.isZoomSupported()) {
                                        List<Integer> zoomRatios = cameraController.parameters.getZoomRatios();
                                        int size = zoomRatios.size();
                                        // Example: factor 1.4 gives 140; with ratios 100, 125, 150
                                        // the loop stops at index 1 because 125 <= 140 <= 150, so
                                        // the camera gets the lower end of the bracketing pair.
                                        int zoomRatio = (int) (100.0F * zoomFactor);
                                        int zoomIndex;
                                        if (zoomRatio <= zoomRatios.get(zoomRatios.size() - 1)) {
                                            zoomIndex = 0;
                                            while (true) {
                                                if (zoomIndex >= size) {
                                                    zoomIndex = 0;
                                                    break;
                                                }
                                                if (zoomRatios.get(zoomIndex) <= zoomRatio
                                                        && zoomRatios.get(zoomIndex + 1) >= zoomRatio) {
                                                    break;
                                                }
                                                zoomIndex++;
                                            }
                                        } else {
                                            // A ratio above the largest supported one selects the
                                            // last index, the camera's maximum zoom.
                                            zoomIndex = zoomRatios.size() - 1;
                                        }
                                        // Camera.Parameters.setZoom takes an index into the ratio
                                        // list, not a ratio.
                                        cameraController.parameters.setZoom(zoomIndex);
                                        CameraPermission privacyCamera = cameraController.camera;
                                        Camera.Parameters parameters = cameraController.parameters;
                                        ((CameraDeviceImpl) privacyCamera).setParameters(parameters);
                                        zoomRatios.get(zoomIndex).intValue();
                                    }
                                } catch (Throwable e) {
                                    LogManager.getInstance().log("CameraManager", "setZoomFactor2:" + e.getMessage());
                                }
                            }
                            // Runs even when there is no camera. The text shows the requested
                            // factor, for example 1.4X, even when the camera got the 1.25 step.
                            ZoomMaskView shownView = target.zoomView;
                            shownView.zoomFactor = zoomFactor;
                            shownView.ratioText.setVisibility(View.VISIBLE);
                            // One decimal place, so a factor of 1.46 shows as "1.5X".
                            shownView.ratioText.setText(String.format("%.1fX", Float.valueOf(shownView.zoomFactor)));
                            // Each accepted move posts its own HideRatioRunnable for this view one
                            // second later on the main handler.
                            shownView.handler.postDelayed(new HideRatioRunnable(shownView), 1000L);
                            initialZoom = zoomFactor;
                        }
                    }
                }
                break;
        }
        // Every event is consumed, so the mask view keeps receiving the full gesture stream.
        return true;
    }

    /***
     * 两触摸点的距离
     */
    public final float pointerDistance() {
        // Euclidean distance between slots 0 and 1, for example (0,0) and (300,400) gives 500.
        return (float) Math.sqrt(Math.pow(touchY[1] - touchY[0], 2) + Math.pow(touchX[1] - touchX[0], 2));
    }

}
