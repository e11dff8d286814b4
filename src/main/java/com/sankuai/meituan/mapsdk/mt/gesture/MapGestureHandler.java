/*
 * Translates touch gestures recognised by an AndroidGesturesManager into calls on a native map
 * engine, and notifies registered GestureCallback objects of the basic ones. The constructor
 * builds the manager, loads it with the shared pointer-group sets from the static block, and
 * installs one listener per detector. Each listener is an inner class that reads the enclosing
 * engine and, for standard gestures, the listener set and the suppress flag. Engine calls carry a
 * phase argument: rotate, pitch, pinch and single-finger zoom pass 0 at start, 1 on each update
 * and 2 at the end; taps, long press and fling pass only 2, and scroll passes 1.
 */
package com.sankuai.meituan.mapsdk.mt.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.sankuai.meituan.mapsdk.core.gesture.AndroidGesturesManager;
import com.sankuai.meituan.mapsdk.core.gesture.LongPressDetector;
import com.sankuai.meituan.mapsdk.core.gesture.MoveDetector;
import com.sankuai.meituan.mapsdk.core.gesture.MultiTapDetector;
import com.sankuai.meituan.mapsdk.core.gesture.RotateDetector;
import com.sankuai.meituan.mapsdk.core.gesture.ScaleDetector;
import com.sankuai.meituan.mapsdk.core.gesture.ShoveDetector;
import com.sankuai.meituan.mapsdk.core.gesture.StandardDetector;
import com.sankuai.meituan.mapsdk.maps.interfaces.GestureCallback;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.mt.engine.INativeEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class MapGestureHandler {
    /**
     * Shared by every handler: the four sets built in the static block, in the order appended
     * there, which each constructor copies into its own manager's pointerGroups.
     */
    public static final ArrayList gestureConfigs = new ArrayList<>();
    public final AndroidGesturesManager gesturesManager;
    public final INativeEngine engine;
    /**
     * Receives down, tap, scroll, fling, long-press and double-tap notifications; as a
     * copy-on-write set, the loops below iterate a snapshot, so a callback may add or remove
     * listeners without a ConcurrentModificationException.
     */
    public final CopyOnWriteArraySet<GestureCallback> listeners = new CopyOnWriteArraySet<>();
    /**
     * When true, engine calls still happen but GestureCallback notifications are skipped; volatile
     * so a write made on another thread is visible to the gesture thread.
     */
    public volatile boolean suppressListeners = false;
    public int lastPointerCount;

    static {
        HashSet device_supported = new HashSet<>();
        device_supported.add(2);
        device_supported.add(3);
        device_supported.add(0);
        HashSet shove = new HashSet();
        shove.add(3);
        shove.add(1);
        shove.add(0);
        HashSet pitchPointerCount = new HashSet<>();
        pitchPointerCount.add(2);
        pitchPointerCount.add(14);
        pitchPointerCount.add(0);
        HashSet threePointMove = new HashSet<>();
        threePointMove.add(14);
        threePointMove.add(1);
        threePointMove.add(0);
        // The append order here is the order of entries the manager receives in pointerGroups.
        gestureConfigs.add(device_supported);
        gestureConfigs.add(shove);
        gestureConfigs.add(pitchPointerCount);
        gestureConfigs.add(threePointMove);
    }

    /**
     * Forwards the long-press detector's callback to the engine, passing states 1 and 2 through
     * unchanged and mapping every other state to 0; it always reports the event as handled.
     */
    public final class DragListener implements LongPressDetector.LongPressListener {
        @Override
        public final boolean onLongPress2(int x, int y, int state) {
            int phase;
            if (state == 1) {
                phase = 1;
            } else if (state == 2) {
                phase = 2;
            } else {
                phase = 0;
            }
            engine.emitDrag(x, y, phase);
            return true;
        }
    }


    /**
     * Reports two-finger rotation to the engine as a running total since the gesture began,
     * converted from degrees to radians and negated. For example, a begin delta of 5 followed by
     * an update of 3 emits -toRadians(5) and then -toRadians(8), about -0.140.
     */
    public final class RotateListener implements RotateDetector.OnRotateListener {
        public double accumulatedAngle = 0.0;

        @Override
        public final boolean onRotate(RotateDetector detector, float angleDelta) {
            MotionEvent currentEvent = detector.currentEvent;
            // Rotation is reported only with exactly two pointers; any other count leaves
            // accumulatedAngle untouched and tells the detector the event was not handled.
            if (currentEvent == null || currentEvent.getPointerCount() != 2) {
                return false;
            }
            PointD[] points = toPointDArray(currentEvent);
            double d = accumulatedAngle + angleDelta;
            accumulatedAngle = d;
            engine.emitRotate(points, -Math.toRadians(d), 0.0d, 1);
            return true;
        }

        @Override
        public final boolean onRotateBegin(RotateDetector detector, float angleDelta) {
            MotionEvent currentEvent = detector.currentEvent;
            if (currentEvent == null || currentEvent.getPointerCount() != 2) {
                return false;
            }
            PointD[] points = toPointDArray(currentEvent);
            double d = angleDelta;
            // Begin replaces the total rather than adding to it, so a value left over from a
            // skipped end does not leak into the new gesture.
            accumulatedAngle = d;
            engine.emitRotate(points, -Math.toRadians(d), 0.0d, 0);
            return true;
        }

        @Override
        public final void onRotateEnd(RotateDetector detector) {
            MotionEvent currentEvent = detector.currentEvent;
            // Without a two-pointer event the end phase is not sent and the total is not cleared;
            // the next onRotateBegin overwrites it.
            if (currentEvent != null && currentEvent.getPointerCount() == 2) {
                PointD[] points = toPointDArray(currentEvent);
                engine.emitRotate(points, -Math.toRadians(accumulatedAngle), 0.0d, 2);
                accumulatedAngle = 0.0d;
            }
        }

        /**
         * Copies every pointer's coordinates in pointer-index order.
         */
        public final PointD[] toPointDArray(MotionEvent event) {
            int count = event.getPointerCount();
            PointD[] points = new PointD[count];
            for (int i = 0; i < count; i++) {
                points[i] = new PointD(event.getX(i), event.getY(i));
            }
            return points;
        }
    }


    /**
     * Feeds the move detector's vertical values into a pitch total that the engine receives whole
     * on each update, not as a delta. For example, onPitch(4) then onPitch(-1) emits 4 and then 3.
     */
    public final class PitchListener implements MoveDetector.OnMoveListener {
        public double accumulatedPitch = 0.0d;

        @Override
        public final boolean onPitch(float velocityY) {
            double d = accumulatedPitch + velocityY;
            accumulatedPitch = d;
            engine.emitPitch(0.0d, d, 1);
            return true;
        }

        @Override
        public final void onMoveBegin() {
            // The begin phase is sent only while the detector holds an event, but the total is
            // reset in any case so each gesture starts from zero.
            if (gesturesManager.moveDetector.currentEvent != null) {
                engine.emitPitch(0.0d, 0.0d, 0);
            }
            accumulatedPitch = 0.0d;
        }

        @Override
        public final void onMoveEnd(MoveDetector detector) {
            // The end phase is sent unconditionally and with zero values, whether or not a begin
            // was sent.
            engine.emitPitch(0.0d, 0.0d, 2);
        }
    }


    /**
     * Handles two kinds of scale gesture: a multi-finger pinch, whose cumulative scale factor goes
     * to the engine, and a one-pointer zoom, where the fixed start point and the current point go
     * instead. The mode is chosen in onScaleBegin and cleared in onScaleEnd.
     */
    public final class PinchListener implements ScaleDetector.OnScaleListener {
        public boolean singleFingerZoomActive = false;
        public long lastEventTime = 0;
        public float pinchScale = 1.0f;
        public float lastScale = 1.0f;
        public double scaleVelocity = 0.0;
        public PointD singleFingerZoomStart = null;

        @Override
        public final boolean onScale(ScaleDetector detector) {
            MotionEvent currentEvent = detector.currentEvent;
            if (currentEvent == null) {
                return false;
            }
            // In single-finger mode the start point stays fixed and only the current point changes
            // between updates.
            if (singleFingerZoomActive) {
                engine.emitSingleFingerZoom(
                        singleFingerZoomStart,
                        new PointD(currentEvent.getX(), currentEvent.getY()),
                        1
                );
            } else {
                float scaleFactor = detector.scaleFactor;
                lastScale = scaleFactor;
                // pinchScale is the product of all factors since begin: factors 1.1 then 0.9 give
                // 0.99.
                pinchScale *= scaleFactor;

                PointD[] focusPoints = new PointD[currentEvent.getPointerCount()];
                for (int i = 0; i < currentEvent.getPointerCount(); i++) {
                    focusPoints[i] = new PointD(currentEvent.getX(i), currentEvent.getY(i));
                }

                engine.emitPinch(pinchScale, 0, focusPoints, 1);

                long time = currentEvent.getEventTime();
                // Elapsed time in seconds, floored at 0.0001 so two events with the same timestamp
                // cannot divide by zero. For example, lastScale 1.05 after 20 ms gives
                // scaleVelocity 1.05 / 0.02 = 52.5.
                double deltaSeconds = Math.max((time - lastEventTime) / 1000.0, 0.0001);
                scaleVelocity = lastScale / deltaSeconds;
                lastEventTime = time;
            }
            return false;
        }

        @Override
        public final boolean onScaleBegin(ScaleDetector detector) {
            MotionEvent event = detector.currentEvent;
            if (event == null) {
                return false;
            }

            // Only a one-pointer begin switches to single-finger mode, and it also sets the shared
            // StandardDetector flag.
            if (detector.getPointerCount() == 1) {
                singleFingerZoomActive = true;
                StandardDetector.scaleInProgress = true;
            }

            // Timing and scale restart for every gesture, so the velocity and the product do not
            // carry over from the previous one.
            lastEventTime = event.getEventTime();
            pinchScale = 1.0f;
            lastScale = 1.0f;

            if (singleFingerZoomActive) {
                singleFingerZoomStart = new PointD(event.getX(), event.getY());
                engine.emitSingleFingerZoom(singleFingerZoomStart, null, 0);
            } else {
                PointD[] focusPoints = new PointD[event.getPointerCount()];
                for (int i = 0; i < event.getPointerCount(); i++) {
                    focusPoints[i] = new PointD(event.getX(i), event.getY(i));
                }
                engine.emitPinch(pinchScale, 0, focusPoints, 0);
            }
            return true;
        }

        @Override
        public final void onScaleEnd(ScaleDetector detector, float velocityX, float velocityY) {
            MotionEvent event = detector.currentEvent;
            if (event == null) {
                // With no event, this returns early after clearing the mode, so the next gesture
                // chooses its own.
                singleFingerZoomActive = false;
                singleFingerZoomStart = null;
                return;
            }

            if (singleFingerZoomActive) {
                engine.emitSingleFingerZoom(
                        singleFingerZoomStart,
                        new PointD(event.getX(), event.getY()),
                        2
                );
                singleFingerZoomStart = null;
            } else {
                PointD[] focusPoints = new PointD[event.getPointerCount()];
                for (int i = 0; i < event.getPointerCount(); i++) {
                    focusPoints[i] = new PointD(event.getX(i), event.getY(i));
                }

                // Slow releases end without scale momentum.
                if (Math.hypot(velocityX, velocityY) < 300.0) {
                    scaleVelocity = 0.0;
                } else {
                    // Momentum keeps the direction of the last step: a last factor above 1 gives a
                    // positive sign, below 1 a negative one, and exactly 1 gives zero. For
                    // example, scaleVelocity 52.5 with lastScale 1.05 becomes 52.5 × 0.15 = 7.875.
                    double sign = Math.signum(lastScale - 1.0f);
                    scaleVelocity = sign * scaleVelocity * 0.15;
                }

                engine.emitPinch(pinchScale, scaleVelocity, focusPoints, 2);
            }

            // Every field is reset after either mode ends, so the next onScaleBegin starts with
            // single-finger mode off.
            singleFingerZoomActive = false;
            pinchScale = 1.0f;
            lastScale = 1.0f;
            scaleVelocity = 0.0;
            singleFingerZoomStart = null;
        }
    }


    /**
     * Handles only a state change that reports two pointers, sending the detector's focal point as
     * both pointer positions.
     */
    public final class TwoFingerTapListener implements MultiTapDetector.MultiTapListener {
        @Override
        public final boolean onStateChanged(MultiTapDetector detector, int pointerCount) {
            if (pointerCount != 2) {
                return false;
            }
            PointF focus = detector.focalPoint;
            PointD center = new PointD(focus.x, focus.y);
            engine.emitTwoFingerTap(pointerCount, new PointD[]{center, center}, 2);
            return true;
        }
    }


    /**
     * Bridges the standard detector's tap, scroll, fling and long-press callbacks to the engine
     * and to every GestureCallback. Engine calls happen regardless of suppressListeners; only the
     * callback loops check it.
     */
    public final class GestureEventListener implements StandardDetector.StandardListener {
        @Override
        public final boolean onDoubleTapEvent(MotionEvent event) {
            // Only the release of the second tap (action 1, MotionEvent.ACTION_UP) is acted on;
            // the down and move events return false.
            if (event.getAction() != 1) {
                return false;
            }

            float x = event.getX();
            float y = event.getY();
            engine.emitDoubleTap(x, y, 2);

            if (!suppressListeners) {
                Iterator<GestureCallback> it = listeners.iterator();
                while (it.hasNext()) {
                    it.next().onDoubleTap();
                }
            }
            return true;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent event) {
            // Handled without action here; the engine call and the callbacks come from
            // onDoubleTapEvent.
            return true;
        }

        @Override
        public final boolean onDown(MotionEvent event) {
            // onDown reaches only the callbacks, not the engine.
            if (!suppressListeners) {
                Iterator<GestureCallback> it = listeners.iterator();
                while (it.hasNext()) {
                    GestureCallback callback = it.next();
                    float x = event.getX();
                    float y = event.getY();
                    callback.onDown();
                }
            }
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Both events are needed to measure the distance from the first point to the last; if
            // either is missing, the fling is dropped.
            if (event1 == null || event2 == null) {
                return false;
            }

            // Total displacement from the gesture start, sent with the release velocity as the
            // ending pan phase.
            float dx = event2.getX() - event1.getX();
            float dy = event2.getY() - event1.getY();
            engine.emitPan(dx, dy, velocityX, velocityY, 2);

            if (!suppressListeners) {
                Iterator<GestureCallback> it = listeners.iterator();
                while (it.hasNext()) {
                    it.next().onFling();
                }
            }
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            engine.emitLongPress(x, y, 2);

            if (!suppressListeners) {
                Iterator<GestureCallback> it = listeners.iterator();
                while (it.hasNext()) {
                    it.next().onLongPress();
                }
            }
        }

        @Override
        public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            // Only single-pointer scrolls pan the map, but multi-pointer scrolls still notify
            // callbacks. The distances are negated before they reach the engine, so distanceX 10
            // becomes a pan of -10.
            if (event2.getPointerCount() == 1) {
                engine.emitPan(-distanceX, -distanceY, 0.0, 0.0, 1);
            }

            if (!suppressListeners) {
                Iterator<GestureCallback> it = listeners.iterator();
                while (it.hasNext()) {
                    it.next().onScroll();
                }
            }
            return true;
        }

        /**
         * Show-press causes neither an engine call nor a callback.
         */
        @Override
        public final void onShowPress(MotionEvent event) {
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // A confirmed single tap reaches the engine as a single event with phase 2.
            engine.emitSingleTap(x, y, 2);

            if (!suppressListeners) {
                Iterator<GestureCallback> it = listeners.iterator();
                while (it.hasNext()) {
                    GestureCallback callback = it.next();
                    float tapX = event.getX();
                    float tapY = event.getY();
                    callback.onSingleTapConfirmed();
                }
            }
            return true;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent event) {
            // onSingleTapUp notifies callbacks only and leaves the engine call to
            // onSingleTapConfirmed.
            if (!suppressListeners) {
                Iterator<GestureCallback> it = listeners.iterator();
                while (it.hasNext()) {
                    GestureCallback callback = it.next();
                    float tapX = event.getX();
                    float tapY = event.getY();
                    callback.onSingleTapUp();
                }
            }
            return true;
        }
    }

    /**
     * Installed on the shove detector so that it has a listener, one that ignores every callback.
     */
    public static final class NoopGestureListener implements ShoveDetector.OnShoveListener {
        @Override
        public final void onShoveEnd() {
        }

        @Override
        public final void onShove() {
        }

        @Override
        public final void onShoveBegin() {
        }
    }

    /**
     * Builds a fresh gesture manager and replaces its pointer groups with the shared configuration
     * before attaching the listeners. Each detector gets its own listener instance, so state such
     * as the rotation and pinch totals belongs to one handler.
     */
    public MapGestureHandler(Context context, INativeEngine iNativeEngine) {
        this.engine = iNativeEngine;
        this.gesturesManager = new AndroidGesturesManager(context);
        ArrayList arrayList = gestureConfigs;
        // Clearing first leaves the manager holding only the four shared sets, whatever its own
        // constructor put there.
        this.gesturesManager.pointerGroups.clear();
        this.gesturesManager.pointerGroups.addAll(arrayList);
        TwoFingerTapListener twoFingerTapListener = new TwoFingerTapListener();
        AndroidGesturesManager androidGesturesManager = this.gesturesManager;
        androidGesturesManager.multiTapDetector.listener = twoFingerTapListener;
        PinchListener pinchListener = new PinchListener();
        androidGesturesManager = this.gesturesManager;
        androidGesturesManager.scaleDetector.listener = pinchListener;
        PitchListener pitchListener = new PitchListener();
        androidGesturesManager = this.gesturesManager;
        androidGesturesManager.moveDetector.listener = pitchListener;
        NoopGestureListener noopGestureListener = new NoopGestureListener();
        androidGesturesManager = this.gesturesManager;
        androidGesturesManager.shoveDetector.listener = noopGestureListener;
        RotateListener rotateListener = new RotateListener();
        androidGesturesManager = this.gesturesManager;
        androidGesturesManager.rotateDetector.listener = rotateListener;
        GestureEventListener gestureEventListener = new GestureEventListener();
        androidGesturesManager = this.gesturesManager;
        androidGesturesManager.standardDetector.listener = gestureEventListener;
        DragListener dragListener = new DragListener();
        androidGesturesManager = this.gesturesManager;
        androidGesturesManager.longPressDetector.listener = dragListener;
    }
}
