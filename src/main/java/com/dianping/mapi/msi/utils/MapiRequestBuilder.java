/*
 * Turns MSI request parameters into a MApiInterceptedRequest. params become URL query parameters,
 * body becomes a form body, and the method, cacheType, headers and timeout are mapped. When
 * signature is set, an interceptor reads the outgoing body and adds MTGuard signature headers to
 * the request.
 */
package com.dianping.mapi.msi.utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.mapi.FormBody;
import com.dianping.dataservice.mapi.MApiInterceptedRequest;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.nvnetwork.Request;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.msi.mapi.base.SendRequestParam;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建 MapiRequest
 */
public final class MapiRequestBuilder {
    public static MApiRequest buildRequest(SendRequestParam params) throws JSONException {
        // get 请求，参数拼接 url
        final Uri uri = Uri.parse(params.url);
        final Uri.Builder builder = uri.buildUpon();
        // params
        if (params.params instanceof Map) {
            final JSONObject jsonObject = JsonUtils.toJsonObject(params.params);
            //noinspection rawtypes,unchecked
            final Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String nextKey = (String) iterator.next();
                builder.appendQueryParameter(nextKey, jsonObject.optString(nextKey));
            }
        }
        final String genricUrl = builder.toString();

        // 请求方法
        final String version = "MApi 1.3 (com.dianping.v1 11.4.0 null null; Android " + Build.VERSION.RELEASE + ")";
        String method = "POST";
        // Empty or "get" in any letter case gives GET. Any other value, such as "put", becomes
        // POST.
        if (TextUtils.isEmpty(params.method) || params.method.equalsIgnoreCase("GET")) {
            method = "GET";
        }

        // body
        FormBody body = null;
        final Object bodyObject = params.body;
        // The body is flattened into an array that alternates keys and values, so {"a":1,"b":"x"}
        // becomes ["a","1","b","x"].
        if (bodyObject != null) {
            final JSONObject jsonObject = JsonUtils.toJsonObject(bodyObject);
            final ArrayList<String> valuesList = new ArrayList<>();
            //noinspection rawtypes,unchecked
            final Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                final String key = (String) iterator.next();
                final String value = jsonObject.get(key).toString();
                valuesList.add(key);
                valuesList.add(value);
            }
            body = new FormBody(valuesList.toArray(new String[0]));
        }

        // cacheType
        int cacheType = 1;
        final String cacheTypeStr = params.cacheType;
        if (cacheTypeStr != null) {
            switch (cacheTypeStr) {
                case "normal":
                    cacheType = 2;
                    break;
                case "daily":
                    cacheType = 4;
                    break;
                case "critical":
                    cacheType = 6;
                    break;
                default:
                    break;
            }
        }

        // headers
        final Object headersObject = params.headers;
        final List<NameValuePair> headers = new ArrayList<>();
        // This header goes in before the caller's headers. Because headers is a list, a caller
        // header with the same name is added as well rather than replacing it.
        headers.add(new BasicNameValuePair("picasso", "no-js"));

        if (headersObject != null) {
            final JSONObject jsonObject = JsonUtils.toJsonObject(headersObject);
            //noinspection rawtypes,unchecked
            final Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                final String key = (String) iterator.next();
                final String value = jsonObject.optString(key);
                headers.add(new BasicNameValuePair(key, value));
            }
        }

        //1000 scale
        long timeout = params.timeout * 1000L;

        final MApiInterceptedRequest request = new MApiInterceptedRequest<>(genricUrl,
                method, body, cacheType, headers, timeout);

        request.failOver = params.failOver;

        // 接入防刷防脚本服务
        if (params.signature) {
            request.originalInterceptor = new MApiInterceptedRequest.RequestInterceptor() {
                @Override
                public Request intercept(Request request) {
                    String userAgent = version;
                    String contentEncoding = null;
                    String contentType = null;

                    // When a header map exists, a header it lacks becomes null here; for
                    // User-Agent this means the version string is not used.
                    if (request.headers() != null) {
                        userAgent = request.headers().get("User-Agent");
                        contentEncoding = request.headers().get("Content-Encoding");
                        contentType = request.headers().get("Content-Type");
                    }

                    // 接入babel请求加密
                    if (TextUtils.isEmpty(contentEncoding)) {
                        contentEncoding = "";
                    }
                    if (TextUtils.isEmpty(contentType)) {
                        contentType = "text/html";
                    }

                    // The body is read so it can be signed. Marking and resetting rewinds the
                    // stream so it can still be sent; a stream without mark support is left at its
                    // end.
                    final InputStream input = request.input();
                    byte[] body = null;
                    if (input != null) {
                        try {
                            if (input.markSupported()) {
                                input.mark(Integer.MAX_VALUE);
                            }
                            // available only sets the starting buffer size, with 4096 used when it
                            // reports zero or less. The loop reads until the stream ends.
                            int len = input.available();
                            len = (len <= 0) ? 4096 : len; // default len when available cannot provide us an accurate size

                            final ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
                            final byte[] buf = new byte[4096];

                            for (int n; -1 != (n = input.read(buf)); ) {
                                baos.write(buf, 0, n);
                            }

                            if (input.markSupported()) {
                                input.reset();
                            }

                            // A read error leaves body null, and signing still goes ahead without
                            // it.
                            body = baos.toByteArray();
                        } catch (Exception e) {
                        }
                    }
                    // Each signature header is written into the request's headers, and a map is
                    // created first if the request has none. If signing throws, the request is
                    // returned without these headers.
                    try {
                        final Map<String, String> headerMap = MTGuard.requestSignatureForBabelV4(
                                request.method(),
                                request.url(),
                                userAgent,
                                contentEncoding,
                                contentType,
                                body);
                        for (Map.Entry<String, String> headerEntry : headerMap.entrySet()) {
                            final String key = headerEntry.getKey();
                            final String value = headerEntry.getValue();
                            if (request.headers() == null) {
                                request.addHeaders(new HashMap<String, String>());
                            }
                            request.headers().put(key, value);
                        }
                    } catch (Throwable throwable) {
                    }
                    return request;
                }
            };
        }
        return request;
    }

    private MapiRequestBuilder() {
    }
}
