/*
 * Serves four named calls: HTTP requests, aborting them by task id, and two ways to read common
 * runtime parameters. parseParam turns the raw JSON into a typed event, or null when it cannot be
 * parsed, and dispatch routes by event name. request checks the task id and url, normalises
 * headers, method and body, builds a call and hands it to a background RequestTask, storing the
 * call in pendingRequests under its task id. parseResponse turns a reply into a success payload
 * and drops the task id, while abortRequest cancels a stored call.
 */
package com.meituan.android.mtc.api.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.mtc.api.framework.AbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.meituan.android.mtc.log.MTCLogUtils;
import com.meituan.android.mtc.network.base.MTCFetcherRegistry;
import com.meituan.android.mtc.network.base.fetcher.ParamsFetcher;
import com.meituan.android.mtc.utils.JsonHelper;
import com.meituan.android.mtc.utils.MTCRxScheduledExecutor;
import com.meituan.android.mtc.utils.SourceReader;
import com.meituan.android.mtc.utils.network.NetworkConfig;
import com.meituan.android.mtc.utils.network.SignedRequestInterceptor;
import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.d0;
import com.sankuai.meituan.retrofit2.m0;
import com.sankuai.meituan.retrofit2.q;
import com.sankuai.meituan.retrofit2.t;
import com.sankuai.meituan.retrofit2.u;
import com.sankuai.meituan.retrofit2.raw.c_2;
import com.sankuai.meituan.retrofit2.raw.d_2;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.internal.http.HttpMethod;

public final class RequestApi extends AbstractApi {

    /**
     * 请求的taskId缓存
     */
    @NonNull
    public final ConcurrentHashMap<String, c_2> pendingRequests = new ConcurrentHashMap<>();

    public RequestApi(String apiName) {
        super(apiName);
    }

    @NonNull
    @Override
    public final String[] getEventNames() {
        // These names are the routing keys in parseParam and dispatch; getPublicParams and
        // getPublicParamsSync share one handler.
        return new String[]{"request", "abortRequest", "getPublicParams", "getPublicParamsSync"};
    }

    @Nullable
    @Override
    public final MTCEvent parseParam(@NonNull String eventName, @NonNull String param) {
        // request and abortRequest deserialise into typed events and return null on any parse
        // error; the two parameter getters fall through to the inherited parseEvent.
        switch (eventName) {
            case "request":
                try {
                    // The type token makes the payload come back as MTCRequestPayload, which
                    // request() casts it to.
                    return new Gson().fromJson(param, new RequestPayloadTypeToken().getType());
                } catch (Exception e) {
                    return null;
                }
            case "abortRequest":
                try {
                    return new Gson().fromJson(param, new EventTypeToken().getType());
                } catch (Exception e) {
                    return null;
                }
            default:
                return parseEvent(param);
        }
    }

    @Override
    public final void dispatch(@NonNull String eventName, @NonNull MTCEvent parsedEvent) {
        // An unknown name is ignored and no callback is made.
        switch (eventName) {
            case "abortRequest":
                abortRequest(eventName, parsedEvent);
                break;
            case "getPublicParams":
            case "getPublicParamsSync":
                fetchCommonApiParams(eventName, parsedEvent);
                break;
            case "request":
                request(eventName, parsedEvent);
                break;
            default:
        }
    }

    /**
     * A null or empty task id becomes "". request rejects empty ids before storing anything, so
     * such an abort always ends in the "does not exist" failure.
     */
    private void abortRequest(@NonNull String eventName, @NonNull MTCEvent parsedEvent) {
        /// 停止请求任务
        MTCRequestTaskAbortPayload payload = (MTCRequestTaskAbortPayload) parsedEvent.payload;
        String taskId = TextUtils.isEmpty(payload.taskId) ? "" : payload.taskId;
        if (!pendingRequests.containsKey(taskId)) {
            String errMessage = String.format("taskId [%s] 是不存在的", taskId);
            MTCBaseFailPayload failPayload = new MTCBaseFailPayload(apiName, errMessage);
            failCallback(parsedEvent, new MTCEvent<>(eventName, parsedEvent.callbackId, failPayload, false));
            return;
        }

        Objects.requireNonNull(pendingRequests.get(taskId)).cancel();
        // Success carries a null payload under the caller's callback id.
        succeedCallback(parsedEvent, new MTCEvent<>(eventName, parsedEvent.callbackId, null, true));
    }

    /**
     * Reads the map from the fetcher registered under a fixed key and converts it into the payload
     * class by a JSON round trip. A missing fetcher throws instead of calling back. A conversion
     * error or null result calls back a failure with a null payload.
     */
    private void fetchCommonApiParams(@NonNull String eventName, @NonNull MTCEvent parsedEvent) {
        /// 获取运行时公共参数
        ParamsFetcher paramsFetcher = MTCFetcherRegistry.fetchers.get("meituan");
        if(paramsFetcher == null){
            throw new RuntimeException("mtAppType is unknown: current mtAppType is meituan");
        }

        Map<String, Object> params = paramsFetcher.getParams();
        MTCRequestCommonParamsPayload commonParams;
        try {
            Gson gson = JsonHelper.gson;
            // Serialising the map and parsing it back lets Gson match map keys to payload field
            // names; keys with no matching field are ignored.
            commonParams = gson.fromJson(gson.toJson(params), MTCRequestCommonParamsPayload.class);
        } catch (Exception e) {
            MTCLogUtils.warn("JsonHelper", "fromMap failed: " + e.getMessage());
            commonParams = null;
        }
        // Gson returns null for the text "null", so this covers a null parameter map as well as
        // the caught exception.
        if (commonParams == null) {
            failCallback(parsedEvent, new MTCEvent<>(eventName, parsedEvent.callbackId, null, false));
        } else {
            succeedCallback(parsedEvent, new MTCEvent<>(eventName, parsedEvent.callbackId, commonParams, true));
        }
    }

    /**
     * Each check that fails reports a fail payload with a message and returns before anything is
     * scheduled or stored. Unset values default to method GET, dataType json, responseType text
     * and an empty body.
     */
    private void request(@NonNull String eventName, @NonNull MTCEvent parsedEvent) {
        // 从参数中解析出来url、data等数据
        MTCRequestPayload payload = (MTCRequestPayload) parsedEvent.payload;
        // 校验本地的taskId
        String taskId = payload.taskId;
        if (TextUtils.isEmpty(taskId)) {
            String errMessage = "taskId 不能为空";
            MTCBaseFailPayload failPayload = new MTCBaseFailPayload(apiName, errMessage);
            failCallback(parsedEvent, new MTCEvent<>(eventName, parsedEvent.callbackId, failPayload, false));
            return;
        }
        // 校验请求url
        String originUrl = payload.url;
        if (TextUtils.isEmpty(originUrl)) {
            String errMessage = "url 不能为空";
            MTCBaseFailPayload failPayload = new MTCBaseFailPayload(apiName, errMessage);
            failCallback(parsedEvent, new MTCEvent<>(eventName, parsedEvent.callbackId, failPayload, false));
            return;
        }
        // A non-empty url that HttpUrl.parse rejects fails here, with the url quoted in the
        // message.
        if (HttpUrl.parse(originUrl) == null) {
            String errMessage = String.format("url [%s] is invalid", originUrl);
            MTCBaseFailPayload failPayload = new MTCBaseFailPayload(apiName, errMessage);
            failCallback(parsedEvent, new MTCEvent<>(eventName, parsedEvent.callbackId, failPayload, false));
            return;
        }

        // 校验请求header中的contentType
        JsonObject header = payload.header;
        // A missing header object becomes an empty one, so the lookups and the header map built
        // later never meet null.
        header = header == null ? new JsonObject() : header;
        // The lookup ignores case, so "Content-Type" also counts. When it is
        // missing or empty, application/json is used.
        if (TextUtils.isEmpty(getContentType(header))) {
            // Because this adds a non-empty value, the later lookup when building the body always
            // finds a content type.
            header.addProperty("content-type", "application/json");
        }
        // 确保header的值都不会为null
        Set<String> keys = header.keySet();
        // Each non-empty key whose value JsonHelper.getString reports as empty is rewritten to "",
        // so no header value is null; empty keys are left untouched.
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (TextUtils.isEmpty(JsonHelper.getString(header, key))) {
                header.addProperty(key, "");
            }
        }
        // 获取请求的方法
        String method = payload.method;
        // Only case is normalised, e.g. "post" becomes "POST"; the method name is not otherwise
        // checked.
        method = TextUtils.isEmpty(method) ? "GET" : method.toUpperCase();
        // 请求超时的时间
        long timeout = payload.timeout;
        // response serializer
        String responseSerializer = payload.dataType;
        responseSerializer = TextUtils.isEmpty(responseSerializer) ? "json" : responseSerializer;
        // response type
        String responseType = payload.responseType;
        responseType = TextUtils.isEmpty(responseType) ? "text" : responseType;

        //请求的body
        String data = payload.data;
        // An empty body is logged through checkLoggers and set to ""; otherwise the data is logged
        // at warn level.
        if (TextUtils.isEmpty(data)) {
            MTCLogUtils.checkLoggers("MTCRequestApi", "请求的参数为空");
            data = "";
        } else {
            MTCLogUtils.warn("MTCRequestApi", "data = " + data);
        }

        // For GET, the fields of a JSON-object body become query parameters, but only on http or
        // https urls. A key is added only when the url has no non-empty value for it, e.g. "?a=1"
        // with data {"a":"2","b":"3"} gives "?a=1&b=3". Data that is empty or not an object yields
        // an empty map and leaves the url as it is.
        if ("GET".equals(method)) {
            Map<String, String> params = jsonToMap(data);
            // urlutils 检验是否为常规的url
            if (URLUtil.isNetworkUrl(originUrl) && !params.isEmpty()) {
                // 如果当前的url中已经存在相应的参数，就不再append新的参数，
                // 保留之前url上的参数值
                Uri currentUri = Uri.parse(originUrl);
                Uri.Builder builder = currentUri.buildUpon();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String value = currentUri.getQueryParameter(entry.getKey());
                    // An empty existing value counts as absent, so "?a=" with data {"a":"2"} gives
                    // "?a=&a=2".
                    if (TextUtils.isEmpty(value)) {
                        builder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                originUrl = builder.build().toString();
            }
        }
        // 对于GET是不需要传递body的

        boolean containsRequestBody = HttpMethod.permitsRequestBody(method);
        RequestBody requestBody = null;
        // Only methods other than GET that permit a body get one, so HEAD is sent without a body.
        // Non-form content types send the data as raw bytes. A form type with a JSON-object body
        // is encoded as form fields; anything else is sent raw under the form type.
        if (!"GET".equals(method) && containsRequestBody) {
            // 先从header中拿到contentType参数，如果其参数不存在就设定默认值
            String contentType = getContentType(header);
            // contains() is used, so a value such as "application/x-www-form-urlencoded;
            // charset=utf-8" still takes the form branch.
            if (TextUtils.isEmpty(contentType) || !contentType.contains("application/x-www-form-urlencoded")) {
                contentType = TextUtils.isEmpty(contentType) ? "application/json" : contentType;
                d0 mediaType = d0.b(contentType);
                requestBody = buildRequestBody(mediaType, data);
            } else {
                boolean isJsonObject;
                if (TextUtils.isEmpty(data)) {
                    MTCLogUtils.warn("JsonHelper", "isJsonObject failed: oriJson is empty");
                    isJsonObject = false;
                } else {
                    try {
                        // The data is parsed only to decide whether it is a JSON object; arrays,
                        // primitives and invalid text fall back to the raw string.
                        JsonElement element = new Gson().fromJson(data, JsonElement.class);
                        if (element != null) {
                            isJsonObject = element.isJsonObject();
                        } else {
                            MTCLogUtils.warn("JsonHelper", "isJsonObject failed: element is null");
                            isJsonObject = false;
                        }
                    } catch (Exception e) {
                        MTCLogUtils.warn("JsonHelper", "isJsonObject failed: " + e.getMessage());
                        isJsonObject = false;
                    }
                }
                if (isJsonObject) {
                    q.b_2 formBodyBuilder = new q.b_2();
                    // Each top-level field becomes a form field; if jsonToMap fails it returns an
                    // empty map and the form body has no fields.
                    Map<String, String> map = jsonToMap(data);
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        formBodyBuilder.a(entry.getKey(), entry.getValue());
                    }
                    requestBody = formBodyBuilder.b();
                } else {
                    d0 mediaType = d0.b("application/x-www-form-urlencoded");
                    requestBody = buildRequestBody(mediaType, data);
                }
            }
        }

        // The headers come from the normalised JSON header object, read back through jsonToMap.
        u headers = u.d(jsonToMap(header.toString()));
        // The timeout travels as the retrofit-mt-request-timeout header in decimal, e.g. 5000
        // becomes "5000".
        Request.Builder requestBuilder = new Request.Builder()
                .headers(headers.a)
                .header("retrofit-mt-request-timeout", String.valueOf(timeout));
        requestBuilder.url(originUrl).method(method).body(requestBody);

        // 构建mtRequest的时候，需要传入相关的参数，来完成公共的拦截器处理
        boolean mtSecuritySign = payload.mtSecuritySign;
        boolean mtSecuritySiua = payload.mtSecuritySiua;
        // The payload's mtSecuritySign and mtSecuritySiua flags go into the interceptor that
        // creates the call factory, so each request gets a factory built for its own flags.
        SignedRequestInterceptor mtRequestInterceptor = new SignedRequestInterceptor(NetworkConfig.DEFAULT, mtSecuritySign, mtSecuritySiua);
        c_2 call = CallFactorySingleton.createFactory(mtRequestInterceptor).b(requestBuilder.build());
        // The call is scheduled before it is stored in pendingRequests. The task gets this api,
        // the task id and responseType, which are the inputs parseResponse takes. A repeated task
        // id replaces the earlier call in the map.
        MTCRxScheduledExecutor.runInBackground(new RequestTask(this, call, eventName, parsedEvent, taskId, responseSerializer, responseType));

        // 缓存的逻辑
        pendingRequests.put(taskId, call);
    }

    /**
     * Encodes the string with the Charset from contentType.a(), falling back to UTF-8 when that is
     * null or contentType is null. A null contentType passes "" instead of contentType.a.
     */
    public final RequestBody buildRequestBody(@Nullable d0 contentType, @NonNull String data) {
        Charset charset = StandardCharsets.UTF_8;
        if (contentType != null) {
            charset = contentType.a() != null ? contentType.a() : StandardCharsets.UTF_8;
        }
        byte[] byteArr = data.getBytes(charset);
        return contentType != null ? m0.c(byteArr, contentType.a) : m0.c(byteArr, "");
    }

    @NonNull
    public final Map<String, String> jsonToMap(@NonNull String json) {
        try {
            Map<String, String> map = new Gson().fromJson(json, new MapTypeToken().getType());
            return map == null ? new HashMap<>() : map;
        } catch (Exception e) {
            MTCLogUtils.warn("MTCRequestApi", "stringToMap failed: " + e.getMessage());
            return new HashMap<>();
        }
    }

    /**
     * Scans keys in the object's order and returns the first non-empty value under any casing of
     * "content-type", or "" if none. A matching key with an empty value is skipped, not returned.
     */
    private static String getContentType(@NonNull JsonObject header) {
        for (String key : header.keySet()) {
            if ("content-type".equalsIgnoreCase(key)) {
                String value = JsonHelper.getString(header, key);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return "";
    }

    /**
     * Every reply becomes a success payload, error statuses included. Status code, cookies and
     * headers are always filled, and data holds the body text or, for arraybuffer, lowercase hex.
     * The task id is removed only after the callback; an IOException while reading the body
     * propagates before either step.
     */
    public static void parseResponse(RequestApi abstractApi, String eventName, MTCEvent parsedEvent, String taskId, String responseType, d_2 response) throws java.io.IOException {
        MTCRequestResponsePayload responsePayload = new MTCRequestResponsePayload(abstractApi.apiName);
        responsePayload.statusCode = response.code();
        // 解析cookie和headers
        Pair<JsonArray, JsonObject> cookiesHeaders = parseCookies(response.headers());
        responsePayload.cookies = cookiesHeaders.first;
        responsePayload.header = cookiesHeaders.second;

        String result = "";
        int responseCode = response.code();
        // 204 and 205 replies are not read, so data stays "".
        if (responseCode == 204 || responseCode == 205) {
            MTCLogUtils.warn("MTCRequestApi", "parseResponse failed: " + "response is no content");
        } else {
            ResponseBody body = response.body();
            if (body == null) {
                MTCLogUtils.warn("MTCRequestApi", "parseResponse failed: responseBody is null");
            } else {
                // arraybuffer is matched ignoring case; any other responseType, including the
                // default text, reads the body as a string.
                if ("arraybuffer".equalsIgnoreCase(responseType)) {
                    ByteBuffer source = SourceReader.readToBuffer(body.source(), false);
                    if (source != null) {
                        MTCLogUtils.warn("MTCRequestApi"," response type: arrayBuffer");
                        // 将二进制数据转为十六进制字符串
                        byte[] buffer = source.array();
                        StringBuilder hexBuffer = new StringBuilder();
                        // Each byte is masked to 0..255 and padded to two digits, e.g. bytes 0x0A
                        // and 0xFF give "0aff".
                        for (byte byteBuffer : buffer) {
                            String hex = Integer.toHexString(byteBuffer & 0xFF);
                            if (hex.length() < 2) {
                                hexBuffer.append(0);
                            }
                            hexBuffer.append(hex);
                        }
                        result = hexBuffer.toString();
                    } else {
                        MTCLogUtils.warn("MTCRequestApi", "parseResponse failed: " + "result is empty");
                    }
                } else {
                    String str = body.string();
                    if (!TextUtils.isEmpty(str)) {
                        MTCLogUtils.warn("MTCRequestApi"," response type: text");
                        result = str;
                    } else {
                        MTCLogUtils.warn("MTCRequestApi", "parseResponse failed: " + "result is empty");
                    }
                }
            }
        }
        // An empty body, a null body and a null buffer all leave data as "", the same as an empty
        // reply.
        responsePayload.data = result;

        MTCEvent resultEvent = new MTCEvent<>(eventName, parsedEvent.callbackId, responsePayload, true);
        abstractApi.succeedCallback(parsedEvent, resultEvent);
        abstractApi.pendingRequests.remove(taskId);
    }

    /**
     * Entries whose field a equals "Set-Cookie" in any case add their b to the cookie list. Every
     * other entry becomes a property a to b, so a repeated a keeps only its last b. The header
     * object then gets one "Set-Cookie" entry joining the cookies with commas, or "" when there
     * are none.
     */
    @NonNull
    private static Pair<JsonArray, JsonObject> parseCookies(@NonNull List<t> headers) {
        List<String> cookies = new ArrayList<>();
        JsonObject headersObj = new JsonObject();
        for (t header : headers) {
            if ("Set-Cookie".equalsIgnoreCase(header.a)) {
                cookies.add(header.b);
            } else {
                headersObj.addProperty(header.a, header.b);
            }
        }
        // 处理挑出来的cookie
        headersObj.addProperty("Set-Cookie", TextUtils.join(",", cookies));
        Gson gson = new Gson();
        // The same cookie list is also returned as a JSON array, one string per cookie.
        JsonArray cookiesArr = gson.toJsonTree(cookies, new CookieListTypeToken().getType()).getAsJsonArray();
        return Pair.create(cookiesArr, headersObj);
    }
}
