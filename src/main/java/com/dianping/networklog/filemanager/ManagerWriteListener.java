/*
 * Passes protocol status events on to the manager. Every event goes to Logan; in a non-main
 * process, status -4030 triggers trimOldFiles at most once per 60 seconds, timed with the
 * manager's volatile lastFullTime.
 */
package com.dianping.networklog.filemanager;

import com.dianping.networklog.LogStatusListener;
import com.dianping.networklog.Logan;
import com.dianping.networklog.TimeUtils;

/**
 * 写状态监听器
 */
public final class ManagerWriteListener implements LogStatusListener {
    public final BaseFileManager manager;

    public ManagerWriteListener(BaseFileManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onStatusChanged(String tag, int type) {
        Logan.onListenerLogWriteStatus(tag, type);
        if (manager.mainProcess || type != -4030) {
            return;
        }
        // lastFullTime starts at 0, so the first such event triggers a trim.
        if (TimeUtils.currentTime() - manager.lastFullTime > 60 * 1000L) {
            manager.lastFullTime = TimeUtils.currentTime();
            manager.log("子进程触发写满后，可写大小更新");
            manager.trimOldFiles();
        }
    }
}
