/*
 * Holds one input-response measurement for a page and serializes it for reporting. The constructor
 * captures the start time on both the uptime and wall clocks, the page's sampling rate and, when
 * remote config enables extra parameters, page attributes read from the activity. The monitor
 * later sets responseTime, and fillJson writes the page fields and the duration under a metrics
 * key.
 */
package com.meituan.metrics.laggy.respond.model;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.model.MetricModel;
import com.meituan.metrics.util.MetricsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应卡顿模型
 */
public final class ResponseDurationModel extends MetricModel {

    public String pageName;
    public String techStack;
    public String gatherSource;
    public String pageBundle;
    public String pageNickname;
    public String renderType;
    public long startTime;
    public long startWallTime;
    public long responseTime;
    public float samplingRate;

    @Override
    public String getName() {
        return "metricx.response.duration";
    }

    @Override
    public boolean isReportable() {
        // Zero or negative durations, including the default of a model that never finished, are
        // not reported.
        return responseTime > 0;
    }

    @Override
    public double getValue() {
        return responseTime;
    }

    @Override
    public String getCategory() {
        return pageName;
    }

    public ResponseDurationModel(long startTime, String pageName, Activity page) {
        this.startTime = startTime;
        // 将uptime的开始时间换算为墙上时间
        startWallTime = System.currentTimeMillis() - (SystemClock.uptimeMillis() - startTime);
        this.pageName = pageName;
        MetricsRemoteConfigV2 remoteConfig = MetricsConfigManager.getInstance().getRemoteConfig();
        if (remoteConfig != null && remoteConfig.responseConfig != null) {
            // Without a response config, the rate stays 0.
            samplingRate = remoteConfig.getResponsePageSR(pageName);
        }
        MetricsRemoteConfigV2 currentConfig = MetricsConfigManager.getInstance().remoteConfig;
        boolean isSupportProperties = currentConfig != null && currentConfig.enableFluencyParamsConfig();
        if (isSupportProperties) {
            // With properties enabled but no activity, every page attribute stays null.
            if (page == null) {
                return;
            }
            techStack = MetricsUtils.getTechStack(page, null);
            pageBundle = MetricsUtils.getPageBundle(page, null, techStack, "response");
            pageNickname = MetricsUtils.getPageNickname(page, null, techStack, "response");
            gatherSource = "native";
            // A render type is looked up only for the msc stack; for any other stack it is empty.
            renderType = TextUtils.equals("msc", MetricsUtils.getTechStack(page, null)) ? MetricsUtils.getRenderType(page, null) : "";
        } else {
            techStack = "native";
        }
    }

    public ResponseDurationModel() {

    }

    @Override
    public void fillJson(JSONObject data) throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("pageName", pageName);
        properties.put("techStack", techStack);
        properties.put("responseTime", responseTime);
        properties.put("gatherSource", gatherSource);
        properties.put("pageBundle", pageBundle);
        properties.put("pageNickname", pageNickname);
        properties.put("renderType", renderType);
        // startWallTime and samplingRate are not written, and JSONObject.put drops any field that
        // is null.
        data.put("metrics", properties);
    }
}
