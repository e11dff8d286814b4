/*
 * When the push SDK broadcasts that a token was received, uploads that token through
 * PushTokenReporter, but only for a logged-in user.
 */
package com.fenrevik.aiyum.feature.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.meituan.android.singleton.c_2
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.foundation.log.LogHelper

class YumPushTokenReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        if ("com.dianping.dpmtpush.RECEIVE_TOKEN" != intent.action) return
        // When the broadcast context is null, falls back to c_2.a; if that is also null, nothing
        // is reported.
        val appContext = context?.applicationContext
            ?: c_2.a
            ?: return

        // A token received while logged out is logged and dropped; this receiver does not try
        // again later.
        if (!AccountManager.INSTANCE.isLoggedIn()) {
            LogHelper.log("YumPushTokenReporter", "notifyTokenReceived，收到pushtoken，未登录成功，不上传pushtoken")
            return
        }

        // The token is read back from the push SDK, not taken from the intent. A null token
        // reports nothing.
        val token = com.dianping.base.push.pushservice.g.d(appContext)
        if (token != null) {
            PushTokenReporter.reportPushToken(appContext, token)
        }
    }
}
