package com.meituan.android.common.statistics.channel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.statistics.StatisticsCore;

import java.io.Serializable;

public final class ChannelData implements Serializable {

    @NonNull
    public final ChannelMap data;
    public final Context context;

    public ChannelData(Context ctx) {
        this.context = ctx;
        this.data = new ChannelMap();
        // Every instance posts its data fill to the shared StatisticsCore thread at construction.
        StatisticsCore.SingletonHolder.INSTANCE.post(new ReportInfoTask(this));
    }

}
