/**
 * Stand-in for the maker's risk-verification SDK: its client of the verification server. The
 * server is not part of this project, so, as YodaConfirm does, every request is answered with an
 * error ("not available") on the main thread; no verification step passes.
 */
package com.meituan.android.yoda.network.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.yoda.interfaces.FaceVerifyHolder;
import com.meituan.android.yoda.retrofit.Error;

import java.io.File;
import java.util.HashMap;

public final class RetrofitClient {
    private static final int ERROR_UNAVAILABLE = -1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The application context once init has run; null again after release. */
    public Context client;

    public static final class Holder {
        public static final RetrofitClient INSTANCE = new RetrofitClient();

        private Holder() {
        }
    }

    private RetrofitClient() {
    }

    public synchronized void init(Context context) {
        client = context.getApplicationContext();
    }

    public synchronized void release(Context context) {
        client = null;
    }

    public void get(String requestCode, int id, String name, String path, String type, boolean encrypted,
                    HashMap headers, FaceVerifyHolder callback) {
        refuse(requestCode, callback);
    }

    public void post(String requestCode, int id, String name, String path, String type, boolean encrypted,
                     HashMap headers, FaceVerifyHolder callback) {
        refuse(requestCode, callback);
    }

    public void uploadAudio(String requestCode, int id, String name, String path, String type, File file,
                            boolean encrypted, HashMap headers, FaceVerifyHolder callback) {
        refuse(requestCode, callback);
    }

    public void sendResult(String requestCode, String path, FaceVerifyHolder callback) {
        refuse(requestCode, callback);
    }

    public void sendCallback(String requestCode, FaceVerifyHolder callback) {
        refuse(requestCode, callback);
    }

    private static void refuse(String requestCode, FaceVerifyHolder callback) {
        if (callback == null) {
            return;
        }
        Error error = new Error(ERROR_UNAVAILABLE, "verification not available");
        error.requestCode = requestCode;
        MAIN.post(() -> callback.onError(requestCode, error));
    }
}
