/*
 * Process-wide singleton that registers, at most once, a local broadcast receiver for the
 * recommend-login bind-mobile action. It also enters that receiver in BroadcastCallbackManager's
 * callback map with a null callback, so the receiver acts only after other code stores a real
 * callback for it.
 */
package com.meituan.passport.recommend;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.passport.BroadcastCallbackManager;

public final class LoginBroadcastManager {
    public volatile static LoginBroadcastManager instance;

    /**
     * Double-checked locking: the volatile field ensures other threads see the fully built
     * instance once the null check passes.
     */
    public static LoginBroadcastManager getInstance() {
        if (instance == null) {
            synchronized (LoginBroadcastManager.class) {
                if (instance == null) {
                    instance = new LoginBroadcastManager();
                }
            }
        }
        return instance;
    }

    public static final String ACTION_RECOMMEND_BINDMOBILE = "KNB.Channel.Account.RecommendLogin.BindMobile";

    public UserIdBindMobileBroadcastReceiver receiver;

    /**
     * The receiver field guards registration, so repeated calls register only once, even with
     * different contexts.
     */
    public final void register(Context context) {
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_RECOMMEND_BINDMOBILE);
            receiver = new UserIdBindMobileBroadcastReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
            BroadcastCallbackManager manager = BroadcastCallbackManager.getInstance();
            // Adds a null placeholder without replacing a callback already stored for this
            // receiver.
            if (!manager.callbacks.containsKey(receiver)) {
                manager.callbacks.put(receiver, null);
            }
        }
    }
}
