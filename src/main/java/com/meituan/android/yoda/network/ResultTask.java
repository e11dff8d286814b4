/*
 * Runnable that sends a session's result to the given path through the requester's Retrofit
 * client, reporting to the holder.
 */
package com.meituan.android.yoda.network;

import com.meituan.android.yoda.interfaces.FaceVerifyHolder;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;

public final class ResultTask implements Runnable {

    public final MobileNetRequester service;
    public final String sessionId;
    public final String path;
    public final FaceVerifyHolder callback;

    public ResultTask(MobileNetRequester service, String sessionId, String path, FaceVerifyHolder callback) {
        this.service = service;
        this.sessionId = sessionId;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Read at run time; a null client means the result is not sent.
        RetrofitClient client = service.retrofitClient;
        if (client != null) {
            client.sendResult(sessionId, path, callback);
        }
    }

}
