package com.meituan.android.common.statistics.ipc.independent;

import android.app.Activity;
import android.os.Bundle;

import com.meituan.android.common.statistics.channel.ChannelData;

import org.json.JSONObject;

import java.util.Map;

/** Stand-in for the statistics SDK's manager interface that the leader process answers IPC requests through. */
public interface IpcStatisticsApi {
    String getPageCid(String activityName);

    void setCurrentChannelName(String channelName);

    String getPageRequestId(String activityName);

    void removePageKey(String activityName, String processName);

    JSONObject handleJsCall(JSONObject obj);

    String getPageRef(String activityName);

    String handleLxUrl(String handlerUrl);

    void onActivityStarted(Activity activity);

    String handleBridgeCall(String params);

    void onActivityStopped(Activity activity);

    void putAllEnvironment(Map<String, String> data);

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    String getCurrentChannelName();

    Map<String, String> getLocationMap();

    void trackPageEvent(String activityName, String referActivityName, String processName);

    void trackEvent(String activityName, String referActivityName, Map<String, Object> pageValLab, String processName);

    String getRequestId(String activityName);

    JSONObject handleExternalCall(JSONObject obj);

    String getPageRequestRefId(String activityName);

    String getCid(String activityName);

    void setValLab(String activityName, Map<String, Object> valLab);

    void setPageCid(String activityName, String cid);

    ChannelData getDefaultEnvironment();

    void setDefaultChannelName(String activityName, String channelName);
}
