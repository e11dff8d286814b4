/*
 * Remeasures a recommend container at its current width with unbounded height and lays it out
 * again in place. It then reports the measured height as a RecommendHeightChangeEvent through the
 * container's event dispatcher. When no dispatcher is set, it only logs a warning.
 */
package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion;

import android.view.View;

import com.dianping.networklog.Logan;
import com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.event.RecommendHeightChangeEvent;

public final class RecommendLayoutRunnable implements Runnable {

    public final RecommendContainerView view;

    public RecommendLayoutRunnable(RecommendContainerView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Width stays exact and height is UNSPECIFIED, so the content reports its full natural
        // height. For example, width 1080 is kept and the height grows to fit the children.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(),
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        // Left and top stay fixed, and right and bottom follow the measured size. A 1080×400
        // measurement at left 0 and top 200 gives right 1080 and bottom 600.
        view.layout(view.getLeft(), view.getTop(),
                view.getLeft() + view.getMeasuredWidth(),
                view.getTop() + view.getMeasuredHeight());

        int measuredHeight = view.getMeasuredHeight();
        if (view.eventDispatcher != null) {
            RecommendHeightChangeEvent heightChangeEvent = new RecommendHeightChangeEvent();
            heightChangeEvent.setHeight(measuredHeight);
            view.eventDispatcher.dispatchEvent(heightChangeEvent.getEventName(), heightChangeEvent.getEventData());
        } else {
            Logan.w("RecommendView sendHeightChangeEvent eventDispatcher is null", 3);
        }
    }
}
