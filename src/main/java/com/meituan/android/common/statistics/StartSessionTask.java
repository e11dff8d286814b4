/*
 * Runnable that carries every argument of StatisticsManager.startSession, so scheduleStart can
 * post the session start to the StatisticsCore queue and the lifecycle callback returns without
 * doing the work itself. Every field is final and set once in the constructor.
 */
package com.meituan.android.common.statistics;

import android.content.Context;

import com.meituan.android.common.statistics.session.SessionChannelInfo;

/**
 * 在后台线程执行 startSession
 */
public final class StartSessionTask implements Runnable {
    public final StatisticsManager manager;

    public final Context context;

    public final String pageName;

    public final SessionChannelInfo sessionInfo;

    public final String processName;

    public final StatisticsManager.StartParams params;

    /**
     * Holds the value scheduleStart passes as isTaskRoot, and run hands it to startSession in that
     * position, where it decides whether a foreground return inserts the page name.
     */
    public final boolean fromRestart;

    public StartSessionTask(StatisticsManager statisticsManager, Context context, String pageName, SessionChannelInfo sessionInfo, String processName, StatisticsManager.StartParams startParams, boolean fromRestart) {
        this.manager = statisticsManager;
        this.context = context;
        this.pageName = pageName;
        this.sessionInfo = sessionInfo;
        this.processName = processName;
        this.params = startParams;
        this.fromRestart = fromRestart;
    }

    @Override
    public final void run() {
        manager.startSession(context, pageName, sessionInfo, processName, params, fromRestart);
    }
}
