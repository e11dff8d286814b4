/*
 * Plain holder that groups an animation type code, the CameraUpdate to apply, a duration and a
 * CancelableCallback; all four fields are public and can be reassigned.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.MTMap;

public final class AnimationRequest {

    public int type;
    public CameraUpdate update;
    public long duration;
    public MTMap.CancelableCallback callback;

    public AnimationRequest(int type, CameraUpdate update, long duration, MTMap.CancelableCallback callback) {
        this.type = type;
        this.update = update;
        this.duration = duration;
        this.callback = callback;
    }
}
