/*
 * Picks the file manager once, at construction. With LoganConfig.useNewFileManager set, it picks
 * MainFileManager in the main process and SeparateFileManager elsewhere; otherwise it picks
 * LoganFileManager. The instance is exposed as manager, and the caller still has to call init on
 * it.
 */
package com.dianping.networklog.filemanager;

import android.content.Context;

import com.dianping.networklog.Logan;
import com.dianping.networklog.LoganConfig;
import com.dianping.networklog.LoganFileManager;
import com.sankuai.common.utils.ProcessUtils;

/**
 * 抽象层之上的工厂类
 *
 * <p>集中在此路由需要的 FileManager 信息
 */
public final class FileManagerFactory {
    public FileManager manager;

    public FileManagerFactory() {
        if (LoganConfig.useNewFileManager) {
            Context context = Logan.getContext();
            if (ProcessUtils.isMainProcess(context)) {
                this.manager = new MainFileManager();
            } else {
                this.manager = new SeparateFileManager();
            }
        } else {
            this.manager = new LoganFileManager();
        }
    }
}
