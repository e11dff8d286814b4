/*
 * Tracks device orientation through an OrientationEventListener and writes two values into the
 * callback, which is cast to EdfuCameraView: displayOrientation from the display's rotation, and
 * deviceOrientation from the sensor angle rounded to a multiple of 90. The caller must set display
 * and call enable() on orientationListener; until both happen, nothing is written.
 */
package com.meituan.android.edfu.camerainterface.cameraOrientation;

import android.content.Context;
import android.provider.Settings;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

public final class CameraOrientationHelper {

    /**
     * Last display rotation seen, as a Surface constant; it starts at ROTATION_0.
     */
    public int rotation = 0;
    public final OrientationEventListener orientationListener;
    public OrientationCallback callback;
    public Display display;
    public Context context;

    /**
     * Maps Surface rotation constants to degrees for displayOrientation and isLandscape.
     */
    public static final SparseIntArray ROTATION_DEGREES = new SparseIntArray();

    static {
        ROTATION_DEGREES.put(Surface.ROTATION_0,0);
        ROTATION_DEGREES.put(Surface.ROTATION_90,90);
        ROTATION_DEGREES.put(Surface.ROTATION_180,180);
        ROTATION_DEGREES.put(Surface.ROTATION_270,270);
    }

    public CameraOrientationHelper(Context context,OrientationCallback callback){
        this.callback = callback;
        this.context = context;
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Skips readings the sensor marks as unknown, such as when the device lies flat.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Without a display, neither orientation value is updated.
                if(display==null){
                    return;
                }
                int currentRotation = display.getRotation();
                //currentRotation是屏幕当前的旋转方向
                if (rotation != currentRotation) {
                    // Only a change in display rotation rewrites rotation and the view's
                    // displayOrientation.
                    rotation = currentRotation;
                    ((EdfuCameraView) CameraOrientationHelper.this.callback).displayOrientation = ROTATION_DEGREES.get(rotation);
                }
                //将传感器角度取整到最近的90度
                if (CameraOrientationHelper.this.callback != null) {
                    // Rounds to the nearest 90: 44 gives 89/90*90 = 0, 46 gives 90, and 350 gives
                    // 360, which becomes 0 below.
                    int screenOrientationDegree = (orientation + 45) / 90 * 90;
                    boolean dontDraw = false;
                    // With system auto-rotate on, a reading that rounds to 180 returns early and
                    // leaves deviceOrientation unchanged.
                    if (isScreenRotationOn() && screenOrientationDegree % 360 == 180) {
                        //开启自动旋转时忽略倒置方向
                        dontDraw = true;
                    }
                    if (dontDraw) {
                        return;
                    }
                    // Folds 360 back to 0, so deviceOrientation ends up as 0, 90, 180 or 270.
                    screenOrientationDegree = screenOrientationDegree % 360;
                    ((EdfuCameraView) CameraOrientationHelper.this.callback).deviceOrientation = screenOrientationDegree;
                }
            }
        };
    }

    static public interface OrientationCallback {
    }

    public boolean isLandscape(){
        // SparseIntArray.get returns 0 for an unmapped key, so an unknown rotation counts as
        // portrait.
        int rotationDegree = ROTATION_DEGREES.get(rotation);
        return rotationDegree ==90 || rotationDegree==270;
    }

    private boolean isScreenRotationOn() {
        try {
            // Auto-rotate counts as on only when the setting is 1; a missing setting gives false.
            return 1 == Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }
}
