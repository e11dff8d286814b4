/*
 * Delays a scroll by one more pass through the message queue. When run, it posts a
 * ScrollToPositionTask for the same position on the adapter's RecyclerView, so the scroll comes
 * after work already queued there.
 */
package com.fenrevik.aiyum.page.home.adapter;

/** RecyclerView 跳转到目标 position */
public final class PostScrollRunnable implements Runnable {
    public final HomeFeedAdapter owner;
    public final int position;

    public PostScrollRunnable(HomeFeedAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        HomeFeedAdapter owner = this.owner;
        int position = this.position;
        owner.recyclerView.post(new ScrollToPositionTask(owner, position));
    }
}
