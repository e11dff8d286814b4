/*
 * For a response from a re-executed request, stores it on the task of the owning RetryFunc and
 * sets its time interval to elapsed time minus queue wait. The response itself passes on
 * unchanged.
 */
package com.dianping.nvnetwork;

import rx.functions.Func1;

public final class ElapsedTimeMapper implements Func1<Response, Response> {
    public final RetryFunc parent;

    public ElapsedTimeMapper(RetryFunc parent) {
        this.parent = parent;
    }

    @Override
    public Response call(Response response) {
        parent.task.response = response;
        long waitElapsed = parent.request.getWaitEndTime() - parent.request.getWaitStartTime();
        parent.task.costTime = System.currentTimeMillis() - parent.task.startTime - (waitElapsed > 0 ? waitElapsed : 0);
        response.setTimeInterval(parent.task.costTime);
        return response;
    }
}
