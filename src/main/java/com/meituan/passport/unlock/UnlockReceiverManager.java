/*
 * Registers the shared unlock broadcast receiver for three account channel actions with
 * LocalBroadcastManager. It also records that receiver as a key in the BroadcastCallbackManager
 * callback map.
 */
package com.meituan.passport.unlock;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.passport.BroadcastCallbackManager;
import com.meituan.passport.UnlockBroadcastReceiver;

/**
 * description:解锁广播真实接收者管理类
 */
public final class UnlockReceiverManager {
    /**
     * 真实的广播接收者
     */
    public volatile static UnlockBroadcastReceiver receiver;
    /**
     * The instance is created lazily with double-checked locking. Volatile makes it visible to
     * other threads once it is published.
     */
    public volatile static UnlockReceiverManager instance;

    public static UnlockReceiverManager getInstance() {
        if (instance == null) {
            synchronized (UnlockReceiverManager.class) {
                if (instance == null) {
                    instance = new UnlockReceiverManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册解锁广播真实接收器与监听器
     */
    public final void register(Context context) {
        // The static receiver is the guard. Once it is set, later calls with any context do
        // nothing, so the receiver stays bound to the LocalBroadcastManager of the first context.
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("KNB.Channel.Account.SetUserInfo");
            filter.addAction("KNB.Channel.Account.SecondVerify");
            filter.addAction("KNB.Channel.Account.UnlockFail");
            receiver = new UnlockBroadcastReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
            BroadcastCallbackManager manager = BroadcastCallbackManager.getInstance();
            UnlockBroadcastReceiver currentReceiver = receiver;
            // The receiver is stored with a null value, and only when it is not already a key, so
            // an existing entry is kept.
            if (!manager.callbacks.containsKey(currentReceiver)) {
                manager.callbacks.put(currentReceiver, null);
            }
        }
    }
}
