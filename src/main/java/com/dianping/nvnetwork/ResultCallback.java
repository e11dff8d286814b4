/*
 * Receives a tunnel call's events, each tied to its RequestTask, except onError, which gets only
 * the throwable.
 */
package com.dianping.nvnetwork;

import com.dianping.nvtunnelkit.exception.ChannelException;

/**
 * 隧道调用回调
 */
public interface ResultCallback {

    void onStart(RequestTask task);

    void onSuccess(RequestTask task);

    void onData(RequestTask task, String data);

    void onFailure(RequestTask task, ChannelException err);

    void onError(Throwable throwable);

}
