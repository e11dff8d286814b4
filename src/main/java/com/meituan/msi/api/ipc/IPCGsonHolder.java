/*
 * Shared Gson instance that writes null fields as explicit JSON nulls.
 */
package com.meituan.msi.api.ipc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class IPCGsonHolder {
    public static final Gson gson = new GsonBuilder().serializeNulls().create();
}
