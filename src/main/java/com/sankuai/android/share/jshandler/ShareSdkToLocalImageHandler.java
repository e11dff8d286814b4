/*
 * Serves a page's request to stage an image for sharing. It reads the url argument in whichever
 * JSON form it arrives, caches the base64 part and answers with a generated fileKey. A missing,
 * null or empty url ends in jsCallbackError with code -1, and nothing is cached.
 */
package com.sankuai.android.share.jshandler;

import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.util.ShareLog;
import com.sankuai.common.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSdkToLocalImageHandler extends BaseJsHandler {

    private static final int ERROR_CODE = -1;

    @Override
    public void exec() {
        // The value may be a String, a Gson JsonPrimitive or some other object; JsonNull or a
        // missing key leaves base64Url null.
        final Object base64UrlObj = JsonUtils.getValue(jsBean().argsJson, "url");
        String base64Url = null;
        if (base64UrlObj != null) {
            if (base64UrlObj instanceof String) {
                base64Url = (String) base64UrlObj;
            } else if (base64UrlObj instanceof JsonPrimitive) {
                base64Url = ((JsonPrimitive) base64UrlObj).getAsString();
            } else if (!(base64UrlObj instanceof JsonNull)) {
                base64Url = String.valueOf(base64UrlObj);
            }
        }
        if (TextUtils.isEmpty(base64Url)) {
            ShareLog.log("base64Url is empty");
            jsCallbackError(ERROR_CODE, "base64Url is empty");
            return;
        }
        // Store the base64 payload (the part after the data-URL comma) under a generated key
        final String fileKey;
        if (TextUtils.isEmpty(base64Url)) {
            fileKey = "";
        } else {
            final String[] parts = base64Url.split(",");
            // split keeps the second comma-separated piece: "data:image/png;base64,AAAA" stores
            // "AAAA", and a string with no comma is stored whole.
            final String base64Data = parts.length >= 2 ? parts[1] : base64Url;
            // Two calls within the same millisecond produce the same key.
            fileKey = System.currentTimeMillis() + "_share_key";
            ShareImageUtils.cache.put(fileKey, base64Data);
        }
        if (TextUtils.isEmpty(fileKey)) {
            ShareLog.log("key is empty");
            jsCallbackError(ERROR_CODE, "base64Url is empty");
            return;
        }
        // The page gets back only the key; the base64 data stays in ShareImageUtils.cache.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileKey", fileKey);
        } catch (JSONException ignored) {
        }
        ShareLog.log("result:" + jsonObject);
        jsCallback(jsonObject);
    }

    @Override
    public String getSignature() {
        return "C4ntlyugzbkcNYZ2srT0TBxUeswD/ykwhPc5G3B1qLxrlb46CRSLWjC6eHIDAOOWT12UNIXWtyawyZG6G5Tp9g==";
    }
}
