/*
 * Routes three account-channel broadcast actions to the callback that BroadcastCallbackManager has
 * registered for this receiver object. SetUserInfo goes to onIntentReceived, and UnlockFail goes
 * to onIntentHandled. SecondVerify goes to handleUnlockIntent, and only when the callback is an
 * UnlockListener.
 */
package com.meituan.passport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.passport.unlock.UnlockListener;
import com.meituan.passport.utils.PassportLog;

public class UnlockBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        PassportLog.logMessage("UnlockBroadcastReceiver.onReceive", "receive unlock success action", "");
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        final String action = intent.getAction();
        BroadcastCallbackManager manager = BroadcastCallbackManager.getInstance();
        // The lookup is keyed by this receiver instance. A receiver with no registered callback
        // ignores every broadcast.
        BroadcastCallbackManager.ReceiverCallback callback = manager.callbacks.containsKey(this) ? manager.callbacks.get(this) : null;
        if (callback == null) {
            return;
        }
        if ("KNB.Channel.Account.SetUserInfo".equals(action)) {
            callback.onIntentReceived(intent);
        } else if ("KNB.Channel.Account.SecondVerify".equals(action)) {
            // A SecondVerify intent is dropped without notice when the callback does not implement
            // UnlockListener.
            if (callback instanceof UnlockListener) {
                ((UnlockListener)callback).handleUnlockIntent(intent);
            }
        } else if ("KNB.Channel.Account.UnlockFail".equals(action)) {
            callback.onIntentHandled(intent);
        }
    }
}
