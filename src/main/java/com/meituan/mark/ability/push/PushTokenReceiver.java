/*
 * Broadcast receiver that acts only on the com.dianping.dpmtpush.RECEIVE_TOKEN action. It posts an
 * f built from MediaSignalHelper.INSTANCE and the context to m.a, and ignores every other action.
 */
package com.meituan.mark.ability.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dianping.base.push.pushservice.util.m;

public class PushTokenReceiver extends BroadcastReceiver {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The constant is the receiver of equals, so a null action does not throw.
        if ("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(intent.getAction())) {
            final com.dianping.nvnetwork.shark.monitor.media.MediaSignalHelper instance = com.dianping.nvnetwork.shark.monitor.media.MediaSignalHelper.INSTANCE;
            final String tag = com.dianping.base.push.pushservice.g.a_4;
            m.a.execute(new com.dianping.base.push.pushservice.f(instance, context));
        }
    }
}
