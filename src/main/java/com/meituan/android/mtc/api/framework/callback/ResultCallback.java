/*
 * Nothing is sent anywhere: each event is serialised into the inherited result field. Success and
 * failure both overwrite it, so only the last call's JSON remains.
 */
package com.meituan.android.mtc.api.framework.callback;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.api.framework.MTCEvent;

/**
 * 保存序列化后结果数据的回调
 */
public final class ResultCallback extends BaseCallback {
    public ResultCallback(String name) {
        this.callbackName = name;
    }

    @Override
    public final void onSuccess(@NonNull MTCEvent<?> event) {
        this.result = event.toJson(gson);
    }

    @Override
    public final void onFailure(@NonNull MTCEvent<?> event) {
        this.result = event.toJson(gson);
    }
}
