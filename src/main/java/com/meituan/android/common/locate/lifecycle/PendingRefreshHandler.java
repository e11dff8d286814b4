/*
 * A ForegroundHandler that refreshes only when MarkDirtyHandler has flagged a refresh, then clears
 * the flag, so one mark yields at most one refresh.
 */
package com.meituan.android.common.locate.lifecycle;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.locator.Locator;
import com.meituan.android.common.locate.locator.LocatorManager;

/**
 * 处理等待刷新的通知，当刷新条件满足时主动发起刷新。
 */
public final class PendingRefreshHandler implements LocateBus.ForegroundHandler {
    public PendingRefreshHandler(LocateLifecycleControl control) {
        this.control = control;
    }

    public final LocateLifecycleControl control;

    @Override
    public final void onForeground() {
        if (!control.refreshRequested) return;
        // 以下两个都为刷新
        Locator l = LocatorManager.getInstance().locator;
        // Posts an empty message with what=2 to the Locator's handler. Each locator is skipped
        // when the instance is null.
        if (null != l) l.handler.sendEmptyMessage(2);
        MasterLocator m = MasterLocatorFactoryImpl.getMasterLocator();
        if (null != m) m.forceRequest();
        // The flag is cleared even when neither locator exists, so the request is dropped rather
        // than kept.
        control.refreshRequested = false;
    }
}
