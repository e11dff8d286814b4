/*
 * Carries the arguments of a POST request and, when run, hands them unchanged to the requester's
 * current Retrofit client, which reports the outcome through the given holder. If the requester
 * has no client when the task runs, the request is not sent at all.
 */
package com.meituan.android.yoda.network;

import com.meituan.android.yoda.interfaces.FaceVerifyHolder;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;

import java.util.HashMap;

public final class PostTask implements Runnable {

    public final MobileNetRequester service;
    public final String sessionId;
    public final int code;
    public final String name;
    public final String path;
    public final String type;
    public final boolean encrypted;
    public final HashMap headers;
    public final FaceVerifyHolder callback;

    public PostTask(MobileNetRequester service, String sessionId, int code, String name, String path, String type, boolean encrypted, HashMap headers, FaceVerifyHolder callback) {
        this.service = service;
        this.sessionId = sessionId;
        this.code = code;
        this.name = name;
        this.path = path;
        this.type = type;
        this.encrypted = encrypted;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The client is taken from the requester only at run time, so the task uses whatever
        // client the requester holds at that moment.
        RetrofitClient client = service.retrofitClient;
        if (client != null) {
            client.post(
                    sessionId,
                    code,
                    name,
                    path,
                    type,
                    encrypted,
                    headers,
                    callback);
        }
    }

}
