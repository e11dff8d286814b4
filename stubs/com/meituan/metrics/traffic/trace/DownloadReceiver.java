package com.meituan.metrics.traffic.trace;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.listener.DataListener;
import com.meituan.metrics.traffic.listener.TrafficListenerRegistry;

/**
 * Stand-in for the maker's metrics SDK: counts a finished system download as traffic of its URL
 * (code 1001: counted traffic, not a request that a network library intercepted).
 */
public final class DownloadReceiver extends BroadcastReceiver {
    static final int DOWNLOAD_TRAFFIC = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (id < 0 || manager == null) {
            return;
        }
        TrafficRecord record = new TrafficRecord();
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }
            record.url = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
            record.rxBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        } finally {
            cursor.close();
        }
        record.isNeedCount = true;
        for (DataListener listener : TrafficListenerRegistry.instance.dataListeners) {
            listener.onTrafficIntercepted(record, DOWNLOAD_TRAFFIC);
        }
    }
}
