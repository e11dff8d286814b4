/*
 * Runnable that asks the requester's Retrofit client to send the callback for a session, reporting
 * through the given holder.
 */
package com.meituan.android.yoda.network;

import com.meituan.android.yoda.interfaces.FaceVerifyHolder;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;

public final class CallbackTask implements Runnable {

    public final MobileNetRequester service;
    public final String sessionId;
    public final FaceVerifyHolder callback;

    public CallbackTask(MobileNetRequester service, String sessionId, FaceVerifyHolder callback) {
        this.service = service;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The client is read when the task runs; if it is null, the call is skipped.
        RetrofitClient client = service.retrofitClient;
        if (client != null) {
            client.sendCallback(sessionId, callback);
        }
    }

}
