/*
 * Holds one container's reportable fields and its page history; ContainerInfoReporter reads them
 * while synchronized on the instance, which recordPage also locks.
 */
package com.meituan.crashreporter.container;

import android.text.TextUtils;

import com.meituan.android.common.metricx.helpers.UserActionTracker;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 容器状态管理器
 */
public final class ContainerState {
    public String name = "web";
    public String version;
    public long initTime = 0;
    public JSONObject extras = new JSONObject();
    public LinkedHashMap<String, String> bundles = new LinkedHashMap<>(16);
    public PageStack pageStack = new PageStack();

    /**
     * A null or empty input gives "", and strings of 1024 characters or more keep only their last
     * 1024; for example, 1500 characters become substring(476).
     */
    public final String truncate(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }

        return origin.length() < 1024 ? origin : origin.substring(origin.length() - 1024);
    }

    /**
     * 记录页面信息，防止页面较多，保留最近的 N 条
     */
    public final synchronized void recordPage(String pageName) {
        UserActionTracker.InstanceHolder.INSTANCE.scheduleMemorySample();
        pageStack.pushPage(pageName);
    }
}
