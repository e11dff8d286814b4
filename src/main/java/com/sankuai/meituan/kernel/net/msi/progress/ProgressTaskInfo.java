/*
 * Holds the task id and the context that progress events are sent with, plus the time of the last
 * sent event; ProgressInputStream reads all three and updates the time.
 */
package com.sankuai.meituan.kernel.net.msi.progress;

import com.meituan.msi.bean.MsiContext;

/**
 * msi进度上传相关信息存储
 */
public final class ProgressTaskInfo {
    /**
     * 任务id
     */
    public final String taskId;
    /**
     * 上下文对象，存储msiContext容器能力，用于向前端上报数据
     */
    public final MsiContext msiContext;
    /**
     * 最后一次数据上传时间
     */
    public long lastUpdateTime;

    public ProgressTaskInfo(String taskId, MsiContext msiContext) {
        this.taskId = taskId;
        this.msiContext = msiContext;
    }
}
