/*
 * Records the touches a window dispatches by replacing the window's callback with a wrapper that
 * first forwards each event to the previous callback and then records it. A down event looks up
 * the deepest view holding the touch, using reflection on ViewGroup internals. Move events are
 * thinned to one sample every 10 to 19 ms or more. An up event either turns the buffered copies
 * into touch entries, or, when the recorder's recording flag is false, files one click entry with
 * the target's class name and id. The buffered events, the target and the sample clock live in
 * static TouchState fields shared by all wrapped windows.
 */
package com.meituan.android.yoda.model.behavior.tool;

import android.content.Context;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.Nullable;

import com.meituan.android.yoda.interfaces.CallbackMarker;
import com.meituan.android.yoda.model.behavior.BehaviorExecutor;
import com.meituan.android.yoda.model.behavior.collection.BehaviorCollector;
import com.meituan.android.yoda.model.behavior.collection.EntryQueue;
import com.meituan.android.yoda.model.behavior.entry.ClickEntry;
import com.meituan.android.yoda.model.behavior.entry.TouchEntry;
import com.meituan.android.yoda.util.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

final public class TouchTracker {
    /**
     * A callback already marked with CallbackMarker, such as an existing CallbackWrapper, is left
     * alone, so calling wrap twice does not stack wrappers. A null callback is wrapped too, and
     * the wrapper then answers false or null for everything.
     */
    public static void wrap(Window window) {
        Window.Callback callback = window.getCallback();
        if (!(callback instanceof CallbackMarker)) {
            window.setCallback(new CallbackWrapper(window.getDecorView(), callback));
        }
    }


    /**
     * Forwards every Window.Callback method to the wrapped callback, returning false or null or
     * doing nothing when that callback is null. Only dispatchTouchEvent adds recording.
     */
    public static final class CallbackWrapper implements Window.Callback, CallbackMarker {

        /**
         * The callback that was installed before wrapping; may be null.
         */
        public Window.Callback callback;
        /**
         * The window's decor view, which supplies the context and is the root of the touch-target
         * search.
         */
        public View view;

        public CallbackWrapper(View view, Window.Callback callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // The original callback runs first so the app's view tree handles the event, and its
            // result is what this method returns.
            boolean consumed = this.callback != null && this.callback.dispatchTouchEvent(ev);

            View decorView = this.view;
            GestureRecorder recorder = TouchState.recorder;
            Context context = decorView.getContext();
            // Built from the application context rather than the window's context, then reused by
            // every later window.
            if (TouchState.recorder == null) {
                TouchState.recorder = new GestureRecorder(context.getApplicationContext());
            }

            // Stays true unless a move is throttled or an up event is treated as a click.
            boolean allowScheduleActiveTask = true;
            View touchTarget = null;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                TouchState.recorder.record(ev);
                // MotionEvent.obtain stores a copy, since the framework may reuse the dispatched
                // instance after dispatch.
                TouchState.events.add(MotionEvent.obtain(ev));
                // The target is looked up only when the view tree consumed the down event;
                // otherwise null is stored as the target.
                if (consumed) {
                    if (decorView instanceof ViewGroup) {
                        // Resolve ViewGroup.mFirstTouchTarget and its "child" field once via reflection
                        if (TouchTargetFinder.firstTouchTargetField == null) {
                            try {
                                // A failed lookup leaves the field null, so it is tried again on
                                // the next consumed down event.
                                TouchTargetFinder.firstTouchTargetField = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
                                TouchTargetFinder.firstTouchTargetField.setAccessible(true);
                            } catch (Exception e) {
                                // reflection unavailable, the touch target stays unknown
                            }
                        }
                        if (TouchTargetFinder.childField == null) {
                            try {
                                Field firstTouchTargetField = TouchTargetFinder.firstTouchTargetField;
                                if (firstTouchTargetField != null) {
                                    // The child field is looked up on the declared type of
                                    // mFirstTouchTarget, so this step needs the first lookup to
                                    // have succeeded.
                                    TouchTargetFinder.childField = firstTouchTargetField.getType().getDeclaredField("child");
                                    TouchTargetFinder.childField.setAccessible(true);
                                }
                            } catch (Exception e) {
                                // reflection unavailable, the touch target stays unknown
                            }
                        }

                        if (TouchTargetFinder.firstTouchTargetField != null && TouchTargetFinder.childField != null) {
                            touchTarget = TouchTargetFinder.findTouchTarget((ViewGroup) decorView);

                            // Each pass descends one level, from a ViewGroup to the view
                            // findTouchTarget returns for it. The loop stops at a view that is not
                            // a ViewGroup, or at a group with no result. Example: decor view, then
                            // a layout, then a Button ends on the Button.
                            while (touchTarget instanceof ViewGroup) {
                                View target = TouchTargetFinder.findTouchTarget((ViewGroup) touchTarget);

                                if (target != null) {
                                    touchTarget = target;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    // Kept until the matching up event, which reads it for the click entry and
                    // then resets it.
                    TouchState.touchTarget = touchTarget;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                long currentTime = System.currentTimeMillis();
                // A move is sampled when none was taken yet, or when more than 10 plus a random 0
                // to 9 ms have passed. Example: last sample at 1000, now 1015, draw 2 giving a
                // threshold of 12; 15 > 12, so the move is kept and the clock becomes 1015.
                allowScheduleActiveTask = TouchState.lastSampleTime <= 0 || (currentTime - TouchState.lastSampleTime) > (10 + TouchState.random.nextInt(10));

                if (allowScheduleActiveTask) {
                    TouchState.lastSampleTime = currentTime;
                }

                if (allowScheduleActiveTask) {
                    // Skipped moves are neither recorded nor buffered.
                    TouchState.recorder.record(ev);
                    TouchState.events.add(MotionEvent.obtain(ev));
                } else {
                    ScheduledExecutorService executor = BehaviorExecutor.executor;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The up event reaches the recorder before its recording flag is checked.
                TouchState.recorder.record(ev);

                // A true flag turns all buffered down, move and up copies into touch entries; a
                // false flag counts the touch as a click.
                if (TouchState.recorder.recording) {
                    TouchState.events.add(MotionEvent.obtain(ev));
                    if (TouchState.events.size() > 0) {
                        BehaviorCollector collector = BehaviorCollector.getInstance();
                        ArrayList events = TouchState.events;
                        // When the collector is not recording, the clear below drops the copies
                        // without making entries.
                        if (collector.recording) {
                            for (MotionEvent touchEvent : (ArrayList<MotionEvent>) events) {
                                EntryQueue<TouchEntry> touchQueue = collector.touchQueue;
                                float rawX = touchEvent.getRawX();
                                float rawY = touchEvent.getRawY();
                                int pointerCount = touchEvent.getPointerCount();
                                // Coordinates and pointer count are read before the copy is
                                // recycled; the event must not be used after recycle.
                                touchEvent.recycle();
                                // The time comes from the collector while the up is processed, not
                                // from the event's own timestamp, so all entries of one gesture
                                // get times from this loop.
                                long time = collector.currentTime();
                                // A pooled entry is reused when the pool has one, and every field
                                // is overwritten. A null result means the pool is empty, so a new
                                // entry is built.
                                TouchEntry entry = TouchEntry.pool.acquire();
                                if (entry == null) {
                                    entry = new TouchEntry(rawX, rawY, pointerCount, time);
                                } else {
                                    entry.x = rawX;
                                    entry.y = rawY;
                                    entry.pointerCount = pointerCount;
                                    entry.time = time;
                                }
                                touchQueue.add(entry);
                            }
                        }
                        // Leaves the buffer empty for the next down event.
                        TouchState.events.clear();
                    }
                } else {
                    // The buffered copies of a click are discarded here, not converted into
                    // entries.
                    TouchState.events.clear();
                    BehaviorCollector collector = BehaviorCollector.getInstance();
                    View target = TouchState.touchTarget;
                    if (collector.recording) {
                        EntryQueue<ClickEntry> clickQueue = collector.clickQueue;
                        float rawX = ev.getRawX();
                        float rawY = ev.getRawY();
                        String viewName;
                        // A null target, from an unconsumed down or a failed reflection lookup, is
                        // reported under the literal name "Empty Zone".
                        if (target == null) {
                            viewName = "Empty Zone";
                        } else {
                            viewName = target.getClass().getName();
                        }
                        int viewId = ScreenUtils.getViewId(target);
                        ClickEntry entry = ClickEntry.pool.acquire();
                        if (entry == null) {
                            entry = new ClickEntry(rawX, rawY, viewName, viewId);
                        } else {
                            entry.x = rawX;
                            entry.y = rawY;
                            entry.viewName = viewName;
                            entry.viewId = viewId;
                        }
                        clickQueue.add(entry);
                    }
                    allowScheduleActiveTask = false;
                }

                if (allowScheduleActiveTask) {
                    ScheduledExecutorService executor = BehaviorExecutor.executor;
                } else {
                    ScheduledExecutorService executor = BehaviorExecutor.executor;
                }

                // Reset after every up event, so a later click never reuses this touch's target.
                TouchState.touchTarget = null;
            }

            // Recording never changes what the original callback returned.
            return consumed;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return callback != null && callback.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return callback != null && callback.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return callback != null && callback.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return callback != null && callback.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return callback != null && callback.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        @Nullable
        public View onCreatePanelView(int featureId) {
            return callback != null ? callback.onCreatePanelView(featureId) : null;
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return callback != null && callback.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return callback != null && callback.onPreparePanel(featureId, view, menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return callback != null && callback.onMenuOpened(featureId, menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return callback != null && callback.onMenuItemSelected(featureId, item);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            if (callback != null) {
                callback.onWindowAttributesChanged(attrs);
            }
        }

        @Override
        public void onContentChanged() {
            if (callback != null) {
                callback.onContentChanged();
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            if (callback != null) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }

        @Override
        public void onAttachedToWindow() {
            if (callback != null) {
                callback.onAttachedToWindow();
            }
        }

        @Override
        public void onDetachedFromWindow() {
            if (callback != null) {
                callback.onDetachedFromWindow();
            }
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            if (callback != null) {
                callback.onPanelClosed(featureId, menu);
            }
        }

        @Override
        public boolean onSearchRequested() {
            return callback != null && callback.onSearchRequested();
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return callback != null && callback.onSearchRequested(searchEvent);
        }


        @Override
        @Nullable
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            // The parameter shadows the field, so this.callback is the wrapped window callback and
            // callback is the action-mode callback passed on.
            return this.callback != null ? this.callback.onWindowStartingActionMode(callback) : null;
        }

        @Override
        @Nullable
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return this.callback != null ? this.callback.onWindowStartingActionMode(callback, type) : null;
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            if (callback != null) {
                callback.onActionModeStarted(mode);
            }
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            if (callback != null) {
                callback.onActionModeFinished(mode);
            }
        }
    }
}
