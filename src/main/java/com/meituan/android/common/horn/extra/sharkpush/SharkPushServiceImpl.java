/*
 * Implements SharkPushService by delegating to the push library's static SharkPushManager,
 * wrapping each callback in a SharkPushListenerAdapter so pushes and errors reach the caller.
 */
package com.meituan.android.common.horn.extra.sharkpush;

public final class SharkPushServiceImpl implements SharkPushService {

    @Override
    public int subscribe(String bizId, SharkPushCallback callback) {
        return com.dianping.sharkpush.SharkPushManager.subscribe(bizId, new SharkPushListenerAdapter(callback));
    }

    @Override
    public void init() {
        com.dianping.sharkpush.SharkPushManager.init();
    }
}
