/*
 * Records one resource clean-up: the name and version of the removed resource, a deletion
 * timestamp and the clean strategy as an int; all four fields are private and reached only through
 * plain getters and setters.
 */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

/**
 * 资源清理时的数据
 */
@Keep
public class DDResourceCleanData {

    // 被清理的资源名
    private String resourceName;

    // 被清理的版本
    private String resourceVersion;

    // 删除时间戳
    private long delTimestamp;

    // 清理策略
    private int cleanStrategy;

    /**
     * Shows all four fields, quoting the name and version.
     */
    @Override
    public String toString() {
        return "DDResourceCleanData{" +
                "resourceName='" + resourceName + '\'' +
                ", resourceVersion='" + resourceVersion + '\'' +
                ", delTimestamp=" + delTimestamp +
                ", cleanStrategy=" + cleanStrategy +
                '}';
    }

    public int getCleanStrategy() {
        return cleanStrategy;
    }

    public long getDelTimestamp() {
        return delTimestamp;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceVersion() {
        return resourceVersion;
    }

    /**
     * Stored as given; this class defines no allowed strategy values and does not check the
     * argument.
     */
    public void setCleanStrategy(int cleanStrategy) {
        this.cleanStrategy = cleanStrategy;
    }

    public void setDelTimestamp(long delTimestamp) {
        this.delTimestamp = delTimestamp;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setResourceVersion(String resourceVersion) {
        this.resourceVersion = resourceVersion;
    }
}
