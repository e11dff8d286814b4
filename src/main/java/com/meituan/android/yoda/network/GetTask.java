/*
 * Carries the arguments of a GET request and, when run, passes them unchanged to the requester's
 * current Retrofit client, which reports through the given holder. Nothing is sent if the
 * requester has no client at that moment.
 */
package com.meituan.android.yoda.network;

import com.meituan.android.yoda.interfaces.FaceVerifyHolder;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;

import java.util.HashMap;

public final class GetTask implements Runnable {

    public final MobileNetRequester service;
    public final String sessionId;
    public final int code;
    public final String name;
    public final String path;
    public final String type;
    public final boolean encrypted;
    public final HashMap headers;
    public final FaceVerifyHolder callback;

    public GetTask(MobileNetRequester service, String sessionId, int code, String name, String path, String type, boolean encrypted, HashMap headers, FaceVerifyHolder callback) {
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
        // Reading the field at run time means that a client set on the requester after this task
        // was built is still the one used.
        RetrofitClient client = service.retrofitClient;
        if (client != null) {
            client.get(sessionId, code, name, path, type, encrypted, headers, callback);
        }
    }

}
