/** Stand-in for the statistics SDK's connectivity receiver: when the network comes back, the cached events are uploaded. */
package com.meituan.android.common.statistics.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.channel.ChannelManager;
import com.meituan.android.common.statistics.report.EventReportManager;

public final class NetWorkConnectionChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        final ChannelManager channel = StatisticsManager.SingletonHolder.INSTANCE.channel;
        if (info == null || !info.isConnected() || channel == null) {
            return;
        }
        EventReportManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                EventReportManager.upload(channel.reporter);
            }
        });
    }
}
