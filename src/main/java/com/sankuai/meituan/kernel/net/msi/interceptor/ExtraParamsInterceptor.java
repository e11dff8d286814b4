/*
 * Before the call proceeds, records which MSI API started it by writing metadata into the shared
 * ExtraContext extras under the key "msi_extra". The request itself goes on unchanged.
 */
package com.sankuai.meituan.kernel.net.msi.interceptor;

import com.meituan.msi.api.ApiRequest;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.RealCall;
import com.sankuai.meituan.retrofit2.ext.ExtraContext;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ExtraParamsInterceptor implements Interceptor2 {

    public ApiRequest apiRequest;

    public String apiKey;

    /**
     * apiRequest must be non-null whenever ExtraContext has extras, because intercept calls its
     * getters without a null check.
     */
    public ExtraParamsInterceptor(ApiRequest apiRequest, String apiKey) {
        this.apiRequest = apiRequest;
        this.apiKey = apiKey;
    }

    @Override
    public final RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        ExtraContext extraContext = ExtraContext.getInstance();
        if (extraContext != null) {
            Map<String, Object> extras = extraContext.getExtras();
            if (extras != null) {
                // LinkedHashMap keeps the five keys in insertion order. A capacity of 8 holds them
                // without resizing.
                final Map<String, Object> map = new LinkedHashMap<>(8);
                map.put("api_key", apiKey);
                map.put("api_name", apiRequest.getName());
                map.put("bundle_name", apiRequest.getReferrer());
                map.put("env", apiRequest.getSource());
                map.put("scope", apiRequest.getScope());
                // Overwrites any earlier "msi_extra" entry, so the extras show only the most
                // recent call that passed through here.
                extras.put("msi_extra", map);
            }
        }
        // Needs RealCall.ChainImpl. Any other chain type throws ClassCastException.
        RealCall.ChainImpl chainImpl = (RealCall.ChainImpl) chain;
        return chainImpl.proceed(chainImpl.request);
    }
}
