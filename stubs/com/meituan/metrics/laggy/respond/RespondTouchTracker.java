/** Stand-in for the metrics SDK's respond-lag touch tracker: the touch callback the dispatcher attaches to each shown page. */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.view.Choreographer;
import android.view.MotionEvent;

import com.meituan.metrics.view.event.ViewTouchRecorder;
import com.meituan.metrics.window.callback.BeforeTouchListener;

/**
 * Times taps for the respond-lag listeners: a finished tap starts a response, the next drawn frame
 * ends it. Before dispatch, while the window still holds its touch targets, the touched views go to the
 * view touch recorder for the response event's touch info.
 */
public final class RespondTouchTracker {
    public final BeforeTouchListener touchCallback = new BeforeTouchListener() {
        @Override
        public void beforeTouch(Activity activity, MotionEvent event) {
            ViewTouchRecorder.SingletonHolder.INSTANCE.recordAndFindViewTouchEvent(activity, event, "response_view_event");
        }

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
