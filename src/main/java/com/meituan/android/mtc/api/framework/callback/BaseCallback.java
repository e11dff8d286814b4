/*
 * Base for callbacks that take an event on success or on failure. Subclasses share a name, a
 * result string and one Gson instance used to serialise events.
 */
package com.meituan.android.mtc.api.framework.callback;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.android.mtc.api.framework.MTCEvent;

public abstract class BaseCallback {
    public String result;

    public String callbackName;

    public Gson gson = new Gson();

    public abstract void onSuccess(@NonNull MTCEvent<?> event);

    public abstract void onFailure(@NonNull MTCEvent<?> event);
}
