/*
 * A BusHandler whose only effect is to set refreshRequested on its control, so that
 * PendingRefreshHandler refreshes at the next foreground.
 */
package com.meituan.android.common.locate.lifecycle;

/**
 * 标记脏标志处理器：事件触发时将 refreshRequested 置为 {@code true}，
 * 供 PendingRefreshHandler 在回到前台时判断是否刷新。
 */
public final class MarkDirtyHandler implements LocateBus.BusHandler {
    public final LocateLifecycleControl control;

    public MarkDirtyHandler(LocateLifecycleControl control) {
        this.control = control;
    }

    @Override
    public final void onEvent() {
        control.refreshRequested = true;
    }
}
