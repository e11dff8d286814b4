package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.view.Choreographer;
import android.view.MotionEvent;

import com.meituan.metrics.window.callback.AfterTouchListener;

/**
 * Times taps for the respond-lag listeners: a finished tap starts a response, the next drawn frame
 * ends it.
 */
public final class RespondTouchTracker {
    public final AfterTouchListener touchCallback = new AfterTouchListener() {
        @Override
        public void afterTouch(Activity activity, MotionEvent event) {
            if (activity == null || event.getActionMasked() != MotionEvent.ACTION_UP) {
                return;
            }
            final int hashcode = activity.hashCode();
            // The event time is on the uptime clock, as the listeners expect.
            final long startTime = event.getEventTime();
            final RespondLaggyDispatcher dispatcher = RespondLaggyDispatcher.getInstance();
            for (RespondLaggyListener listener : dispatcher.listeners) {
                if (listener.isEnable()) {
                    listener.onResponseStart(hashcode, startTime);
                }
            }
            Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    for (RespondLaggyListener listener : dispatcher.listeners) {
                        if (listener.isEnable()) {
                            listener.onResponseEnd(hashcode, startTime);
                        }
                    }
                }
            });
        }
    };
}
