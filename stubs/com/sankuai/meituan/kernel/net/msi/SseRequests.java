/** Stand-in for the maker's network kernel: builds the request of an SseTask (url with query, headers, body). */
package com.sankuai.meituan.kernel.net.msi;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiRequest;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import okhttp3.internal.http.HttpMethod;

public final class SseRequests {
    /** Retrofit needs a base URL; every SSE request carries its own full URL. */
    public static final HttpUrl baseUrl = HttpUrl.parse("http://localhost/");

    private SseRequests() {
    }

    public static String appendQuery(String url, Map<String, String> param) {
        if (param == null || param.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /** The url in the encoded form OkHttp sends; one it can't parse is left for the connect to refuse. */
    public static String processUrl(String url, JsonObject mt, ApiRequest request) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : parsed.toString();
    }

    /** Drops the entries a header can't hold (no name or no value). */
    public static void processHeaders(Map<String, String> headers, JsonObject mt, ApiRequest request) {
        for (Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getKey() == null || entry.getKey().isEmpty() || entry.getValue() == null) {
                it.remove();
            }
        }
    }

    /** A string goes as it is, any other JSON as its text; null stays null. */
    public static String convertData(JsonElement data) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return data.isJsonPrimitive() && data.getAsJsonPrimitive().isString() ? data.getAsString() : data.toString();
    }

    /**
     * The body for a method that takes one (null for GET and HEAD). Without a content type, JSON data
     * goes as application/json and a string as text/plain; a missing body is sent empty when
     * emptyIfMissing.
     */
    public static RequestBody createRequestBody(String method, JsonElement data, String body, String contentType,
                                                String charset, boolean emptyIfMissing) {
        if (!HttpMethod.permitsRequestBody(method) || (body == null && !emptyIfMissing)) {
            return null;
        }
        if (contentType == null) {
            contentType = data != null && !data.isJsonNull() && !(data.isJsonPrimitive() && data.getAsJsonPrimitive().isString())
                    ? "application/json" : "text/plain";
        }
        Charset encoding = charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
        return RequestBodyBuilder.build(body == null ? new byte[0] : body.getBytes(encoding), contentType);
    }
}
