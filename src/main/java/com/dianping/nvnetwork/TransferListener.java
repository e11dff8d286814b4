/*
 * Reports a request's transfer progress as transferred and total counts, then its completion.
 */
package com.dianping.nvnetwork;

/**
 * 文件传输监听器
 */
public interface TransferListener extends BaseListener {

    void onProgress(Request req, int transfered, int total);

    void onFinish(Request request);

}
