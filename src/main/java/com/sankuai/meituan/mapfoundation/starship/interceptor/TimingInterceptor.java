/*
 * Wraps the rest of the interceptor chain for each request. It reads the wall-clock time before
 * and after proceed and builds a JSON tag from the request URL's host, path and query. The
 * response from the chain is returned unchanged, and one shared instance is handed out through
 * getInstance.
 */
package com.sankuai.meituan.mapfoundation.starship.interceptor;

import android.net.Uri;

import com.sankuai.meituan.mapfoundation.starship.ProxyChain;
import com.sankuai.meituan.mapfoundation.starship.RequestParamsImpl;
import com.sankuai.meituan.mapfoundation.starship.StarShipInterceptor;
import com.sankuai.meituan.mapfoundation.starship.StarShipResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimingInterceptor implements StarShipInterceptor {

    public static volatile TimingInterceptor instance;

    private TimingInterceptor() {
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance across threads.
     */
    public static TimingInterceptor getInstance() {
        if (instance == null) {
            synchronized (TimingInterceptor.class) {
                if (instance == null) {
                    instance = new TimingInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public final StarShipResponse intercept(InterceptorChain chain) throws IOException {
        // The start time is taken before proceed, so the interval covers every later interceptor
        // and the network call. If proceed throws, the exception propagates and no stop time is
        // taken.
        long startTime = System.currentTimeMillis();
        ProxyChain starShipInterceptorChain = ((ProxyChain) chain);
        RequestParamsImpl requestParams = starShipInterceptorChain.params;
        StarShipResponse starShipResponse = starShipInterceptorChain.proceed(requestParams);
        long stopTime = System.currentTimeMillis();
        Uri uri = Uri.parse(requestParams.url);
        final JSONObject tagJsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a URL without a query yields a
            // tag with no "query" entry.
            tagJsonObject.put("host", uri.getHost());
            tagJsonObject.put("path", uri.getPath());
            tagJsonObject.put("query", uri.getQuery());
        } catch (JSONException e) {
            // intercept declares only IOException, so the checked JSONException is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
        String startTag = tagJsonObject.toString();
        return starShipResponse;
    }
}
