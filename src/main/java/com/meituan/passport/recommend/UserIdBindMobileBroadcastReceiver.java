/*
 * Hands bind-mobile intents to the callback that BroadcastCallbackManager keeps for this exact
 * receiver instance. It ignores the intent if the context, intent or action is null, if no
 * callback or only a null placeholder is stored, or if the action is different.
 */
package com.meituan.passport.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.passport.BroadcastCallbackManager;

public class UserIdBindMobileBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        BroadcastCallbackManager manager = BroadcastCallbackManager.getInstance();
        BroadcastCallbackManager.ReceiverCallback callback;
        // A missing key and a stored null both end with no callback, and the intent is dropped.
        if (manager.callbacks.containsKey(this)) {
            callback = manager.callbacks.get(this);
        } else {
            callback = null;
        }
        if (callback == null) {
            return;
        }
        if (LoginBroadcastManager.ACTION_RECOMMEND_BINDMOBILE.equals(action)) {
            callback.onIntentReceived(intent);
        }
    }
}
