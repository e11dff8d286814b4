/*
 * Adapts a UuidCallback to the uuid library's listener, passing each notified UUID to onResult and
 * ignoring the context; a null callback drops notifications.
 */
package com.meituan.android.common.horn.extra.uuid;

import android.content.Context;

import com.meituan.uuid.UUIDListener;

public final class UuidCallbackAdapter implements UUIDListener {

    public final UuidCallback callback;

    public UuidCallbackAdapter(UuidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void notify(Context context, String uuid) {
        UuidCallback listener = this.callback;
        if (listener != null) {
            listener.onResult(uuid);
        }
    }
}
