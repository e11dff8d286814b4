package com.meituan.android.common.statistics.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the statistics SDK's leader service: runs in the main process and hands other processes its binder. */
public class LeaderService extends Service {
    private LeaderServiceBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new LeaderServiceBinder(getApplicationContext());
        }
        return binder;
    }
}
