/*
 * Sends a location request body to the locate service through the default Starship network
 * channel, retrying failed posts and recording how long the request took. requestLocation encodes
 * the JSON body once, then on each attempt picks a host URL, asks buildRequestHeaders for fresh
 * headers tagged with the attempt count, adds process-derived query parameters and posts.
 * buildRequestHeaders gathers device, app, permission and session details into a JSON agent
 * header. Both methods are static and keep no state between calls.
 */
package com.meituan.android.common.locate.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.dianping.nvnetwork.tunnel2.TunnelConfig;
import com.meituan.android.common.locate.controller.UserSessionConfig;
import com.meituan.android.common.locate.provider.AppInfo;
import com.meituan.android.common.locate.provider.CacheLocationInfoProvider;
import com.meituan.android.common.locate.provider.HostConfig;
import com.meituan.android.common.locate.provider.LocateProvider;
import com.meituan.android.common.locate.provider.LocateSession;
import com.meituan.android.common.locate.provider.LocateTimeStats;
import com.meituan.android.common.locate.repo.request.RequestId;
import com.meituan.android.common.locate.reporter.GeoPreferences;
import com.meituan.android.common.locate.reporter.ReportConfig;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.PermissionUtil;
import com.meituan.android.common.locate.util.WifiUtil;
import com.ztuni.impl.AppContextProvider;
import com.sankuai.meituan.mapfoundation.starship.NetworkChannel;
import com.sankuai.meituan.mapfoundation.starship.RequestParamsImpl;
import com.sankuai.meituan.mapfoundation.starship.ChannelManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public final class GearsDataFetcher {

    /**
     * 使用Starship发送数据请求
     *
     * @param bodyObj     请求包体的JSON对象
     * @param requestName 请求名称，标记唯一请求
     */
    @WorkerThread
    public static NetworkChannel.ChannelResult<String> requestLocation(JSONObject bodyObj, String requestName) throws Exception {
        SharedPreferences sharedPreferences = GeoPreferences.getPreferences();
        NetworkChannel defaultChannel = ChannelManager.getDefaultChannel();
        String body = bodyObj.toString();
        StringBuilder sb = new StringBuilder();
        sb.append("GearsDataFetcher foundation V3 holder string: ");
        sb.append(body);
        LogUtils.log(sb.toString());
        // The body is encoded once before the loop, so every retry posts the same bytes.
        byte[] data = LocationUtils.encodeRequestBody(body);
        // Timing starts before the first attempt, so the recorded cost includes every failed
        // attempt as well as the successful one.
        long startTime = System.currentTimeMillis();
        int maxRetry = 3;
        // Without preferences the limit stays at 3; a stored data_req_retry_time value replaces
        // it.
        if (sharedPreferences != null) {
            maxRetry = sharedPreferences.getInt("data_req_retry_time", 3);
        }
        int retryNum = 0;
        NetworkChannel.ChannelResult<String> result = null;
        // retryNum counts failures: with maxRetry 3 the post is tried at retryNum 0, 1, 2 and 3,
        // four attempts in all, and the fourth failure is rethrown. A negative limit skips the
        // loop entirely and null is returned.
        while (retryNum <= maxRetry) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("GearsDataFetcher");
            sb2.append(" retryNum:");
            sb2.append(retryNum);
            sb2.append(" maxRetry:");
            sb2.append(maxRetry);
            LogUtils.log(sb2.toString());
            try {
                String url;
                // The host is chosen again on every attempt, so a change to
                // TunnelConfig.useAlternateHost between retries takes effect on the next attempt.
                if (TunnelConfig.useAlternateHost) {
                    url = "https://locate-alt.example/locate/v3/sdk/loc";
                } else {
                    // A null HostConfig instance throws here, and that counts as a failed attempt
                    // just like a network error.
                    Objects.requireNonNull(HostConfig.getInstance());
                    url = "https://locate.example/locate/v3/sdk/loc";
                }
                // Headers are rebuilt for each attempt so that the agent header carries the
                // current retryNum.
                Map<String, Object> headers = buildRequestHeaders(retryNum, requestName);
                Map<String, String> params = new HashMap<>();
                String pName = AppInfo.getProcessName();
                // A null or empty process name or uuid is left out of the query parameters rather
                // than sent blank.
                if (!TextUtils.isEmpty(pName)) {
                    params.put("userid", pName);
                }
                String uuid = AppInfo.getMapUuidOrProcessName();
                if (!TextUtils.isEmpty(uuid)) {
                    params.put("uuid", uuid);
                }
                result = defaultChannel.post(url, headers, params, new RequestParamsImpl.RawRequestBody("application/plain", data));
                // Any returned result ends the loop whatever its content; only a thrown exception
                // leads to another attempt.
                break;
            } catch (Exception e) {
                retryNum++;
                StringBuilder sb3 = new StringBuilder();
                sb3.append("GearsDataFetcher");
                sb3.append(" requestLocWithFoundationReq exception:");
                sb3.append(e.toString());
                LogUtils.log(sb3.toString());
                // Once the limit is passed, the last exception propagates to the caller and no
                // network time is recorded.
                if (retryNum > maxRetry) {
                    throw e;
                }
            }
        }
        long endTime = System.currentTimeMillis();
        StringBuilder sb4 = new StringBuilder();
        sb4.append("GearsDataFetcher");
        sb4.append(" requestLocWithFoundationReq cost:");
        sb4.append(endTime - startTime);
        LogUtils.log(sb4.toString());
        // Only a successful post reaches this point, so the stats record the total time for the
        // attempt that succeeded plus any failed attempts before it.
        LocateTimeStats.getInstance().record("type_network_time", endTime - startTime);
        return result;
    }

    /**
     * Combines fixed headers with an X-Request-Agent JSON string whose fields are collected on a
     * best-effort basis.
     */
    public static Map<String, Object> buildRequestHeaders(int retryNum, String requestName) {
        Map<String, Object> headers = new HashMap<>();
        headers.put("X-Request-Encrypt", "1");
        headers.put("Content-Encoding", "gzip");
        headers.put("X-Request-Source", AppInfo.fallbackId);
        headers.put("X-Request-Medium", AppInfo.processNameFallback);
        headers.put("X-Request-Pivot", AppInfo.processName);
        headers.put("X-Request-ID", requestName);
        String currentRequestId = RequestId.requestId;
        JSONObject agent = new JSONObject();
        // Any Throwable raised while collecting fields is logged and swallowed, so the header
        // keeps the fields that were put before the failure. For example, a null result from
        // getCachedLocation stops collection at isMock.
        try {
            CacheLocationInfoProvider.CachedLocation cache = CacheLocationInfoProvider.getCachedLocation();
            agent.put("model", Build.MODEL);
            agent.put("osVersion", Build.VERSION.RELEASE);
            agent.put("brand", Build.BRAND);
            Context context = AppContextProvider.getContext();
            // Without an application context, only model, OS version and brand are sent, and
            // retryNum is left out of the agent.
            if (context != null) {
                LocateProvider client = LocateProvider.getInstance(context);
                AppInfo appInfo = AppInfo.getInstance(context);
                agent.put("packageName", AppInfo.getPackageName());
                agent.put("appVersion", appInfo.versionName);
                agent.put("sdkVersion", "2.1235.3");
                agent.put("smac", client.getMacAddress());
                // nettype is inferred from whether Wi-Fi connection info exists, not from querying
                // the actual network type.
                agent.put("nettype", client.getConnectionInfo() == null ? "mobile" : "wifi");
                agent.put("wifiEnable", WifiUtil.isWifiEnabled(context) ? "1" : "0");
                agent.put("isMock", LocationUtils.isMockLocation(context, cache.location) ? "1" : "0");
                agent.put("processID", 0);
                agent.put("processName", LocateSession.getInstance().getProcessName());
                agent.put("reqID", RequestId.requestId);
                JSONObject permStatus = new JSONObject();
                permStatus.put("lackPerm", PermissionUtil.getLackLocationPermissions(context));
                permStatus.put("lackService", LocationUtils.checkLocationServiceStatus(context));
                permStatus.put("wifiScan", String.valueOf(LocationUtils.getWifiScanStatus(context)));
                permStatus.put("ble", String.valueOf(LocationUtils.getBleStatus(context)));
                agent.put("permStatus", permStatus);
                // Session names are added only when the report config enables business info.
                if (ReportConfig.getInstance(context).bizInfoEnabled) {
                    agent.put("bizNames", UserSessionConfig.getInstance().joinSessions());
                    agent.put("biz", UserSessionConfig.getInstance().joinPendingSessions());
                }
                agent.put("retryNum", retryNum);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("agentJson:");
            sb.append(agent.toString());
            LogUtils.log(sb.toString());
        } catch (Throwable tr) {
            LogUtils.logError(tr);
        }
        // The agent and the fixed headers that follow are added even when collection failed
        // partway through.
        headers.put("X-Request-Agent", agent.toString());
        headers.put("Content-Type", "application/json");
        headers.put("X-Request-Type", "0");
        headers.put("X-Request-Platform", "1");
        headers.put("X-Request-Version", "87");
        return headers;
    }
}
