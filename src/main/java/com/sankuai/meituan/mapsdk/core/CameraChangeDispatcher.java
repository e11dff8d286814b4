/*
 * Fans out camera begin, change and finish events from the renderer to the map's listeners,
 * reading all shared state from MapImpl at the moment each event arrives. The single
 * onCameraChangeListener is served first, then each entry of onCameraChangeListeners in list
 * order. For each listener the richest interface wins: OnCameraChangeExtraListener receives a
 * flag, OnCameraChangeExtraListener2 receives the flag plus cameraMapGestureType, and any other
 * listener gets only the position. Change events also reach innerCameraChangeListener last. Finish
 * events then restore the frame rate, reset the camera state and may clear the gesture type.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.core.interfaces.CameraChangeCallback;
import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.OnCameraChangeExtraListener;
import com.sankuai.meituan.mapsdk.maps.OnCameraChangeExtraListener2;
import com.sankuai.meituan.mapsdk.maps.OnCameraChangeExtraListener3;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

/**
 * 底图摄像机变化监听，用来将底图摄像机变化事件分发给地图控件内部代理以及用户添加的回调
 */
public final class CameraChangeDispatcher implements CameraChangeCallback {

    public final MapImpl mapImpl;

    public CameraChangeDispatcher(MapImpl mapImpl) {
        this.mapImpl = mapImpl;
    }

    @Override
    public final void onCameraChangeBegin2(CameraPosition cameraPosition) {
        // Begin events only reach listeners implementing OnCameraChangeExtraListener3; plain and
        // other extra listeners are not told that a change started. The boolean is true only when
        // cameraChangeReason equals 1.
        MTMap.OnCameraChangeListener b = mapImpl.onCameraChangeListener;
        if (b instanceof OnCameraChangeExtraListener3) {
            ((OnCameraChangeExtraListener3) b).onCameraChangeBegin(cameraPosition, mapImpl.cameraChangeReason == 1, mapImpl.cameraMapGestureType);
        }
        if (mapImpl.onCameraChangeListeners != null && !mapImpl.onCameraChangeListeners.isEmpty()) {
            for (MTMap.OnCameraChangeListener l : mapImpl.onCameraChangeListeners) {
                // No null check is needed in this loop, because instanceof is false for null
                // entries, so they are skipped.
                if (l instanceof OnCameraChangeExtraListener3) {
                    ((OnCameraChangeExtraListener3) l).onCameraChangeBegin(cameraPosition, mapImpl.cameraChangeReason == 1, mapImpl.cameraMapGestureType);
                }
            }
        }
    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        MTMap.OnCameraChangeListener b = mapImpl.onCameraChangeListener;
        if (b != null) {
            // OnCameraChangeExtraListener is tested before OnCameraChangeExtraListener2, so a
            // listener implementing both gets only the two-argument form and never sees the
            // gesture type.
            if (b instanceof OnCameraChangeExtraListener) {
                ((OnCameraChangeExtraListener) b).onCameraChange(cameraPosition, mapImpl.cameraChangeReason == 1);
            } else if (b instanceof OnCameraChangeExtraListener2) {
                ((OnCameraChangeExtraListener2) b).onCameraChange(cameraPosition, mapImpl.cameraChangeReason == 1, mapImpl.cameraMapGestureType);
            } else {
                b.onCameraChange(cameraPosition);
            }
        }
        if (mapImpl.onCameraChangeListeners != null && !mapImpl.onCameraChangeListeners.isEmpty()) {
            for (MTMap.OnCameraChangeListener l : mapImpl.onCameraChangeListeners) {
                if (l == null) {
                    continue;
                }
                if (l instanceof OnCameraChangeExtraListener) {
                    ((OnCameraChangeExtraListener) l).onCameraChange(cameraPosition, mapImpl.cameraChangeReason == 1);
                } else if (l instanceof OnCameraChangeExtraListener2) {
                    ((OnCameraChangeExtraListener2) l).onCameraChange(cameraPosition, mapImpl.cameraChangeReason == 1, mapImpl.cameraMapGestureType);
                } else {
                    l.onCameraChange(cameraPosition);
                }
            }
        }
        // The internal listener always runs after every user listener and receives only the
        // position, with no reason or gesture type.
        if (mapImpl.innerCameraChangeListener != null) {
            mapImpl.innerCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    @Override
    public final void onCameraChangeFinish(CameraPosition cameraPosition) {
        MTMap.OnCameraChangeListener b = mapImpl.onCameraChangeListener;
        if (b != null) {
            if (b instanceof OnCameraChangeExtraListener) {
                ((OnCameraChangeExtraListener) b).onCameraChangeFinish(cameraPosition, mapImpl.cameraChangeReason == 1);
            } else if (b instanceof OnCameraChangeExtraListener2) {
                ((OnCameraChangeExtraListener2) b).onCameraChangeFinish(cameraPosition, mapImpl.cameraChangeReason == 1, mapImpl.cameraMapGestureType);
            } else {
                b.onCameraChangeFinish(cameraPosition);
            }
        }
        if (mapImpl.onCameraChangeListeners != null && !mapImpl.onCameraChangeListeners.isEmpty()) {
            for (MTMap.OnCameraChangeListener l : mapImpl.onCameraChangeListeners) {
                if (l == null) {
                    continue;
                }
                if (l instanceof OnCameraChangeExtraListener) {
                    ((OnCameraChangeExtraListener) l).onCameraChangeFinish(cameraPosition, mapImpl.cameraChangeReason == 1);
                } else if (l instanceof OnCameraChangeExtraListener2) {
                    ((OnCameraChangeExtraListener2) l).onCameraChangeFinish(cameraPosition, mapImpl.cameraChangeReason == 1, mapImpl.cameraMapGestureType);
                } else {
                    l.onCameraChangeFinish(cameraPosition);
                }
            }
        }
        // Restores the frame rate only when it is not fixed, is below 60 and was marked as
        // changed. For example, frameRate 30 with frameRateChanged true clears the flag and calls
        // resetFrameRate. Clearing the flag first means later finish events skip the reset until
        // something sets it again.
        if (!mapImpl.frameRateFixed && mapImpl.frameRate < 60 && mapImpl.frameRateChanged) {
            mapImpl.frameRateChanged = false;
            mapImpl.resetFrameRate();
        }
        // Runs after all listeners have been notified, so they still observe the camera state from
        // before the finish.
        mapImpl.setCameraState(0);

        // When cameraChangeReason is 1 the gesture type is kept after the finish; for any other
        // reason it goes back to NONE.
        if (mapImpl.cameraChangeReason != 1) {
            mapImpl.cameraMapGestureType = CameraMapGestureType.NONE;
        }
    }

}
