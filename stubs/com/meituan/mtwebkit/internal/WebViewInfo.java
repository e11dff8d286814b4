/** Stand-in for the maker's WebView engine: its load state (-1 until an engine package is taken) and the folder its files live in. */
package com.meituan.mtwebkit.internal;

public final class WebViewInfo {
    public static final String webViewDir = "mtwebview";
    public static final String tag = "MTWebViewManager";
    private static volatile int initState = -1;

    private WebViewInfo() {
    }

    public static int getInitState() {
        return initState;
    }

    public static void markInited() {
        initState = 1;
    }

    /** The engine package in use; null until one is taken. */
    public static android.content.pm.PackageInfo getPackageInfo() {
        return initState == 1 ? MTWebViewConfigManager.getPackageInfo() : null;
    }

    /** 1 when the engine package runs, 0 when pages use the system WebView. */
    public static int getMode() {
        return initState == 1 ? 1 : 0;
    }

    /** Told how an update check ended: its code and result. */
    public interface Callback<T> {
        void onResult(int code, T result);
    }

    /** Forwards to a callback that may be absent. */
    public static final class CallbackWrapper<T> implements Callback<T> {
        private final Callback<T> callback;

        public CallbackWrapper(Callback<T> callback) {
            this.callback = callback;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onResult(int code, Object result) {
            if (callback != null) {
                callback.onResult(code, (T) result);
            }
        }
    }
}
