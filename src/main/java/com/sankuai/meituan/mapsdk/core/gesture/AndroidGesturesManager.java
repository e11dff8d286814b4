/*
 * Builds one instance of each gesture detector, all sharing this manager, and sets their
 * thresholds. Every touch event then goes to the detectors in a fixed order. Before a detector
 * sees an event, the manager rotates that detector's current and previous event copies and records
 * the time since the gesture's first down, so detectors read state from fields the manager fills.
 * Detectors consult the shared pointer groups and handler list through the manager.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.UiThread;

import com.sankuai.meituan.mapsdk.mtmapadapter.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

@UiThread
public final class AndroidGesturesManager {
    /**
     * Dispatch order in onTouchEvent is move, shove, rotate, scale, multi-tap, fling, standard,
     * long press; the fling detector is reachable only through this list.
     */
    public final ArrayList<GestureHandler> gestureHandlers;
    public final MoveDetector moveDetector;
    /**
     * Sets of gesture type ids read by GestureHandler.isBlockedByMultiFinger; this is empty after
     * construction until an owner such as MapGestureController fills it.
     */
    public final ArrayList<Set<Integer>> pointerGroups;
    public final RotateDetector rotateDetector;
    public final MultiTapDetector multiTapDetector;
    public final ScaleDetector scaleDetector;
    public final ShoveDetector shoveDetector;
    public final StandardDetector standardDetector;
    public final LongPressDetector longPressDetector;
    //多指触摸标示
    public boolean pointerDown;

    public AndroidGesturesManager(Context context) {
        ArrayList<Set<Integer>> initialGroups = new ArrayList<>();
        this.pointerGroups = new ArrayList<>();
        this.gestureHandlers = new ArrayList<>();
        this.pointerDown = false;
        this.pointerGroups.addAll(initialGroups);
        this.rotateDetector = new RotateDetector(context, this);
        this.scaleDetector = new ScaleDetector(context, this);
        this.moveDetector = new MoveDetector(context, this);
        this.shoveDetector = new ShoveDetector(context, this);
        this.multiTapDetector = new MultiTapDetector(context, this);
        FlingDetector flingDetector = new FlingDetector(context, this);
        this.standardDetector = new StandardDetector(context, this);
        this.longPressDetector = new LongPressDetector(context, this);
        this.gestureHandlers.add(this.moveDetector);
        this.gestureHandlers.add(this.shoveDetector);
        this.gestureHandlers.add(this.rotateDetector);
        this.gestureHandlers.add(this.scaleDetector);
        this.gestureHandlers.add(this.multiTapDetector);
        this.gestureHandlers.add(flingDetector);
        this.gestureHandlers.add(this.standardDetector);
        this.gestureHandlers.add(this.longPressDetector);
        // Thresholds are assigned by type checks, so each handler gets the values for its class.
        // Size thresholds come from dimension resources and are therefore in device pixels.
        Iterator<GestureHandler> it = this.gestureHandlers.iterator();
        while (it.hasNext()) {
            GestureHandler next = it.next();
            if (next instanceof MultiTapDetector) {
                MultiFingerDetector multiFingerDetector = (MultiFingerDetector) next;
                int spanRes = R.dimen.mtmapsdk_defaultMutliFingerSpanThreshold;
                multiFingerDetector.spanThreshold = multiFingerDetector.context.getResources().getDimension(spanRes);
            }
            if (next instanceof ScaleDetector) {
                ScaleDetector scaleDetector = (ScaleDetector) next;
                int scaleSpanRes = R.dimen.mtmapsdk_defaultScaleSpanSinceStartThreshold;
                scaleDetector.spanSinceStartThreshold = scaleDetector.context.getResources().getDimension(scaleSpanRes);
            }
            if (next instanceof MoveDetector) {
                MoveDetector moveDetector = (MoveDetector) next;
                // The move detector reads the same pixel threshold resource as the shove detector,
                // and both get a shove limit of 100.
                int movePixelRes = R.dimen.mtmapsdk_defaultShovePixelThreshold;
                moveDetector.pixelThreshold = moveDetector.context.getResources().getDimension(movePixelRes);
                moveDetector.shoveLimit = 100.0f;
            }
            if (next instanceof ShoveDetector) {
                ShoveDetector shoveDetector = (ShoveDetector) next;
                int shovePixelRes = R.dimen.mtmapsdk_defaultShovePixelThreshold;
                shoveDetector.pixelThreshold = shoveDetector.context.getResources().getDimension(shovePixelRes);
                shoveDetector.shoveLimit = 100.0f;
            }
            // Multi-tap gets its own movement threshold resource and a 1500 timeout value;
            // rotation gets a fixed angle threshold of 7.0.
            if (next instanceof MultiTapDetector) {
                MultiTapDetector multiTapDetector2 = (MultiTapDetector) next;
                multiTapDetector2.movementThreshold = multiTapDetector2.context.getResources().getDimension(R.dimen.mtmapsdk_defaultMultiTapMovementThreshold);
                multiTapDetector2.timeoutMillis = 1500;
            }
            if (next instanceof RotateDetector) {
                RotateDetector rotateDetector = (RotateDetector) next;
                rotateDetector.angleThreshold = 7.0f;
            }
        }
    }


    /**
     * Returns true if any detector reports handling the event; the loop never stops early, so
     * every eligible detector sees every event.
     */
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = false;
        Iterator<GestureHandler> it = this.gestureHandlers.iterator();
        while (it.hasNext()) {
            GestureHandler next = it.next();
            // Action 5 is ACTION_POINTER_DOWN. It is checked before the first detector runs, so
            // once a second finger lands the fling detector is skipped, including for that event,
            // until ACTION_UP.
            if (motionEvent.getActionMasked() == 5) {
                this.pointerDown = true;
            }
            if (!this.pointerDown || !(next instanceof FlingDetector)) {
                GestureHandler gestureHandler = (GestureHandler) next;
                // The old previous copy is recycled and a copy of the old current event takes its
                // place, so each detector holds at most two obtained events between calls.
                if (gestureHandler.previousEvent != null) {
                    gestureHandler.previousEvent.recycle();
                    gestureHandler.previousEvent = null;
                }
                if (gestureHandler.currentEvent != null) {
                    gestureHandler.previousEvent = MotionEvent.obtain(gestureHandler.currentEvent);
                    gestureHandler.currentEvent.recycle();
                    gestureHandler.currentEvent = null;
                }
                gestureHandler.currentEvent = MotionEvent.obtain(motionEvent);
                // Time since the gesture's ACTION_DOWN: an event at 1250 with down time 1000 gives
                // 250.
                gestureHandler.timeDelta = gestureHandler.currentEvent.getEventTime() - gestureHandler.currentEvent.getDownTime();
                if (gestureHandler.onTouchEvent(motionEvent)) {
                    handled = true;
                }
            }
        }
        // ACTION_UP (1) comes only when the last pointer lifts, which ends the multi-finger state.
        if (motionEvent.getAction() == 1) {
            this.pointerDown = false;
        }
        return handled;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface GestureType {
    }
}
