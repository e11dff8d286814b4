/*
 * Carries the result of a parent-container call back to the calling MSI context. A success string
 * is parsed according to the request type. A failure string is read as JSON for its code, errno
 * and msg fields, and defaults fill in any field that is absent or cannot be read.
 */
package com.meituan.msi.container.nested.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.api.FailCallback;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.container.nested.utils.NestedDataParser;

public final class InvokeParentCallback implements FailCallback {

    private final MsiContext context;
    private final InvokeParentParam param;

    InvokeParentCallback(MsiContext context, InvokeParentParam param) {
        this.context = context;
        this.param = param;
    }

    public final void onSuccess(Object result) {
        String data = (String) result;
        context.F(NestedDataParser.parseData(param.type, data));
    }

    @Override
    public final void onFail(Object error) {
        String errMsg = (String) error;
        JsonObject jsonObject;
        try {
            // Text that is not a JSON object throws here and leaves an empty object, so every
            // default below applies.
            jsonObject = new JsonParser().parse(errMsg).getAsJsonObject();
        } catch (Exception e) {
            jsonObject = new JsonObject();
        }
        try {
            // Example: the error text {"code":404} gives httpCode 404, errCode 20001 and the raw
            // text as the message.
            int httpCode = jsonObject.has("code") ? jsonObject.get("code").getAsInt() : 500;
            int errCode = jsonObject.has("errno") ? jsonObject.get("errno").getAsInt() : 20001;
            String errMsgParent = jsonObject.has("msg") ? jsonObject.get("msg").getAsString() : errMsg;
            context.v(httpCode, errMsgParent, MsiErrors.c(errCode));
        } catch (Exception e) {
            context.A(errMsg, MsiErrors.c(20001));
        }
    }
}
