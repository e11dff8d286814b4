/*
 * Static entry points that read page identifiers (cid, ref, request id, request ref id) and push
 * page identity, default channel, page-shown events and environment values. Each method picks
 * between in-process state and an IPC request to an independent process, using
 * ByteUtils.isMultiProcess. Some readers go straight to the IPC client by request code, while
 * others look up PageInfoManager first and ask over IPC only when no local page info exists.
 * Writers other than onPageShown update local state first and then forward the same value in
 * multi-process mode. IPC results are cast to the expected type.
 */
package com.meituan.android.common.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.networklog.Logan;
import com.meituan.android.common.statistics.innerdatabuilder.AppLaunchBuilder;
import com.meituan.android.common.statistics.ipc.DataRequest;
import com.meituan.android.common.statistics.ipc.independent.IndependentIpcClient;
import com.meituan.android.common.statistics.pageinfo.PageInfo;
import com.meituan.android.common.statistics.pageinfo.PageInfoManager;
import com.meituan.android.common.statistics.utils.ByteUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticsFacade {

    // region Cid / Ref / RequestId 读取

    public static String getCidOf(@NonNull String pageInfoKey) {
        // An empty key returns an empty string without touching local state or IPC.
        if (TextUtils.isEmpty(pageInfoKey)) return "";
        Context context = Statistics.getContext();
        if (ByteUtils.isMultiProcess(context)) {
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("pageInfoKey", pageInfoKey);
            // In multi-process mode the answer comes only from the independent process with
            // request code 30023, and the local page info manager is not consulted.
            return (String) IndependentIpcClient.Holder.INSTANCE.request(context,
                    30023, extras);
        }
        return StatisticsManager.SingletonHolder.INSTANCE.pageInfoManager.getCid(pageInfoKey);
    }

    public static Map<String, String> getPageInfoMap() {
        Context context = Statistics.getContext();
        if (ByteUtils.isMultiProcess(context)) {
            // The reply is cast unchecked to a string map. In single-process mode the map comes
            // from StatisticsManager.getLocationMap instead.
            return (Map<String, String>) IndependentIpcClient.Holder.INSTANCE.request(context,
                    30024, null);
        }
        return StatisticsManager.SingletonHolder.INSTANCE.getLocationMap();
    }

    public static String getCurrentCid() {
        if (ByteUtils.isMultiProcess(Statistics.getContext())) {
            return (String) IndependentIpcClient.Holder.INSTANCE.request(
                    Statistics.getContext(), 30002, null);
        } else {
            return StatisticsManager.SingletonHolder.INSTANCE.getCurrentChannelName();
        }
    }

    public static String getPageCid(@Nullable String pageInfoKey) {
        PageInfoManager pageInfoManager = PageInfoManager.getInstance();
        PageInfo pageInfo;
        // A null or empty key means the current page rather than a named one.
        if (TextUtils.isEmpty(pageInfoKey)) {
            pageInfo = pageInfoManager.getCurrentPageInfo();
        } else {
            pageInfo = pageInfoManager.getPageInfo(pageInfoKey);
        }

        // pageInfo为null且多进程，尝试获取ipc-独立进程缓存中的值
        Context context = Statistics.getContext();
        // IPC is only a fallback here, used when no local page info exists, and a null key is sent
        // as an empty string. Example: the key is missing locally and IPC returns empty, so the
        // method returns an empty string.
        if (pageInfo == null && ByteUtils.isMultiProcess(context)) {
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("pageInfoKey", pageInfoKey == null ? "" : pageInfoKey);
            String pageCid = (String) IndependentIpcClient.Holder.INSTANCE
                    .request(context, 30013, dataMap);

            if (!TextUtils.isEmpty(pageCid)) {
                return pageCid;
            }

        }
        return (pageInfo == null) ? "" : pageInfo.getCid();
    }

    public static String getCurrentRef() {
        PageInfoManager pageInfoManager = PageInfoManager.getInstance();
        PageInfo pageInfo = pageInfoManager.getCurrentPageInfo();

        Context context = Statistics.getContext();
        // pageInfo为null且多进程，尝试获取ipc-独立进程缓存中的值
        if (pageInfo == null && ByteUtils.isMultiProcess(context)) {
            // This follows the same fallback as getPageCid but sends no key. An empty IPC reply
            // falls through to the empty string.
            String ref = (String) IndependentIpcClient.Holder.INSTANCE.request(context,
                    30014, null);
            if (!TextUtils.isEmpty(ref)) {
                return ref;
            }

        }
        return (pageInfo == null) ? "" : pageInfo.getRef();
    }

    public static String getPageRef(@Nullable String pageInfoKey) {
        // An empty key delegates to getCurrentRef.
        if (TextUtils.isEmpty(pageInfoKey)) {
            return getCurrentRef();
        }
        PageInfoManager pageInfoManager = PageInfoManager.getInstance();
        PageInfo pageInfo = pageInfoManager.getPageInfo(pageInfoKey);

        Context context = Statistics.getContext();
        // pageInfo为null且多进程，尝试获取ipc-独立进程缓存中的值
        if (pageInfo == null && ByteUtils.isMultiProcess(context)) {
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("pageInfoKey", pageInfoKey);
            String ref = (String) IndependentIpcClient.Holder.INSTANCE
                    .request(context, 30014, dataMap);
            if (!TextUtils.isEmpty(ref)) {
                return ref;
            }
        }
        // Unlike getPageCid, a missing page falls back to the current page's ref. Example: key a
        // is unknown locally and IPC returns empty, so getCurrentRef runs, and it may query IPC
        // again.
        return (pageInfo == null) ? getCurrentRef() : pageInfo.getRef();
    }

    public static String getCurrentRequestRefId() {
        Context context = Statistics.getContext();
        // Multi-process mode goes straight to IPC without a local lookup first, unlike the cid and
        // ref readers.
        if (ByteUtils.isMultiProcess(context)) {
            return (String) IndependentIpcClient.Holder.INSTANCE.request(context,
                    30012, null);
        } else {
            // The empty key asks getPageInfoOrCurrent for the current page. When there is no page,
            // the result is an empty string.
            PageInfo pageInfo = StatisticsManager.SingletonHolder.INSTANCE.getPageInfoOrCurrent("");
            return pageInfo != null ? pageInfo.getRequestRefId() : "";
        }
    }

    public static String getPageRequestRefId(@Nullable String pageInfoKey) {
        if (TextUtils.isEmpty(pageInfoKey)) {
            return getCurrentRequestRefId();
        }
        Context context = Statistics.getContext();
        if (ByteUtils.isMultiProcess(context)) {
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("pageInfoKey", pageInfoKey);
            // This uses the same request code 30012 as getCurrentRequestRefId and differs only by
            // the pageInfoKey entry.
            return (String) IndependentIpcClient.Holder
                    .INSTANCE.request(context, 30012, dataMap);
        } else {
            PageInfo pageInfo = PageInfoManager.getInstance().getPageInfo(pageInfoKey);
            // A key with no local page falls back to the current page's value.
            return (pageInfo == null) ? getCurrentRequestRefId() : pageInfo.getRequestRefId();
        }
    }

    public static String getCurrentRequestId() {
        if (ByteUtils.isMultiProcess(Statistics.getContext())) {
            return (String) IndependentIpcClient.Holder.INSTANCE.request(
                    Statistics.getContext(), 30010, null);
        } else {
            PageInfo pageInfo = StatisticsManager.SingletonHolder.INSTANCE.getPageInfoOrCurrent("");
            return pageInfo != null ? pageInfo.getRequestId() : "";
        }
    }

    /**
     * Mirrors getPageRequestRefId, but uses request code 30010 and reads request ids.
     */
    public static String getPageRequestId(@Nullable String pageInfoKey) {
        if (TextUtils.isEmpty(pageInfoKey)) {
            return getCurrentRequestId();
        }
        if (ByteUtils.isMultiProcess(Statistics.getContext())) {
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("pageInfoKey", pageInfoKey);
            return (String) IndependentIpcClient.Holder.INSTANCE.request(
                    Statistics.getContext(), 30010, dataMap);
        } else {
            PageInfo pageInfo = PageInfoManager.getInstance().getPageInfo(pageInfoKey);
            return (pageInfo == null) ? getCurrentRequestId() : pageInfo.getRequestId();
        }
    }

    /**
     * Unlike getPageRequestId, this never falls back to the current page. An empty key gives an
     * empty string, a missing page in single-process mode leaves it empty, and IPC uses its own
     * request code, 30011.
     */
    public static String getRequestIdOfKey(String pageInfoKey) {
        if (TextUtils.isEmpty(pageInfoKey)) return "";
        String requestId = "";
        Context context = Statistics.getContext();
        if (ByteUtils.isMultiProcess(context)) {
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("pageInfoKey", pageInfoKey);
            requestId = (String) IndependentIpcClient.Holder
                    .INSTANCE.request(context, 30011, dataMap);
        } else {
            PageInfo pageInfo = StatisticsManager.SingletonHolder.INSTANCE.pageInfoManager.getPageInfo(pageInfoKey);
            if (pageInfo != null) {
                requestId = pageInfo.getRequestId();
            }
        }

        return requestId;
    }

    // endregion

    // region 页面标识 / 渠道 / 前后台 / 公参

    public static void setPageIdentify(String pageId, @NonNull String pageName) {
        // The page identity is recorded locally first in both modes.
        PageInfoManager.getInstance().addPageInfo(pageId, pageName);
        if (ByteUtils.isMultiProcess(Statistics.getContext())) {
            // 同步页面标识到独立进程
            CircleOutlineProvider sender = CircleOutlineProvider.Holder.INSTANCE;
            // Only a non-empty id and name are forwarded. The id goes into the extra built for
            // code 30015 and the name into the JSON data, and both are sent with method
            // resetPageIdentify.
            if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(pageName)) {
                JSONObject data = new JSONObject();
                try {
                    data.put("pageName", pageName);
                } catch (JSONException e) {
                }
                JSONObject extra = sender.buildRequestExtra(pageId, 30015);
                DataRequest.Builder builder = new DataRequest.Builder();
                builder.method = "resetPageIdentify";
                builder.data = data.toString();
                builder.extra = extra.toString();
                builder.source = sender.getRequestSource();
                sender.sendRequest(new DataRequest(builder));
            }
        }
    }

    public static void setDefaultChannel(String defaultChannelName) {
        // The channel is set locally, then mirrored to the independent process in multi-process
        // mode, then logged in both modes.
        StatisticsManager.SingletonHolder.INSTANCE.setCurrentChannelName(defaultChannelName);
        if (ByteUtils.isMultiProcess(Statistics.getContext())) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("defaultChannelName", defaultChannelName);
            IndependentIpcClient.Holder.INSTANCE.request(
                    Statistics.getContext(), 30003, map);
        }

        // 记录默认渠道设置日志
        JSONObject logObject = new JSONObject();
        // Errors while building or writing the log entry are ignored, so they do not propagate out
        // of setDefaultChannel.
        try {
            logObject.put("path", "lxsdk_default_channel");
            logObject.put("channel", defaultChannelName);
            logObject.put("app_launch_id", AppLaunchBuilder.getAppLaunchId());
            Logan.w(logObject.toString(), 8);
        } catch (Exception e) {
        }
    }

    public static void onPageShown(@NonNull Activity activity) {
        // Exactly one path runs: IPC code 30005 with the activity as context in multi-process
        // mode, otherwise onActivityStarted locally.
        if (ByteUtils.isMultiProcess(activity.getApplicationContext())) {
            IndependentIpcClient.Holder
                    .INSTANCE.request(activity, 30005, null);
        } else {
            StatisticsManager.SingletonHolder.INSTANCE.onActivityStarted(activity);
        }
    }

    public static void addEnvInfo(String key, String value) {
        StatisticsManager.SingletonHolder.INSTANCE.putEnvironmentValue(key, value);
        Context context = Statistics.getContext();
        if (ByteUtils.isMultiProcess(context)) {
            // The single pair is wrapped in a map and nested under the envMap key, which is the
            // shape the IPC request carries.
            Map<String, Object> map = new HashMap<>();
            map.put(key, value);
            HashMap<String, Object> envMap = new HashMap<>();
            envMap.put("envMap", map);
            IndependentIpcClient.Holder
                    .INSTANCE.request(context, 30000, envMap);
        }
    }

    public static void updateEnvMap(Map<String, String> envMap) {
        StatisticsManager.SingletonHolder.INSTANCE.putAllEnvironment(envMap);
        Context context = Statistics.getContext();
        if (ByteUtils.isMultiProcess(context)) {
            // Bulk updates are synced through CircleOutlineProvider rather than the IPC client
            // that addEnvInfo uses.
            CircleOutlineProvider.Holder.INSTANCE.syncEnvironment(envMap);
        }
    }

    // endregion

}
