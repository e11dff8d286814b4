/**
 * Stand-in for the maker's risk-verification SDK: the entry of a verification. The verification
 * pages and their server are not part of this project, so every verification ends with an error
 * ("not available") on the main thread; none is ever passed.
 */
package com.meituan.android.yoda;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.retrofit.Error;

public final class YodaConfirm {
    private static final int ERROR_UNAVAILABLE = -1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final YodaResponseListener listener;
    private YodaBusinessConfig businessConfig;
    private String requestCode;

    private YodaConfirm(YodaResponseListener listener) {
        this.listener = listener;
    }

    public static YodaConfirm getInstance(FragmentActivity activity, YodaResponseListener listener) {
        return new YodaConfirm(listener);
    }

    public static YodaConfirm getInstance(Fragment fragment, YodaResponseListener listener) {
        return new YodaConfirm(listener);
    }

    public YodaConfirm registerBusinessUIConfig(YodaBusinessConfig config) {
        businessConfig = config;
        com.meituan.android.yoda.config.ui.UiConfig.getInstance().businessConfig = config;
        return this;
    }

    public void startConfirm(String requestCode) {
        this.requestCode = requestCode;
        fail(listener, requestCode);
    }

    /** Starts a verification asked for by a server reply. */
    public static void interceptConfirm(Context context, String requestCode, YodaResponseListener listener) {
        fail(listener, requestCode);
    }

    /** Whether verifications asked for by server replies can be shown; never here. */
    public static boolean isInterceptReady() {
        return false;
    }

    public static String getVersion() {
        return "0.0.0";
    }

    /** Hands a verification result to the listener of {@code confirm}. */
    public static void onConfirmResult(YodaConfirm confirm, Object result) {
        YodaResponseListener l = confirm.listener;
        if (l == null) {
            return;
        }
        if (result instanceof Error) {
            l.onError(confirm.requestCode, (Error) result);
        } else if (result == null) {
            l.onCancel(confirm.requestCode);
        } else {
            l.onYodaResponse(confirm.requestCode, String.valueOf(result));
        }
    }

    private static void fail(final YodaResponseListener listener, final String requestCode) {
        Log.w("Yoda", "verification " + requestCode + " is not available in this build");
        if (listener == null) {
            return;
        }
        MAIN.post(() -> {
            Error error = new Error(ERROR_UNAVAILABLE, "verification not available");
            error.requestCode = requestCode;
            listener.onError(requestCode, error);
        });
    }
}
