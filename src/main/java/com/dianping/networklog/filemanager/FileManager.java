/*
 * Defines the entry point through which logging writes records, checks capacity, flushes, reads
 * the session key and the log folder path, and gathers files for upload. write and writeRolled
 * take the same record fields and return an int result.
 */
package com.dianping.networklog.filemanager;

import android.content.Context;
import android.util.Pair;

import com.dianping.networklog.SendAction;

import java.io.File;
import java.util.List;

/**
 * 日志文件管理接口，作为日志文件的读写入口
 */
public interface FileManager {
    int write(int logType, String content, long logTime, long threadTime, String threadName, long pid, int flag, String extra, long order);

    /**
     * In MainFileManager, write runs the warn-shard check and writeRolled runs the per-type shard
     * check.
     */
    int writeRolled(int logType, String content, long logTime, long threadTime, String threadName, long pid, int flag, String extra, long order);

    /**
     * 是否已经写满
     */
    boolean isFull();

    /**
     * 收集上传文件<br>
     * 不同实现上传不同目录文件
     */
    Pair<List<File>, List<SendAction.FileInfo>> collectSendFiles(String tag);

    /**
     * 初始化一些前置流程
     */
    void init(Context context);

    /**
     * flush 落盘
     */
    void flush();

    /**
     * 记录内部运转变更的监测点日志
     */
    void log(String string);

    /**
     * 返回当前会话 key
     */
    String getSessionKey();

    /**
     * 返回日志目录
     */
    String getLogDirPath();
}
