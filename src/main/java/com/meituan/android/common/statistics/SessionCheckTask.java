/*
 * Runnable that scheduleSessionCheck posts to the StatisticsCore queue. When it runs, it asks the
 * manager to update the session with the channel info captured when the activity was created.
 */
package com.meituan.android.common.statistics;

import com.meituan.android.common.statistics.session.SessionChannelInfo;
import com.meituan.android.common.statistics.utils.CacheMonitor;

public final class SessionCheckTask implements Runnable {

    public final StatisticsManager manager;

    public final SessionChannelInfo sessionChannelInfo;

    public SessionCheckTask(StatisticsManager manager, SessionChannelInfo sessionChannelInfo) {
        this.manager = manager;
        this.sessionChannelInfo = sessionChannelInfo;
    }

    @Override
    public final void run() {
        // A started-activity count of zero or less is passed to updateSession as its isAppLaunch
        // flag.
        boolean isNewSession = CacheMonitor.getInstance(manager.context).getCount() <= 0;
        manager.updateSession(isNewSession, sessionChannelInfo);
    }
}
