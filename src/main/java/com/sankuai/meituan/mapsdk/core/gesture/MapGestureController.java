/*
 * Connects an AndroidGesturesManager to the map. The constructor installs the four pointer groups
 * and one inner listener per detector, and each inner listener turns detector callbacks into
 * GestureListener calls on the registered list. Consuming calls walk the list in order and stop at
 * the first listener that returns true, while onDown, onTap, onLongPress and onGestureStart reach
 * every listener. While gesturesSuspended is set, listeners get nothing and detectors get fixed
 * return values, except that a confirmed single tap goes to the modal layer click listener.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.sankuai.meituan.mapsdk.maps.DensityUtils;
import com.sankuai.meituan.mapsdk.maps.MTMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapGestureController {
    /**
     * Four sets of gesture type ids, each containing 0, copied into the manager by the
     * constructor; a type found in several sets is checked against each of them by
     * GestureHandler.isBlockedByMultiFinger.
     */
    public static final ArrayList<Set<Integer>> POINTER_GROUPS = new ArrayList<>();
    /**
     * Dividing ln(velocity) by this gives log base 40 of the velocity, the zoom amount of a scale
     * fling: a velocity of 1600 yields exactly 2.
     */
    public static final double ZOOM_LOG_DIVISOR = Math.log(40.0);
    public final LongPressDispatcher longPressListener = new LongPressDispatcher();
    public final MoveListener moveListener = new MoveListener();
    public final MultiFingerTapListener multiFingerTapListener = new MultiFingerTapListener();

    public final ScaleListener scaleListener = new ScaleListener();
    public final ShoveListener shoveListener = new ShoveListener();
    public final RotateListener rotateListener = new RotateListener();
    public final StandardGestureListener standardListener = new StandardGestureListener();

    /**
     * Copy-on-write, so a listener added or removed during dispatch does not disturb the loop,
     * which iterates a snapshot.
     */
    public final CopyOnWriteArrayList<GestureListener> gestureListeners = new CopyOnWriteArrayList<>();

    public final AndroidGesturesManager manager;
    /**
     * Cleared by a one-pointer scale and set again by a multi-pointer one; onScaleEnd only flings
     * while it is true.
     */
    public boolean panEnabled = true;
    public boolean flingEnabled = true;

    /**
     * Screen density, used to turn fling velocities into density-independent units before the
     * threshold check.
     */
    public final float density = DensityUtils.getDensity();

    /**
     * Focal point and zoomDelta of the latest dispatched scale step; onScaleEnd reads both again
     * to place and orient the fling zoom.
     */
    public PointF focalPoint;
    public double zoomDelta;
    public MTMap.OnModalLayerClickListener modalLayerClickListener;

    /**
     * Volatile, so a change made on another thread is seen by the next UI-thread callback.
     */
    public volatile boolean gesturesSuspended = false;

    /**
     * Broadcast to every non-null listener whatever they return; called before most map-moving
     * dispatches and at the end of a move.
     */
    public static void notifyGestureStart(MapGestureController controller) {
        for (GestureListener gestureListener : controller.gestureListeners) {
            if (gestureListener != null) {
                gestureListener.onGestureStart();
            }
        }
    }

    /**
     * Null and already registered listeners are ignored; addFirst puts the listener at index 0 so
     * it gets the first chance to consume each gesture.
     */
    public final void addGestureListener(GestureListener gestureListener, boolean addFirst) {
        if (gestureListener != null && !this.gestureListeners.contains(gestureListener)) {
            if (addFirst) {
                this.gestureListeners.add(0, gestureListener);
            } else {
                this.gestureListeners.add(gestureListener);
            }
        }
    }

    static {
        Set<Integer> firstGroup = new HashSet<>();
        firstGroup.add(2);
        firstGroup.add(3);
        firstGroup.add(0);
        Set<Integer> secondGroup = new HashSet<>();
        secondGroup.add(3);
        secondGroup.add(1);
        secondGroup.add(0);
        Set<Integer> thirdGroup = new HashSet<>();
        thirdGroup.add(2);
        thirdGroup.add(14);
        thirdGroup.add(0);
        Set<Integer> fourthGroup = new HashSet<>();
        fourthGroup.add(14);
        fourthGroup.add(1);
        fourthGroup.add(0);
        POINTER_GROUPS.add(firstGroup);
        POINTER_GROUPS.add(secondGroup);
        POINTER_GROUPS.add(thirdGroup);
        POINTER_GROUPS.add(fourthGroup);
    }

    public final class MultiFingerTapListener implements MultiTapDetector.MultiTapListener {

        @Override
        public final boolean onStateChanged(MultiTapDetector multiTapDetector, int multiFingerTapState) {
            if (gesturesSuspended) {
                return false;
            }
            // Only state 2 is acted on: after the gesture-start broadcast, the detector's focal
            // point is offered to listeners through onShove until one consumes it.
            if (multiFingerTapState == 2) {
                MapGestureController.notifyGestureStart(MapGestureController.this);
                PointF pointF = multiTapDetector.focalPoint;
                Iterator it = gestureListeners.iterator();
                while (it.hasNext()) {
                    GestureListener gestureListener = (GestureListener) it.next();
                    if (gestureListener != null && gestureListener.onShove(pointF.x, pointF.y)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public final class LongPressDispatcher implements LongPressDetector.LongPressListener {

        @Override
        public final boolean onLongPress2(int xPoint, int yPoint, int actionType) {

            if (gesturesSuspended) {
                return false;
            }

            for (Iterator it = MapGestureController.this.gestureListeners.iterator(); it.hasNext(); ) {
                GestureListener gestureListener = (GestureListener) it.next();
                if (gestureListener != null) {
                    if (!gestureListener.onMultiFingerTap(xPoint, yPoint, actionType)) {
                        continue;
                    } else {
                        return true;
                    }
                }
            }
            return false;
        }
    }


    public final class RotateListener implements RotateDetector.OnRotateListener {

        @Override
        public final boolean onRotate(RotateDetector rotateDetector, float angle) {
            if (gesturesSuspended) {
                return false;
            }
            PointF pointF = rotateDetector.focalPoint;
            Iterator it = gestureListeners.iterator();
            while (true) {
                if (it.hasNext()) {
                    GestureListener gestureListener = (GestureListener) it.next();
                    if (gestureListener != null) {
                        float focalX = pointF.x;
                        if (gestureListener.onRotate(angle)) {
                            return true;
                        }
                    }
                } else {
                    return false;
                }
            }
        }

        @Override
        public final boolean onRotateBegin(RotateDetector rotateDetector, float angle) {
            if (gesturesSuspended) {
                return true;
            }
            return true;
        }

        @Override
        public final void onRotateEnd(RotateDetector rotateDetector) {
            if (gesturesSuspended) {
            }
        }
    }

    public final class ShoveListener implements ShoveDetector.OnShoveListener {
        @Override
        public final void onShoveBegin() {
            if (gesturesSuspended) {
            }
        }


        @Override
        public final void onShove() {
            if (gesturesSuspended) {
                return;
            }
            MapGestureController.notifyGestureStart(MapGestureController.this);
        }

        @Override
        public final void onShoveEnd() {
            if (gesturesSuspended) {
            }
        }
    }

    public final class MoveListener implements MoveDetector.OnMoveListener {

        @Override
        public final void onMoveBegin() {
            if (gesturesSuspended) {
            }
        }

        @Override
        public final boolean onPitch(float currDegree) {
            if (gesturesSuspended) {
                return false;
            }
            Iterator it = gestureListeners.iterator();
            while (true) {
                if (it.hasNext()) {
                    GestureListener gestureListener = (GestureListener) it.next();
                    if (gestureListener != null && gestureListener.onPitch((double) currDegree)) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }

        @Override
        public final void onMoveEnd(MoveDetector moveDetector) {
            if (gesturesSuspended) {
                return;
            }
            MapGestureController.notifyGestureStart(MapGestureController.this);
        }
    }


    public final class ScaleListener implements ScaleDetector.OnScaleListener {

        /**
         * True while a one-pointer scale runs, which switches onScale to the clamped, mirrored
         * factor mapping.
         */
        public boolean isAnchored = false;
        /**
         * Running product of the detector's per-event factors since onScaleBegin, used only to
         * hold back small pinches.
         */
        public float scaleFactor = 1.0f;

        @Override
        public final boolean onScaleBegin(ScaleDetector scaleDetector) {
            // Reset before the suspension check, so every scale gesture starts from 1.
            scaleFactor = 1.0f;
            if (gesturesSuspended) {
                return true;
            }
            // A one-pointer scale disables panning, which also rules out the fling zoom in
            // onScaleEnd, and sets the static StandardDetector.scaleInProgress flag; a two-finger
            // pinch re-enables panning.
            if (scaleDetector.getPointerCount() == 1) {
                isAnchored = true;
                panEnabled = false;
                StandardDetector.scaleInProgress = true;

            } else {
                panEnabled = true;
            }
            // Starting at 0 makes onScaleEnd return early when no step got past the 0.95..1.05
            // band.
            zoomDelta = 0.0;
            MapGestureController.notifyGestureStart(MapGestureController.this);
            return true;
        }

        @Override
        public final void onScaleEnd(ScaleDetector scaleDetector, float velocityX, float velocityY) {

            if (gesturesSuspended) {
                return;
            }

            int direction;
            isAnchored = false;
            // The velocity is capped at 15000, which limits a fling to about 2.61 zoom levels.
            double min = Math.min(Math.hypot((double) velocityX, (double) velocityY), 15000.0d);
            // The fling follows the sign of the last dispatched step; a zero step means no fling.
            if (zoomDelta > 0.0d) {
                direction = 1;
            } else if (!(zoomDelta < 0.0d)) {
                return;
            } else {
                direction = -1;
            }
            // Needs fling and pan enabled and a capped velocity above 300; for example, 1600 after
            // a positive step gives +2 with duration 400, not anchored, around the last focal
            // point.
            if (flingEnabled && panEnabled && min > 300.0d) {
                double log = (((double) direction) * Math.log(min)) / ZOOM_LOG_DIVISOR;
                if (focalPoint != null) {
                    Iterator it = gestureListeners.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            GestureListener gestureListener = (GestureListener) it.next();
                            if (gestureListener != null) {

                                if (gestureListener.onScale(log, (double) focalPoint.x, (double) focalPoint.y, 400, false)) {
                                    return;
                                }
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public final boolean onScale(ScaleDetector scaleDetector) {
            if (gesturesSuspended) {
                return false;
            }
            // Dispatch waits until the running product leaves 0.95..1.05: three steps of 1.02 give
            // 1.02, 1.0404, then about 1.061, so only the third step is dispatched.
            scaleFactor *= scaleDetector.scaleFactor;
            if (scaleFactor <= 1.05f && scaleFactor >= 0.95f) {
                return false;
            }

            // A dispatched step uses that event's own factor, not the running product.
            float factor = scaleDetector.scaleFactor;
            // For one-pointer scaling the factor is clamped to 0.65..1.35 and mirrored around 1,
            // so 1.2 becomes 0.8 and 1.5 becomes 0.65.
            if (isAnchored) {
                float minFactor = 0.65f;
                factor = Math.max(minFactor, Math.min(1.35f, factor));
                factor = 1.0f - (factor - 1.0f);
            }
            focalPoint = scaleDetector.focalPoint;
            // Zoom delta is 0.65 times log base pi/2 of the factor: 1.2 gives 0.65 × 0.404, about
            // 0.26.
            double property = Math.log((double) factor) / Math.log(Math.PI / 2.0d);

            zoomDelta = 0.65f * property;
            Iterator it = gestureListeners.iterator();
            while (true) {
                if (it.hasNext()) {
                    GestureListener gestureListener = (GestureListener) it.next();
                    // Live steps pass duration 0 and the anchored flag; the first consuming
                    // listener ends the dispatch.
                    if (gestureListener != null && gestureListener.onScale(zoomDelta, focalPoint.x, focalPoint.y, 0, isAnchored)) {
                        return true;
                    }
                } else {
                    return false;
                }
            }

        }
    }


    public final class StandardGestureListener implements StandardDetector.StandardListener {

        @Override
        public final boolean onDown(MotionEvent motionEvent) {


            // When suspended, returns true without notifying anyone; otherwise every listener
            // hears onDown, and the result is true only for a one-pointer event.
            if (gesturesSuspended) {
                return true;
            }
            float motionEventX = motionEvent.getX();
            float motionEventY = motionEvent.getY();
            Iterator it = gestureListeners.iterator();
            while (it.hasNext()) {
                GestureListener gestureListener = (GestureListener) it.next();
                if (gestureListener != null) {
                    gestureListener.onDown(motionEventX, motionEventY);
                }
            }
            return motionEvent.getPointerCount() == 1;
        }

        @Override
        public final void onShowPress(MotionEvent motionEvent) {
            if (gesturesSuspended) {
            }
        }

        @Override
        public final boolean onDoubleTap(MotionEvent motionEvent) {
            if (gesturesSuspended) {
            }
            return true;
        }

        @Override
        public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
            if (gesturesSuspended) {
                return true;
            }
            // Only an ACTION_UP (1) event is dispatched, as onDoubleTapDrag at its coordinates.
            if (motionEvent.getAction() == 1) {
                MapGestureController.notifyGestureStart(MapGestureController.this);
                float motionEventX = motionEvent.getX();
                float motionEventY = motionEvent.getY();
                Iterator it = gestureListeners.iterator();
                while (true) {
                    if (it.hasNext()) {
                        GestureListener gestureListener = (GestureListener) it.next();
                        if (gestureListener != null && gestureListener.onDoubleTapDrag(motionEventX, motionEventY)) {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            }
            return false;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            if (gesturesSuspended) {
                return true;
            }
            // Every listener gets onTap at the event point, and the tap always counts as consumed.
            float motionEventX = motionEvent.getX();
            float motionEventY = motionEvent.getY();
            Iterator it = gestureListeners.iterator();
            while (it.hasNext()) {
                GestureListener gestureListener = (GestureListener) it.next();
                if (gestureListener != null) {
                    gestureListener.onTap(motionEventX, motionEventY);
                }
            }
            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // When suspended, a confirmed tap goes to the modal layer click listener instead of
            // the map listeners.
            if (!gesturesSuspended) {
                MapGestureController.notifyGestureStart(MapGestureController.this);
                Iterator it = gestureListeners.iterator();
                while (true) {
                    if (it.hasNext()) {
                        GestureListener gestureListener = (GestureListener) it.next();
                        // Each listener asked receives its own obtained copy of the event, so that
                        // copy belongs to the listener.
                        if (gestureListener != null && gestureListener.onSingleTapConfirmed(MotionEvent.obtain(motionEvent))) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } else if (modalLayerClickListener != null) {
                modalLayerClickListener.onModalLayerClick();
            }
            return true;
        }

        @Override
        public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {

            if (gesturesSuspended) {
                return true;
            }
            // Gesture start is broadcast for any scroll, but only one-pointer scrolls reach
            // onScroll, so multi-finger drags do not pan here.
            MapGestureController.notifyGestureStart(MapGestureController.this);
            if (motionEvent2.getPointerCount() == 1) {
                Iterator it = gestureListeners.iterator();
                while (true) {
                    if (it.hasNext()) {
                        GestureListener gestureListener = (GestureListener) it.next();
                        if (gestureListener != null && gestureListener.onScroll(distanceX, distanceY)) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {

            if (gesturesSuspended) {
                return false;
            }
            // Velocities are divided by density before the 300 threshold; at density 3, 600 on
            // both axes gives about 283 and is ignored.
            if (motionEvent == null || motionEvent2 == null || Math.hypot(velocityX / density, velocityY / density) < 300.0f) {
                return false;
            }
            MapGestureController.notifyGestureStart(MapGestureController.this);
            float motionEventX = motionEvent.getX();
            float motionEventY = motionEvent.getY();
            float motionEvent2X = motionEvent2.getX();
            float motionEvent2Y = motionEvent2.getY();
            Iterator it = gestureListeners.iterator();
            while (true) {
                if (it.hasNext()) {
                    GestureListener gestureListener = (GestureListener) it.next();
                    if (gestureListener != null) {
                        if (gestureListener.onFling(velocityX, velocityY)) {
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent motionEvent) {
            if (gesturesSuspended) {
                return;
            }
            // Broadcast to every listener, each with its own obtained copy of the event.
            MapGestureController.notifyGestureStart(MapGestureController.this);
            Iterator it = gestureListeners.iterator();
            while (it.hasNext()) {
                GestureListener gestureListener = (GestureListener) it.next();
                if (gestureListener != null) {
                    gestureListener.onLongPress(MotionEvent.obtain(motionEvent));
                }
            }
        }
    }

    /**
     * Replaces the manager's pointer groups with POINTER_GROUPS, then points each detector at the
     * matching inner listener of this controller.
     */
    public MapGestureController(Context context) {
        manager = new AndroidGesturesManager(context);
        manager.pointerGroups.clear();
        manager.pointerGroups.addAll(POINTER_GROUPS);
        manager.multiTapDetector.listener = multiFingerTapListener;
        manager.scaleDetector.listener = scaleListener;
        manager.moveDetector.listener = moveListener;
        manager.shoveDetector.listener = shoveListener;
        manager.rotateDetector.listener = rotateListener;
        manager.standardDetector.listener = standardListener;
        manager.longPressDetector.listener = longPressListener;
    }

}
