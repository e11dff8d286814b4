/** Stand-in for the maker's clipboard SDK: copies text to Android's ClipboardManager once a context is known. */
package com.meituan.android.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.ArrayList;

public final class ClipboardHelper {
    public interface InitReadyCallback {
        void onInitReady();
    }

    /** Callbacks waiting for a context; they run when one is registered. */
    public static final ArrayList<InitReadyCallback> initReadyCallbacks = new ArrayList<>();
    private static volatile Context appContext;

    private ClipboardHelper() {
    }

    public static void registerInitReadyCallback(Context context, InitReadyCallback callback) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (appContext == null) {
            synchronized (initReadyCallbacks) {
                initReadyCallbacks.add(callback);
            }
            return;
        }
        ArrayList<InitReadyCallback> ready;
        synchronized (initReadyCallbacks) {
            ready = new ArrayList<>(initReadyCallbacks);
            initReadyCallbacks.clear();
        }
        for (InitReadyCallback waiting : ready) {
            waiting.onInitReady();
        }
        if (callback != null) {
            callback.onInitReady();
        }
    }

    public static void copyText(String scene, String label, String content, String token, ClipboardCallback callback) {
        Context context = appContext;
        try {
            ClipboardManager manager = context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager == null) {
                if (callback != null) callback.onFail(-1, new IllegalStateException("no clipboard"));
                return;
            }
            manager.setPrimaryClip(ClipData.newPlainText(label, content));
            if (callback != null) callback.onSuccess();
        } catch (Exception e) {
            if (callback != null) callback.onFail(-1, e);
        }
    }
}
