/*
 * Holds one bundle installation's timing record: identifying strings, package size, total time,
 * the per-stage durations for queueing, download, unzipping and patching, and cached/merged flags,
 * all as public mutable fields with a readable toString.
 */
package com.sankuai.meituan.bundle.service.entity;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinkers from removing or renaming this class and its members, which matters
 * when fields are accessed by name.
 */
@Keep
public class InstallationTimeInfo {
    public String bundleName;
    public String bundleVersion;
    public String scene;
    // 包大小
    public long downloadSize;
    // 总安装耗时
    public long totalInstallationTime;
    // 队列等待耗时
    public long queueingTime;
    // 下载耗时
    public long downloadTime;
    // 解压耗时
    public long unzipL9Time;
    public long unzipL0Time;
    // 补丁合成耗时
    public long patchTime;
    public boolean isCached;
    public boolean isMerged;
    public String taskType;

    @Override
    public String toString() {
        // String fields are wrapped in quotes and numbers are not, so a null bundleName prints as
        // bundleName='null'.
        return "InstallationTimeInfo{" +
                "bundleName='" + bundleName + '\'' +
                ", bundleVersion='" + bundleVersion + '\'' +
                ", scene='" + scene + '\'' +
                ", downloadSize=" + downloadSize +
                ", totalInstallationTime=" + totalInstallationTime +
                ", queueingTime=" + queueingTime +
                ", downloadTime=" + downloadTime +
                ", unzipL9Time=" + unzipL9Time +
                ", unzipL0Time=" + unzipL0Time +
                ", patchTime=" + patchTime +
                ", isCached=" + isCached +
                ", isMerged=" + isMerged +
                ", taskType='" + taskType + '\'' +
                '}';
    }
}
