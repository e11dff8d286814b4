/*
 * Keeps a process-wide map from broadcast receivers to callbacks, reached through a lazily created
 * singleton.
 */
package com.meituan.passport;

import android.content.BroadcastReceiver;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.HashMap;

public final class BroadcastCallbackManager {
    public static volatile BroadcastCallbackManager instance;
    public final HashMap<BroadcastReceiver, ReceiverCallback> callbacks = new HashMap<>();

    public interface ReceiverCallback {
        void onIntentReceived(Intent intent);

        void onIntentHandled(Intent intent);
    }

    /**
     * Double-checked locking on the class; the volatile field makes the fully built instance
     * visible to other threads.
     */
    public static BroadcastCallbackManager getInstance() {
        if (instance == null) {
            synchronized (BroadcastCallbackManager.class) {
                if (instance == null) {
                    instance = new BroadcastCallbackManager();
                }
            }
        }
        return instance;
    }

    public final void registerCallback(BroadcastReceiver receiver, @NonNull ReceiverCallback callback) {
        HashMap<BroadcastReceiver, ReceiverCallback> hashMap = this.callbacks;
        // Only a receiver already present as a key gets its callback replaced, and only when the
        // new one is a different object.
        if (hashMap.containsKey(receiver) && callback != hashMap.get(receiver)) {
            hashMap.put(receiver, callback);
        }
    }

    public final void unregisterCallback(BroadcastReceiver receiver, ReceiverCallback callback) {
        HashMap<BroadcastReceiver, ReceiverCallback> hashMap = this.callbacks;
        if (hashMap.containsKey(receiver) && hashMap.get(receiver) == callback) {
            // The key is kept with a null value instead of being removed, so a later
            // registerCallback for the same receiver still finds it and can store a new callback.
            hashMap.put(receiver, null);
        }
    }
}
