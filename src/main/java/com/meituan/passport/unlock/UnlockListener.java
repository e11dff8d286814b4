package com.meituan.passport.unlock;

import android.content.Intent;

import com.meituan.passport.BroadcastCallbackManager;

/**
 * description:解锁广播回调
 */
public interface UnlockListener extends BroadcastCallbackManager.ReceiverCallback {
    /**
     * 处理解锁广播
     * @param intent
     */
    void handleUnlockIntent(Intent intent);
}
