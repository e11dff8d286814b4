/*
 * Works after the wrapped request has run. It sizes the request and the response, unpacks an
 * encoded body, reads the whole body as text and checks its JSON status field. It then swaps in an
 * in-memory copy of that text so later readers can still consume the body. A body that is not JSON
 * passes through, recorded with status 1810. One shared instance is created lazily on first use.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.net.Uri;
import android.util.ArrayMap;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.MediaType;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import com.sankuai.meituan.mapfoundation.starship.ProxyChain;
import com.sankuai.meituan.mapfoundation.starship.RequestParamsImpl;
import com.sankuai.meituan.mapfoundation.starship.ResponseImpl;
import com.sankuai.meituan.mapfoundation.starship.StarShipInterceptor;
import com.sankuai.meituan.mapfoundation.starship.StarShipResponse;

/**
 * Measures request and response traffic per API path, unpacks gzip bodies, and turns a JSON status
 * other than 200 into OpenApiException.
 */
public final class ReportInterceptor implements StarShipInterceptor {

    public static ReportInterceptor instance;

    private ReportInterceptor() {}

    public static ReportInterceptor getInstance() {
        if (instance == null) {
            synchronized (ReportInterceptor.class) {
                if (instance == null) {
                    instance = new ReportInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public StarShipResponse intercept(InterceptorChain chain) throws IOException {
        // The casts here and below assume the chain and the response are the client's own
        // implementation types; other types fail with ClassCastException.
        final ProxyChain ch = (ProxyChain)chain;
        final RequestParamsImpl request = ch.params;

        // The request proceeds first, and everything below works on the response it returns.
        StarShipResponse response = ch.proceed(request);
        Uri uri = Uri.parse(request.url);

        // For example, the path /v1/routeplan/walking gives the api name routeplan/walking; key is
        // null when the URL has no key parameter.
        final String api = uri.getPath().replace("/v1/", "");
        final String key = uri.getQueryParameter("key");

        // Upload size is the header text bytes plus the URL's UTF-8 bytes plus the declared body
        // length, with an unknown length of -1 counted as 0.
        long uploadFlow = headerBytes(request.headers) + request.url.getBytes(StandardCharsets.UTF_8).length
                + contentLength(request.body);

        ResponseImpl r = (ResponseImpl) response;
        long downstreamFlow = headerBytes(r.headers) + contentLength(r.body);
        int status = r.code;

        ArrayMap<String, String> statusTag = new ArrayMap<>();
        statusTag.put("status", String.valueOf(status));
        statusTag.put("api", api);

        ArrayMap<String, Float> statusValue = new ArrayMap<>();
        statusValue.put("MMapAndroidUploadFlow", (float) uploadFlow);
        statusValue.put("MMapAndroidDownloadFlow", (float) downstreamFlow);

        ArrayMap<String, String> apiTag = new ArrayMap<>();
        apiTag.put("search_sdk_api", api);
        apiTag.put("search_sdk_key", key);

        // The encoding header is removed from the response's header map so the decompressed body
        // is no longer described as gzip.
        if ("gzip".equals(r.headers.get("Content-Encoding"))) {
            r.headers.remove("Content-Encoding");
            response = new ResponseWrapper(response, new GzipResponseBody(r.body));
        }

        // 读取后的响应内容重新包装为新的响应体
        String json = null;
        try {
            // The charset defaults to UTF-8 unless the content type names one; for example,
            // "application/json; charset=GBK" gives GBK.
            Charset charset = StandardCharsets.UTF_8;
            String contentType = response.body().contentType();
            if (contentType != null) {
                MediaType ct = MediaType.parse(contentType);
                if (ct != null && ct.charset() != null) {
                    charset = ct.charset();
                }
            }
            // The whole body stream is read into memory here, which uses up the original stream,
            // so the body has to be replaced below.
            json = new Buffer().readFrom(response.body().source()).clone().readString(charset);
            JSONObject jsonObject = new JSONObject(json);
            // A missing status field becomes -1, which is not 200 and so also throws.
            int status0 = jsonObject.optInt("status", -1);
            String error = jsonObject.optString("msg", "");

            reportStatus(api, key, status0);
            if (status0 != 200) {
                // Any status other than 200, including the default -1, ends the call with this
                // exception, which carries the msg field or an empty string.
                throw new OpenApiException(status0, error);
            }

            // The text is rewrapped as a fresh in-memory body on a new ResponseImpl, so callers
            // can read it even though the original stream is spent.
            r = new ResponseImpl(response);
            r.body = new StringResponseBody(json, response);
            response = r;
        } catch (JSONException e) {
            // Text that is not valid JSON is recorded as 1810 but is still returned, rewrapped, as
            // a normal response.
            reportStatus(api, key, 1810);
            r = new ResponseImpl(response);
            r.body = new StringResponseBody(json, response);
            response = r;
        }

        return response;
    }

    private long contentLength(com.sankuai.meituan.mapfoundation.starship.RequestBodyHolder bodyHolder) {
        if (bodyHolder == null) {
            return 0;
        }

        long len = bodyHolder.request.body().contentLength();
        // A length of -1 means unknown and is counted as 0; the length comes from the body of the
        // request held by the holder.
        return len != -1 ? len : 0;
    }

    private long contentLength(StarShipResponse.ResponseBody2 body) {
        if (body == null) {
            return 0;
        }
        long len = body.contentLength();
        return len != -1 ? len : 0;
    }

    public final int headerBytes(Map<String, String> headers) {
        if (headers == null || headers.size() == 0) {
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        for (String k : headers.keySet()) {
            sb.append(k).append(headers.get(k));
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8).length;
    }

    public final void reportStatus(String api, String key, int status) {
        ArrayMap<String, String> codeTag = new ArrayMap<>();
        codeTag.put("status", String.valueOf(status));
        codeTag.put("api", api);
        codeTag.put("key", key);

        ArrayMap<String, Float> codeValue = new ArrayMap<>();
        codeValue.put("MMapAndroidBizStatusCode", (float) status);
    }

    @Override
    public String toString() {
        return "MapSearch-ReportInterceptor";
    }
}
