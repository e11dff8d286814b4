/*
 * Holds the arguments of an audio upload so the upload can run later as a Runnable, then forwards
 * them unchanged to the requester's Retrofit client. The MIME type is always audio/wav, whatever
 * file is given.
 */
package com.meituan.android.yoda.network;

import com.meituan.android.yoda.interfaces.FaceVerifyHolder;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;

import java.io.File;
import java.util.HashMap;

public final class AudioUploadTask implements Runnable {

    public final MobileNetRequester service;
    public final String sessionId;
    public final int code;
    public final String name;
    public final String path;
    public final String type;
    public final File file;
    public final String mimeType;
    public final boolean encrypted;
    public final HashMap headers;
    public final FaceVerifyHolder callback;

    public AudioUploadTask(MobileNetRequester service,
                           String sessionId,
                           int code,
                           String name,
                           String path,
                           String type,
                           File file,
                           boolean encrypted,
                           HashMap headers,
                           FaceVerifyHolder callback) {
        this.service = service;
        this.sessionId = sessionId;
        this.code = code;
        this.name = name;
        this.path = path;
        this.type = type;
        this.file = file;
        this.mimeType = "audio/wav";
        this.encrypted = encrypted;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The client is read from the requester when the task runs, not when it is built, so the
        // client present at that moment is used. If it is null, the upload is dropped and the
        // callback is never handed to anything.
        RetrofitClient client = service.retrofitClient;
        if (client != null) {
            client.uploadAudio(sessionId, code, name, path, type, file, encrypted, headers, callback);
        }
    }

}
