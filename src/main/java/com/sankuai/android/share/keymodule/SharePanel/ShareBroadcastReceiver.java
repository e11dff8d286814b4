/*
 * Broadcast receiver for the share module; its onReceive entry point is final, so subclasses
 * cannot override it.
 */
package com.sankuai.android.share.keymodule.SharePanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 分享广播接收器
 */
public class ShareBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        throw null;
    }

}
