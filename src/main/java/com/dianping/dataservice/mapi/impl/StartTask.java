/*
 * Runnable that signals a request's start by calling TransferListener.onFinish on its listener,
 * which is cast and so must implement TransferListener.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.nvnetwork.BaseListener;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.TransferListener;

public final class StartTask implements Runnable {
    public final BaseListener listener;
    public final Request request;
    public StartTask(BaseListener listener, Request request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void run() {
        //listener为TransferListener实例
        ((TransferListener)listener).onFinish(request);
    }
}
