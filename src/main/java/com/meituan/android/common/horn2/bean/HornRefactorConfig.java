/*
 * Holds process-wide switches for weak-network sampling, notify metrics reporting, the push-pull
 * strategy and weak-network judging. They are parsed once by Gson from the local config named
 * "horn_refactor" and kept in a lazily created singleton. Callers read them through getConfig(),
 * and the setters change that shared instance in place.
 */
package com.meituan.android.common.horn2.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.meituan.android.common.horn2.HornRuntime;

@Keep
public class HornRefactorConfig {

    /**
     * Volatile so the unlocked first check in getConfig sees a fully built instance published by
     * another thread.
     */
    private static volatile HornRefactorConfig innerConfig;

    //弱网络判断采样率
    private double weakNetReportSample = 0.1;
    //是否开启notify的metricx上报
    private boolean enableNotifyMetricx = false;
    //是否开启推拉策略
    private boolean enablePushPullStrategy = false;
    //是否判断弱网络
    private boolean judgeWeakNet;

    /**
     * Builds the singleton on the first call under the class lock. An empty JSON string or any
     * parse failure falls back to the defaults (sample 0.1, all flags false), so the result is
     * never null. Later calls never re-read the local config.
     */
    public static HornRefactorConfig getConfig() {
        if (innerConfig == null) {
            synchronized (HornRefactorConfig.class) {
                if (innerConfig == null) {
                    String json = HornRuntime.getLocalConfig("horn_refactor");
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            innerConfig = new Gson().fromJson(json, HornRefactorConfig.class);
                        } catch (Throwable e) {
                            innerConfig = new HornRefactorConfig();
                        }
                    } else {
                        innerConfig = new HornRefactorConfig();
                    }
                }
            }
        }
        return innerConfig;
    }

    public double getWeakNetReportSample() {
        return weakNetReportSample;
    }

    public boolean enableNotifyMetricx() {
        return enableNotifyMetricx;
    }

    public boolean isEnablePushPullStrategy() {
        return enablePushPullStrategy;
    }

    public boolean isJudgeWeakNet() {
        return judgeWeakNet;
    }

    public void setEnableNotifyMetricx(boolean enableNotifyMetricx) {
        this.enableNotifyMetricx = enableNotifyMetricx;
    }

    public void setWeakNetReportSample(double weakNetReportSample) {
        this.weakNetReportSample = weakNetReportSample;
    }

    public void setJudgeWeakNet(boolean judgeWeakNet) {
        this.judgeWeakNet = judgeWeakNet;
    }
}
