// a stand-in for the map engine's gesture detectors: a detector of one gesture type, active while that gesture runs
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public abstract class PointerGroupDetector<L> extends GestureHandler<L> {
    /** The gesture types this detector runs (see MapGestureController.POINTER_GROUPS). */
    public final Set<Integer> pointers = new HashSet<>();
    public boolean active;

    public PointerGroupDetector(Context context, AndroidGesturesManager manager, int gestureType) {
        super(context, manager);
        pointers.add(gestureType);
    }
}
