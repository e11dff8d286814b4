/*
 * Holds retry settings: a global retryEnable switch and a map from business name to RetryConfig,
 * looked up through getRetryConfig.
 */
package com.meituan.met.mercury.load.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.meituan.met.mercury.load.utils.CollectionUtils;

import java.util.List;
import java.util.Map;

/**
 * 下载重试属性描述类
 * <li>retryEnable 代表是否开启重试功能</li>
 * <li>bizConfig 代表每个业务的重试次数等属性</li>
 */
@Keep
public class DownloadRetryConfig {

    /**
     * 是否开启重试功能
     */
    public boolean retryEnable;

    /**
     * key 是 业务名
     */
    public Map<String, RetryConfig> bizConfig;

    @Nullable
    public RetryConfig getRetryConfig(String bizName) {
        // Returns null when bizName is null or empty, when bizConfig is null or empty, or when the
        // map has no entry for that name; retryEnable is not consulted here.
        if (!TextUtils.isEmpty(bizName) && this.bizConfig != null && !CollectionUtils.isEmpty(this.bizConfig)) {
            return this.bizConfig.get(bizName);
        }
        return null;
    }

    /**
     * 具体的重试配置<br/>
     */
    public static class RetryConfig {
        /**
         * 最大重试次数
         */
        public int maxRetryCount;

        /**
         * 针对 http 状态码做白名单
         */
        public List<Integer> statusCodeWhiteList;

        /**
         * 不同类型的重试次数
         */
        public Map<String, Integer> typeRetryCountMap;
    }
}
