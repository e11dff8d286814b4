/*
 * Rewrites each outgoing request URL with common query parameters: user id, app name, uuid,
 * version, os and city, plus location when enabled and oaid when present. It also turns exceptions
 * from the chain and HTTP statuses of 400 or more into NetworkError. includeLocation is fixed per
 * instance, which is how YumNetworkService builds one client that adds location and others that do
 * not.
 */
package com.fenrevik.aiyum.foundation.network;

import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.unionid.oneid.oaid.OaidManager;
import com.meituan.android.singleton.c_2;
import com.meituan.mark.baseline.Mark;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.d_2;
import com.sankuai.meituan.retrofit2.y;
import com.fenrevik.aiyum.data.CityDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.feature.CityCache;
import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.io.IOException;

/**
 * 网络拦截器
 * 请求的拦截方法，主要是添加公参的定位相关等
 */
class YumNetworkInterceptor implements y {

    private final boolean includeLocation;

    public YumNetworkInterceptor(boolean includeLocation) {
        this.includeLocation = includeLocation;
    }

    /**
     * Empty or unparsable URLs are returned unchanged, so those requests go out without any common
     * parameters.
     */
    private String addParams(String url) {
        if (TextUtils.isEmpty(url)) return url;
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return url;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder()
                .addQueryParameter("yumUserId", AccountManager.INSTANCE.getUserId())
                .addQueryParameter("appName", "yum")
                .addQueryParameter("uuid", Mark.environment().uuid())
                .addQueryParameter("versionName", Mark.buildInfo().versionName())
                .addQueryParameter("os", "android");
        CityDTO currentCity = CityCache.getCurrentCity();
        // A selectedCity set by the caller is kept. CityCache.getCurrentCity is called every time,
        // but its cityId is read only when selectedCity is absent.
        if (httpUrl.queryParameter("selectedCity") == null) {
            builder.addQueryParameter("selectedCity", String.valueOf(currentCity.cityId));
        }
        // Location is added only when neither lat nor lng is already present. The cached fix from
        // YumLocationManager is preferred over getLastLocation, and if neither is available the
        // request goes out without coordinates.
        if (includeLocation && !httpUrl.queryParameterNames().contains("lat") && !httpUrl.queryParameterNames().contains("lng")) {
            YumLocationManager.LocationData cachedLocation = YumLocationManager.cachedLocation;
            if (cachedLocation != null) {
                builder.addQueryParameter("lat", String.valueOf(cachedLocation.latitude));
                builder.addQueryParameter("lng", String.valueOf(cachedLocation.longitude));
            } else {
                MtLocation location = YumLocationManager.getLastLocation();
                if (location != null) {
                    builder.addQueryParameter("lat", String.valueOf(location.getLatitude()));
                    builder.addQueryParameter("lng", String.valueOf(location.getLongitude()));
                }
            }
        }
        String oaid = OaidManager.getInstance().getLocalOAID(c_2.a);
        if (!TextUtils.isEmpty(oaid)) {
            builder.addQueryParameter("oaid", oaid);
        }
        return builder.build().toString();
    }

    @Override
    public d_2 intercept(y.a chain) throws IOException {
        Request request = chain.request();
        String url = addParams(request.url());
        request = request.newBuilder().url(url).build();
        d_2 response;
        // Any exception from chain.a, not only IOException, is wrapped as NetworkError with code
        // -1001 and the original as its cause.
        try {
            response = chain.a(request);
        } catch (Exception e) {
            LogHelper.log("Network", "Network Error: " + e.getMessage());
            throw new YumNetworkService.NetworkError(-1001, e.getMessage(), e);
        }
        int code = response.code();
        // A status of 400 or more becomes NetworkError with the HTTP status as its code; for
        // example, 404 gives NetworkError(404, reason). Lower statuses are returned unchanged.
        if (code >= 400) {
            LogHelper.log("Network", "HTTP Error: " + code + " " + response.reason());
            throw new YumNetworkService.NetworkError(code, response.reason(), null);
        }
        return response;
    }
}
