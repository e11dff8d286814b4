/*
 * Receives user-action strings from UserActionTracker, cuts each one to at most 1024 characters,
 * and queues it on the owning PageStackTrace's pendingStacks until the next save.
 */
package com.meituan.metrics.traffic.trace;

import com.meituan.android.common.metricx.helpers.UserActionTracker;

public final class PageStackSink implements
        UserActionTracker.ActionSink {

    public final PageStackTrace owner;

    // queues the entry, cut to at most 1024 characters
    public final void onAction(String trimmed) {
        if (trimmed.length() > 1024) {
            trimmed = trimmed.substring(0, 1024);
        }
        // This is a non-blocking offer onto an unbounded concurrent queue.
        this.owner.pendingStacks.offer(trimmed);
    }

    public PageStackSink(PageStackTrace owner) {
        this.owner = owner;
    }

}
