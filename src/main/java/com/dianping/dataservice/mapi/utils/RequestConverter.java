/*
 * Translates between the MApi request and response types and the nvnetwork ones. buildRequest
 * copies headers, url, method, body stream and timeout, maps the request's status code to a cache
 * type, and takes sampling, failover and cache-key settings from an MApiInterceptedRequest or uses
 * fixed defaults. convertResponse turns response headers into name/value pairs and decodes the
 * body by its first byte into a DPObject or a String. It then wraps those, the status code and the
 * error in a BasicMApiResponse.
 */
package com.dianping.dataservice.mapi.utils;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.MApiInterceptedRequest;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.impl.BasicMApiResponse;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.cache.CacheType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RequestConverter {

    public static Request buildRequest(MApiRequest request, boolean onlyYoda) {
        HashMap<String, String> map = new HashMap<>();

        // 迁移 headers
        if (request.headers() != null) {
            for (com.dianping.apache.http.NameValuePair header : request.headers()) {
                // Headers go into a map keyed by name, so a repeated header name keeps only its
                // last value.
                map.put(header.getName(), header.getValue());
            }
        }

        if (onlyYoda) {
            // Added after the copied headers, so it replaces any caller-supplied header with the
            // same name.
            map.put("x-mapi-yoda-clear", "true");
        }

        Request.Builder builder = new Request.Builder()
                .tag(request)
                .url(request.url())
                .method(request.method())
                .input(request.openInput());
        builder.headers(map);

        // 映射缓存类型
        CacheType cacheType;
        // Example: status code 3 gives HOURLY and 6 gives CRITICAL. Code 1, 0 or any unlisted
        // value gives DISABLED.
        switch (request.getStatusCode()) {
            case 2:
                cacheType = CacheType.NORMAL;
                break;
            case 3:
                cacheType = CacheType.HOURLY;
                break;
            case 4:
                cacheType = CacheType.DAILY;
                break;
            case 6:
                cacheType = CacheType.CRITICAL;
                break;
            case 5:
                cacheType = CacheType.SERVICE;
                break;
            case 1:
            default:
                cacheType = CacheType.DISABLED;
                break;
        }

        builder.defaultCacheType(cacheType);

        // The long timeout is narrowed to int.
        builder.timeout((int) request.timeout());

        if (request instanceof MApiInterceptedRequest) {
            MApiInterceptedRequest interceptedRequest = (MApiInterceptedRequest) request;

            // 数据采样
            int samplingRate = request.isCompressed() ?
                    0 : interceptedRequest.disableSampling ?
                    0 : interceptedRequest.samplingRate;

            // Compressed requests always sample at 0. Otherwise disableSampling forces 0, or the
            // request's own rate is used; for example, uncompressed, not disabled and rate 50
            // gives 50. The cache key is set only when tagEnabled is true.
            builder.samplingRate(samplingRate)
                    // 无可用host时是否降级
                    .isFailOver(interceptedRequest.enabled)
                    .isPostFailOver(interceptedRequest.trace)
                    .hostnameVerifier(null)
                    .sslSocketFactory(null)
                    .cacheKey(interceptedRequest.tagEnabled ? interceptedRequest.tag : null)
                    .catCommand(null);

            // Each interceptor name becomes a color tag, added in list order.
            List<String> list = Collections.unmodifiableList(interceptedRequest.interceptors);
            for (String str : list) {
                builder.colorTag(str);
            }
        } else {
            // Defaults for plain requests: sample at 100 unless compressed, fail over on, post
            // fail over off, no cache key.
            int samplingRate = request.isCompressed() ?
                    0 : 100;
            builder.samplingRate(samplingRate)
                    // 无可用host时是否降级
                    .isFailOver(true)
                    .isPostFailOver(false)
                    .hostnameVerifier(null)
                    .sslSocketFactory(null)
                    .cacheKey(null)
                    .catCommand(null);
        }

        // 关闭 nv 拦截器
        builder.disableInterceptors(2);

        return builder.build();
    }

    public static MApiResponse convertResponse(Response response) {

        // 转换 headers
        ArrayList headers = new ArrayList<>();
        if (response.headers() != null) {
            for (Map.Entry<String, String> entry : response.headers().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair(key, value));
            }
        }

        Object object = null;
        byte[] result = response.result();
        // With no body, object stays null and the response carries only the code, headers and
        // error.
        if (result != null) {

            // The first byte selects the decoding: 'A' goes to DPObject.m; 'S' and 'B' are
            // length-prefixed strings; 'O' with at least 4 bytes, or 'Q' with more than 5, becomes
            // a DPObject over the whole array, tag included. An empty array or any other first
            // byte leaves object null.
            byte[] bytes = response.result();

            // 二进制处理
            if (bytes.length > 0 && bytes[0] == 'A') {

                // dp object
                object = DPObject.m(bytes, bytes.length);
            } else if (bytes.length > 0 && bytes[0] == 'S') {

                // 字符串, 2 字节长度前缀
                ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, 1, bytes.length - 1);

                // network default big endian
                byteBuffer.order(ByteOrder.BIG_ENDIAN);
                // Masking makes the 2-byte length unsigned, from 0 to 65535. For example, bytes
                // 'S',0x01,0x00 give 256 bytes decoded from offset 3 with the platform default
                // charset.
                int length = byteBuffer.getShort() & 0xFFFF;
                // A length larger than the remaining bytes makes the String constructor throw, and
                // nothing in this method catches it.
                object = new String(bytes, 3, length);
            } else if (bytes.length > 0 && bytes[0] == 'B') {

                // 字符串, 4 字节长度前缀
                ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, 1, bytes.length - 1);
                // network default big endian
                byteBuffer.order(ByteOrder.BIG_ENDIAN);
                // The 4-byte length follows the tag, and the text is decoded from offset 5.
                int length = byteBuffer.getInt();
                object = new String(bytes, 5, length);
            } else if (bytes.length >= 4 && bytes[0] == 'O') {
                object = new DPObject(bytes, 0, bytes.length);
            } else if (bytes.length > 5 && bytes[0] == 'Q') {
                object = new DPObject(bytes, 0, bytes.length);
            }
        }

        int code = response.statusCode();
        response.rawData();
        Object error = response.error();
        response.isCache();
        response.lastCacheTime();

        // 转换
        return new BasicMApiResponse(code, object, headers, error);
    }
}
