/** Stand-in for the maker's network SDK (NV): the order of queued requests, higher priority first, then the longest waiting. */
package com.dianping.nvnetwork.fork;

import com.dianping.nvnetwork.Request;

import java.util.Comparator;

public final class RequestComparator implements Comparator<Request> {
    public static final RequestComparator INSTANCE = new RequestComparator();

    private RequestComparator() {
    }

    @Override
    public int compare(Request a, Request b) {
        if (a.getPriority() != b.getPriority()) {
            return Integer.compare(b.getPriority(), a.getPriority());
        }
        return Long.compare(a.getWaitStartTime(), b.getWaitStartTime());
    }
}
