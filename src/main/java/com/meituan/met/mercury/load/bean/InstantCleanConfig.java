/*
 * Decides, per business and bundle name, whether a bundle falls under instant deletion, using a
 * list of per-business Config rules; initOffset is only stored and read through its accessors.
 */
package com.meituan.met.mercury.load.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.meituan.met.mercury.load.utils.CollectionUtils;

import java.util.List;
import java.util.Objects;

/**
 * 即时删除业务配置
 */
@Keep
public class InstantCleanConfig {

    /**
     * 初始化偏移量
     */
    private long initOffset;

    private List<Config> configs;

    /**
     * The first Config whose bizName equals bizName decides; later Configs with that name are
     * never reached, and empty configs, bizName or bundleName give false.
     */
    public boolean match(String bizName, String bundleName) {
        if (!CollectionUtils.isEmpty(this.configs) && !TextUtils.isEmpty(bizName) && !TextUtils.isEmpty(bundleName)) {
            for (Config config : this.configs) {
                if (config != null && Objects.equals(bizName, config.getBizName())) {
                    // Allow-list mode: bundleList [a] gives true for a and false for b, and an
                    // empty or null bundleList matches nothing.
                    if (config.isOnlyBundle()) {
                        List<String> bundleList = config.getBundleList();
                        return !CollectionUtils.isEmpty(bundleList) && bundleList.contains(bundleName);
                    }
                    // Block-list mode: whiteList [a] gives false for a and true for b, and an
                    // empty or null whiteList matches every bundle.
                    List<String> whiteList = config.getWhiteList();
                    return CollectionUtils.isEmpty(whiteList) || !whiteList.contains(bundleName);
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public List<Config> getConfigs() {
        return configs;
    }

    public long getInitOffset() {
        return initOffset;
    }

    public void setConfigs(List<Config> configs) {
        this.configs = configs;
    }

    public void setInitOffset(long initOffset) {
        this.initOffset = initOffset;
    }

    /**
     * One business's rule; isOnlyBundle defaults to true, so a Config that never sets it uses
     * bundleList as an allow-list.
     */
    public static class Config {
        // 业务名
        private String bizName;

        /*
         * 是否白名单
         *
         * true :白名单，即需要即时删除的bundle名单
         * false:黑名单，即不需要即时删除的bundle名单
         */
        private boolean isOnlyBundle = true;

        /*
         * 白名单
         */
        private List<String> bundleList;

        /*
         * 黑名单
         */
        private List<String> whiteList;

        public final String getBizName() {
            return this.bizName;
        }

        public final List<String> getBundleList() {
            return this.bundleList;
        }

        public final List<String> getWhiteList() {
            return this.whiteList;
        }

        public final boolean isOnlyBundle() {
            return this.isOnlyBundle;
        }
    }
}
