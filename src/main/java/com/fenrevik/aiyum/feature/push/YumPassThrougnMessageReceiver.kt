/*
 * Reacts to a broadcast only when its action equals the push SDK's pass-through message action;
 * the matching branch runs no statements.
 */
package com.fenrevik.aiyum.feature.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receiver for push pass-through messages (RECEIVE_PASS_THROUGH_MESSAGE broadcast).
 */
class YumPassThrougnMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        // intent.action can be null, and == then yields false, so such an intent is ignored.
        if ("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE" == intent.action) {
        }
    }
}
