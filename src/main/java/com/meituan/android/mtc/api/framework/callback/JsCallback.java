/*
 * Both outcomes take the same path here. The event is serialised to JSON with the inherited Gson,
 * then passed with the stored callback name to NativeBridge.mtcExecuteJs.
 */
package com.meituan.android.mtc.api.framework.callback;

import androidx.annotation.NonNull;

import com.meituan.android.mtc.NativeBridge;
import com.meituan.android.mtc.api.framework.MTCEvent;

public final class JsCallback extends BaseCallback {
    public JsCallback(String name) {
        this.callbackName = name;
    }

    @Override
    public final void onSuccess(@NonNull MTCEvent<?> event) {
        String arguments = event.toJson(gson);
        NativeBridge.getInstance().mtcExecuteJs(callbackName, arguments);
    }

    @Override
    public final void onFailure(@NonNull MTCEvent<?> event) {
        String arguments = event.toJson(gson);
        NativeBridge.getInstance().mtcExecuteJs(callbackName, arguments);
    }
}
