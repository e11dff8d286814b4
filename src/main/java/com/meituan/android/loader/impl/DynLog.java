/*
 * Writes loader log messages to Logan at level 3 under the DynLoader tag. logThrowable writes only
 * when the Horn config enables throwable reporting.
 */
package com.meituan.android.loader.impl;

import com.dianping.networklog.Logan;
import com.meituan.android.loader.impl.bean.DynLocalContainerBean;

/**
 * 日志打印
 */
public final class DynLog {

    /**
     * 动态库加载系统日志
     *
     * @param msg 日志内容
     */
    public static void logInfo(String msg) {
        Logan.w(msg, 3, new String[]{"DynLoader"});
        if (DynLoaderManager.debugEnabled) {
            boolean debug = DynLoaderManager.debugEnabled;
        }
    }

    public static void logError(String msg) {
        Logan.w(msg, 3, new String[]{"DynLoader"});
        if (DynLoaderManager.debugEnabled) {
            boolean debug = DynLoaderManager.debugEnabled;
        }
    }

    public static void logThrowable(String key) {
        // The first call here reads the Horn config from storage. That read logs through logInfo
        // and logError, never logThrowable, so it cannot recurse into this method.
        if (!DynLoaderManager.getHornConfig().isNeedReportThrowable()) {
            return;
        }
        Logan.w(key, 3, new String[]{"DynLoader"});
        if (DynLoaderManager.debugEnabled) {
            boolean debug = DynLoaderManager.debugEnabled;
        }
    }

    /**
     * Always throws NullPointerException and never returns a bean.
     */
    public static DynLocalContainerBean getLocalContainerBean() {
        throw new NullPointerException();
    }

}
