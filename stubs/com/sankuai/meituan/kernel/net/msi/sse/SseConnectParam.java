/** Stand-in for the maker's network kernel: the arguments of SseTask.start. */
package com.sankuai.meituan.kernel.net.msi.sse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class SseConnectParam {
    public String url;
    public String method;
    /** The request body: a string goes as it is, anything else as JSON. */
    public JsonElement data;
    /** Query parameters added to the url. */
    public Map<String, String> param;
    public Map<String, String> header;
    /** The MT container's own options. */
    public JsonObject _mt;
}
