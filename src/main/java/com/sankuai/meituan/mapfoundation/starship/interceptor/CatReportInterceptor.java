/*
 * Observes each network response on its way back and reports one monitoring record per non-cached
 * response to the StarshipMonitorConfig reporter created in the constructor. intercept maps the
 * response stream, derives an API name, request and response sizes, optional extension tags and
 * the URL, then calls pvCat. measureMapBytes supplies the header part of both size estimates. The
 * response itself is never altered, and any failure while building the report is swallowed.
 */
package com.sankuai.meituan.mapfoundation.starship.interceptor;

import android.content.Context;
import android.net.Uri;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public final class CatReportInterceptor implements NetworkInterceptor {

    public StarshipMonitorConfig monitor;

    public CatReportInterceptor(Context context, int appId, String unionId) {
        this.monitor = new StarshipMonitorConfig(context, appId, unionId);
    }

    /**
     * Estimates a map's size as the byte length, in the platform default charset, of all keys and
     * values concatenated. For example, {"Host":"x.com"} becomes "Hostx.com", which is 9 bytes. A
     * null or empty map gives 0, and a null value counts as the four characters "null". A
     * non-String value throws ClassCastException, which ends in the caller's catch so no record is
     * sent.
     */
    private int measureMapBytes(Map map) {
        if (map == null || map.size() == 0) {
            return 0;
        } else {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = map.keySet();
            for (String key : keys) {
                sb.append(key);
                sb.append((String) map.get(key));
            }
            return sb.toString().getBytes().length;
        }
    }

    @Override
    public final Observable<Response> intercept(RxInterceptor.a chain) {
        final Request request = chain.request();
        return chain.a(request).map(new Func1<Response, Response>() {
            @Override
            public Response call(Response response) {
                // Responses served from cache produce no report.
                if (response.isCache()) {
                    return response;
                }
                try {
                    int statusCode = response.statusCode();
                    // Only 204 and 205 are rewritten, to codes ending in the original three
                    // digits; every other status is reported as received.
                    if (statusCode == 204) {
                        statusCode = 7980204;
                    } else if (statusCode == 205) {
                        statusCode = 7980205;
                    }
                    String api = request.catCommand();
                    // When the request carries no explicit command name, the API name falls back
                    // to host plus path, e.g. "a.com" and "/v1/x" give "a.com/v1/x".
                    if (api == null || api.isEmpty()) {
                        Uri uri = Uri.parse(request.url());
                        api = uri.getHost() + uri.getPath();
                    }
                    InputStream requestInputStream = request.input();
                    // Rewinding to the stream's mark before calling available() lets the body size
                    // be counted from the mark rather than from wherever an earlier read stopped;
                    // streams without mark support are measured as they are.
                    if (requestInputStream != null && requestInputStream.markSupported()) {
                        requestInputStream.reset();
                    }
                    int postDataSize = requestInputStream != null ? requestInputStream.available() : 0;
                    int bid = 0;
                    // For example, a 30-byte URL, 100 available body bytes and headers {"a":"bc"}
                    // (3 bytes) give a request size of 133.
                    int reqSize = request.url().getBytes().length + postDataSize + measureMapBytes(request.headers());
                    int recSize = (response.result() != null ? response.result().length : 0) + measureMapBytes(response.headers());
                    String extendInfo = "";
                    Map<String, String> catExtendMap = request.getCatExtendMap();
                    if (catExtendMap != null && !catExtendMap.isEmpty()) {
                        JSONObject tagJsonObject = new JSONObject();
                        Set<String> keys = catExtendMap.keySet();
                        for (String key : keys) {
                            String value = catExtendMap.get(key);
                            tagJsonObject.put(key, value);
                        }
                        extendInfo = tagJsonObject.toString();
                    }
                    String url = request.url();
                    // Only the reported URL changes: every occurrence of the host text is replaced
                    // with a fixed host name, and the request already sent is untouched.
                    if (url.contains("render=0")) {
                        Uri uri = Uri.parse(request.url());
                        url = url.replace(uri.getHost(), "maprender-pre-load-data.com");
                    }
                    // bid and the third argument are always 0, and the last two arguments are
                    // always null and "".
                    monitor.pvCat(bid, api, 0, response.tunnel, response.source, statusCode, reqSize,
                            recSize, (int) response.getTimeInterval(), response.ip, extendInfo, request.samplingRate(),
                            url, response.originalUrl(), request.method(), request.headers(), response.headers(), null, "");
                } catch (Exception e) {
                    //ignore
                }
                return response;
            }
        });
    }
}
