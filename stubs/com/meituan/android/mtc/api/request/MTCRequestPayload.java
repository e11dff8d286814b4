/** Stand-in for the maker's canvas bridge request payload: the request the canvas asks for. */
package com.meituan.android.mtc.api.request;

import com.google.gson.JsonObject;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

public class MTCRequestPayload extends MTCBasePayload {
    public String taskId;
    public String url;
    public JsonObject header;
    public String method;
    public long timeout;
    public String dataType;
    public String responseType;
    public String data;
    public boolean mtSecuritySign;
    public boolean mtSecuritySiua;
}
