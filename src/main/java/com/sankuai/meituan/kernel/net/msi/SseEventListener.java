package com.sankuai.meituan.kernel.net.msi;

import com.meituan.msi.bean.MsiContext;
import com.sankuai.meituan.retrofit2.raw.EventSourceListener;

/**
 * Holds the caller's context and taskId so each stream event can be tied to the task that started
 * it.
 */
public final class SseEventListener implements EventSourceListener {
    private final MsiContext context;
    private final String taskId;

    public SseEventListener(MsiContext context, String taskId) {
        this.context = context;
        this.taskId = taskId;
    }
}
