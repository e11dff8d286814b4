/*
 * Detects a one-finger long press with a delayed Handler message. A down posts message 0 for 500
 * later; moving THRESHOLD pixels or more from the down point, adding a finger, lifting or
 * cancelling removes it. When the message fires the listener gets type 0, later moves report type
 * 1, and up or cancel report type 2. onTouchEvent always returns false, so it never consumes
 * events.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import androidx.annotation.UiThread;

/**
 * 单指按下 500ms 内未明显移动则触发长按，之后的移动回调拖动，抬起或取消时回调结束
 */

@UiThread
public final class LongPressDetector extends GestureHandler<LongPressDetector.LongPressListener> {

    private final static int THRESHOLD = 10; //长按判定期间允许的最大移动距离
    public MotionEvent initialEvent;
    public Handler longPressHandler;
    public boolean longPressTriggered = false;

    public interface LongPressListener {

        boolean onLongPress2(int x, int y, int which);

    }

    public LongPressDetector(Context context, AndroidGesturesManager manager) {
        super(context, manager);
        // Created without a Looper, so messages run on the creating thread's looper. currentEvent
        // is read when the message fires, so the reported point is the latest event, not the down.
        longPressHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (listener != null) {
                    MotionEvent moveEvent = currentEvent;
                    if (moveEvent == null) {
                        return false;
                    }
                    longPressTriggered = true;
                    listener.onLongPress2((int) moveEvent.getX(), (int) moveEvent.getY(), 0);
                }
                return false;
            }
        });
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case 0: {
                if (motionEvent.getPointerCount() <= 1) {
                    if (initialEvent != null) {
                        initialEvent.recycle();
                        initialEvent = null;
                    }
                    // This copy is the origin for later movement distances.
                    initialEvent = MotionEvent.obtain(motionEvent);
                    longPressHandler.sendEmptyMessageDelayed(0, 500);
                    break;
                }
                break;
            }
            case 2: {
                int x = 0;
                // A move with no stored origin becomes the origin, so both offsets are 0 and the
                // distance is 0.
                if (initialEvent == null) {
                    initialEvent = MotionEvent.obtain(motionEvent);
                } else {
                    x = (int) motionEvent.getX() - (int) initialEvent.getX();
                }
                int y = (int) motionEvent.getY() - (int) initialEvent.getY();
                // Coordinates are truncated to ints first; a move 6 right and 8 down gives
                // distance 10, which is not below THRESHOLD and cancels a pending press.
                double distance = Math.sqrt((double) (x * x + y * y));
                if (longPressHandler.hasMessages(0) && distance < THRESHOLD) {
                    break;
                } else if (!longPressHandler.hasMessages(0) && longPressTriggered) {
                    if (listener != null) {
                        listener.onLongPress2((int) currentEvent.getX(), (int) currentEvent.getY(), 1);
                    }
                } else {
                    longPressHandler.removeMessages(0);
                    longPressTriggered = false;
                }
                break;
            }
            case 1: {
                // Type 2 is sent on every up while a listener is set, even if no long press fired.
                longPressTriggered = false;
                longPressHandler.removeMessages(0);
                if (listener != null)
                    listener.onLongPress2((int) currentEvent.getX(), (int) currentEvent.getY(), 2);
                if (initialEvent != null) {
                    initialEvent.recycle();
                    initialEvent = null;
                }
                break;
            }

            // Unlike up, cancel keeps initialEvent; the next down replaces it.
            case 3: {
                longPressTriggered = false;
                longPressHandler.removeMessages(0);
                if (listener != null)
                    listener.onLongPress2((int) currentEvent.getX(), (int) currentEvent.getY(), 2);
                break;
            }
            case 5: {
                longPressTriggered = false;
                longPressHandler.removeMessages(0);
                break;
            }



        }
        return false;
    }

}
