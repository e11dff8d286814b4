/** Stand-in for the maker's JS bridge IPC: the type of a reply from the main process (its result still as JSON). */
package com.meituan.msi.api.ipc;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.meituan.msi.bean.IPCInvokeResponse;

public final class IPCResponseTypeToken extends TypeToken<IPCInvokeResponse<JsonElement>> {
}
