/*
 * Runs a single consumer loop that takes log tasks from a shared queue and routes each one by
 * type: 1 writes a log line through the file manager, 2 starts or defers an upload, and 3 flushes.
 * Producers add tasks to the queue and call wakeUp. When the queue is empty, the loop waits on
 * lock and marks running false. When warnVipEnable is on, pendingQueue is polled before queue.
 * Uploads run on a separate single-thread executor: uploadLog sets sendState to 10001 and submits
 * a SendTask, and while that state holds, send tasks go to pendingWrites. Upload results reach the
 * handler as message 273.
 */
package com.dianping.networklog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.filemanager.FileManagerFactory;
import com.dianping.networklog.monitor.LogReporter;
import com.dianping.networklog.monitor.LogStats;
import com.dianping.networklog.monitor.LogStatsUpdate;
import com.dianping.networklog.monitor.ReportSender;
import com.dianping.networklog.ContextUtils;
import com.dianping.networklog.util.DebugLog;
import com.dianping.networklog.DeviceInfo;
import com.dianping.networklog.FileUtils;
import com.dianping.networklog.util.StreamUtils;
import com.dianping.networklog.TimeUtils;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志写入和发送的工作线程
 *
 * 负责从队列中取出日志任务，进行写入和上传操作。
 * 实现Runnable接口，在独立线程中运行
 * 管理发送状态和待发送任务队列
 */
public final class LogWriterThread implements Runnable {

    /**
     * 锁对象，用于线程同步
     */
    public final Object lock = new Object();

    /**
     * 发送锁对象，用于发送操作的同步
     */
    public final Object sendLock = new Object();

    /**
     * 任务队列
     */
    public final ConcurrentLinkedQueue<LogTask> queue;

    /**
     * 独立线程池，用于发送操作
     */
    @VisibleForTesting
    public final ExecutorService sendExecutor = Jarvis.newSingleThreadExecutor("LoganSend");

    /**
     * 文件写入器工厂
     */
    @VisibleForTesting
    public FileManagerFactory writer = new FileManagerFactory();

    /**
     * 工作线程是否在运行（未处于等待状态）
     */
    @VisibleForTesting
    public volatile boolean running;

    /**
     * Gets message 273 for each upload status and for a refused pre-upload query, with the status
     * in arg1 and the date in obj.
     */
    public final Handler handler;

    /**
     * Its connectivityManager is looked up from its context on the first upload that finds it
     * null, and the result is stored back into it.
     */
    public final NetworkProvider networkProvider;

    public final LogKickSender headerBuilder;

    /**
     * 发送状态
     */
    @VisibleForTesting
    public int sendState;

    /**
     * 上传进行中时暂存的发送任务
     */
    public final ConcurrentLinkedQueue<LogTask> pendingWrites = new ConcurrentLinkedQueue<>();
    /**
     * Not final, so run copies it into a local on each pass; the null check and the poll then act
     * on the same queue even if the field is reassigned meanwhile.
     */
    public ConcurrentLinkedQueue<LogTask> pendingQueue;

    /**
     * lastSpaceCheck starts at 0 and hasSpace starts false, so the first write triggers a space
     * check once TimeUtils.now() is past 60000.
     */
    public long lastSpaceCheck;
    public boolean hasSpace;

    /**
     * 唤醒工作线程
     * 
     * 当有新的日志任务时，唤醒工作线程进行处理。
     * 使用双重检查锁定模式确保线程安全。
     * 如果线程正在运行，则不调用notify。
     */
    public final void wakeUp() {
        // The unlocked read of the volatile running lets producers skip locking while the worker
        // is busy. The second read under lock skips notify if the worker resumed meanwhile. A task
        // enqueued before wakeUp is not missed, because run rechecks queue.isEmpty() under the
        // same lock before waiting.
        if (!running) {
            synchronized (lock) {
                if (!running) {
                    lock.notify();
                }
            }
        }
    }

    /**
     * 分发日志任务
     * 
     * 验证任务的有效性并根据任务类型进行分发。
     * 支持三种任务类型：写入(1)、发送(2)和刷新(3)。
     * 
     * @param task 要分发的日志任务
     */
    @VisibleForTesting
    public final void dispatchEvent(LogTask task) {
        // Validation is a separate pass, so an invalid task or an unknown type is dropped with no
        // side effect.
        boolean isValid = false;
        switch (task.type) {
            case 3:
                isValid = true;
                break;
            case 2:
                // A send task needs taskId, sendDate and a unionId.
                isValid = task.sendAction != null
                        && !TextUtils.isEmpty(task.sendAction.taskId)
                        && !TextUtils.isEmpty(task.sendAction.sendDate)
                        && !TextUtils.isEmpty(task.sendAction.unionId);
                break;
            case 1:
                // A write needs a writeAction with a non-empty log.
                isValid = task.writeAction != null && !TextUtils.isEmpty(task.writeAction.log);
                break;
            default:
                break;
        }
        if (!isValid) {
            return;
        }
        switch (task.type) {
            case 3:
                DebugLog.log("LoganThread");
                if (writer != null) {
                    writer.manager.flush();
                }
                break;
            case 2:
                // sendLock makes reading sendState and acting on it atomic: a send task is either
                // parked in pendingWrites or starts an upload. uploadLog runs entirely under this
                // lock, including its blocking query request.
                synchronized (sendLock) {
                    if (sendState == 10001) {
                        //上传时，写缓存
                        pendingWrites.add(task);
                    } else {
                        //未上传时，直接触发上传
                        uploadLog(task.sendAction);
                    }
                }
                break;
            case 1:
                final WriteAction writeAction = task.writeAction;
                // 检查磁盘空间
                if (TimeUtils.now() - lastSpaceCheck > 60 * 1000) {
                    hasSpace = !writer.manager.isFull();
                    // Updated only when the check runs, so the check repeats at most every 60 s.
                    lastSpaceCheck = TimeUtils.now();
                }
                if (!hasSpace) {
                    // 磁盘已满
                    LogReporter.report("logan_input_write_nospace", -1);
                    DebugLog.log("LoganThread");
                    writer.manager.log("LoganThread -> doWriteLog2File 磁盘已满");
                } else {
                    // extraTags are joined with "&", so [a, b] becomes "a&b"; null tags give a
                    // null extra.
                    final String extra = writeAction.extraTags != null ? TextUtils.join("&", writeAction.extraTags) : null;
                    if (LoganConfig.replaceEnabled && LoganConfig.replacePatterns != null && LoganConfig.replacePatterns.size() > 0) {
                        // Patterns apply in list order, each to the previous result. A pattern
                        // that throws leaves the log as it was before that pattern.
                        for (Pair<Pattern, String> pair : LoganConfig.replacePatterns) {
                            try {
                                writeAction.log = pair.first.matcher(writeAction.log).replaceAll(pair.second);
                            } catch (Exception ignore) {
                            }
                        }
                    }
                    // 写vip日志，判断warn
                    LoganNewConfig.fetchConfig();
                    // Only synced writes take the warn path, and only when warnVipEnable is on.
                    // Every other write goes through writeRolled, and its status is counted by
                    // LogStats.
                    if (LoganNewConfig.warnVipEnable && writeAction.isSynced) {
                        String tag = writeAction.tag;
                        LoganNewConfig.fetchConfig();
                        boolean bizAllowed = false;
                        // bizAllowed stays false for an empty tag, a missing appContext or an
                        // empty process name. In that case, and whenever the business is not
                        // allowed, the line is not written.
                        if (!TextUtils.isEmpty(tag) && LoganNewConfig.appContext != null) {
                            LogIndexManager.LogIndexManagerHolder2.instance.init(LoganNewConfig.appContext);
                            String processName = ContextUtils.getProcessName(LoganNewConfig.appContext);
                            if (!TextUtils.isEmpty(processName)) {
                                bizAllowed = LoganNewConfig.isWarnBizAllowed(processName, tag);
                            }
                        }
                        if (bizAllowed) {
                            LogIndexState indexProducer = LogIndexManager.LogIndexManagerHolder2.instance.indexState;
                            if (LogStorage.getStorage() != null) {
                                long now = TimeUtils.now();
                                long startOfDay = indexProducer.startTime;
                                // 跨天时重置日志索引
                                if (now <= startOfDay || startOfDay + 86400000L <= now) {
                                    Logan.WARN("logan-import", "handleIndexTime->新的一天重置日志索引 startOfDay:" + indexProducer.startTime
                                            + ",now:" + now + ",index:" + indexProducer.index.get(), 1, null);
                                    DebugLog.log("LogIndexProducer");
                                    indexProducer.startTime = TimeUtils.todayStart();
                                    LogStorage.getStorage().setLong(indexProducer.timeKey, indexProducer.startTime);
                                    indexProducer.index.set(1L);
                                    indexProducer.persistIndex();
                                }
                            }
                            // getAndIncrement gives this line the current value, so the first warn
                            // line after a reset gets index 1.
                            long index = indexProducer.index.getAndIncrement();
                            // 限制索引持久化的频率
                            if (TimeUtils.now() - indexProducer.warnCount >= 200L) {
                                indexProducer.warnCount = TimeUtils.now();
                                if (LogStorage.getStorage() != null) {
                                    LogStorage.getStorage().setLong(indexProducer.warnKey, indexProducer.index.get());
                                }
                            }
                            writeAction.index = index;
                            // The warn line is prefixed with "warn-", the process name and "-",
                            // and carries the index assigned above.
                            writer.manager.write(writeAction.logType, "warn-" + ContextUtils.getProcessName(Logan.getContext()) + "-" + writeAction.log, writeAction.time, writeAction.localTime, writeAction.threadName, writeAction.threadId, writeAction.isMainThread, extra, writeAction.index);
                        } else {
                            DebugLog.log("LoganThread");
                        }
                    } else {
                        // The returned status is recorded on LogStats.executor, so the stats
                        // update does not run on this worker thread.
                        int status = writer.manager.writeRolled(writeAction.logType, writeAction.log, writeAction.time, writeAction.localTime, writeAction.threadName, writeAction.threadId, writeAction.isMainThread, extra, writeAction.index);
                        LogStats stats = LogStats.INSTANCE;
                        LogStats.executor.execute(new LogStatsUpdate(stats, writeAction.logType, status));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 执行日志上传
     * 
     * 处理日志上传的完整流程，包括：
     * 1. 获取文件列表
     * 2. 获取设备ID
     * 3. 检查网络状态
     * 4. 获取会话密钥
     * 5. 发起上传请求
     * 
     * @param action 要执行的发送操作
     */
    @VisibleForTesting
    public final void uploadLog(SendAction action) {
        // Every send type except 2 first asks /logger/upload.query whether to proceed; type 2 goes
        // straight to collecting files.
        if (action.sendType != 2) {
            HashMap<String, String> map = new HashMap<>();
            map.put("appId", String.valueOf(Logan.appid));
            map.put("unionId", action.unionId);
            if (!TextUtils.isEmpty(action.bizId)) {
                map.put("bizId", action.bizId);
            }
            map.put("fileDate", action.sendDate);
            DebugLog.log("LoganService");
            String body = LoganHttpClient.InstanceHolder.INSTANCE.doPostRequest("/logger/upload.query", null, map);
            boolean needResume;
            if (!TextUtils.isEmpty(body)) {
                try {
                    DebugLog.log("LoganService");
                    JSONObject rootObject = new JSONObject(body);
                    int logCode = rootObject.optInt("code");
                    // Only code 200 lets the upload continue. Other codes are reported as code +
                    // 1000; for example, 404 is sent as 1404, and a missing code reads as 0 and is
                    // sent as 1000. An unparsable body or an empty response still lets the upload
                    // continue.
                    needResume = logCode == 200;
                    if (!needResume) {
                        logCode += 1000;
                    }
                    if (LogStats.INSTANCE.reportEnabled) {
                        ReportSender.send("logan/v2/query", 0, logCode);
                    }
                } catch (JSONException ignore) {
                    needResume = true;
                }
            } else {
                if (LogStats.INSTANCE.reportEnabled) {
                    ReportSender.send("logan/v2/query", 0, -500);
                }
                needResume = true;
            }
            // A refused query ends the upload here and posts -105 with the date. sendState is left
            // unchanged, so later send tasks still start uploads directly.
            if (!needResume) {
                DebugLog.log("LoganThread");
                Message msg = handler.obtainMessage();
                msg.what = 273;
                msg.arg1 = -105; // 查询不成功
                msg.obj = action.sendDate;
                handler.sendMessage(msg);
                return;
            }
        }
        // 获取文件列表
        if (action.sendFileDir == null || action.sendFileDir.size() == 0) {
            Pair result = writer.manager.collectSendFiles(action.sendDate);
            action.files = (List) result.second;
            action.sendFileDir = (List) result.first;
        }
        // 获取设备ID，没有时生成并保存
        String uid;
        // The id comes from the in-memory cache, then from the uuid file, and otherwise from a
        // fresh random UUID that is written to the file and cached. A value read from the file is
        // not cached, so later uploads read the file again.
        if (DeviceInfo.uuid != null) {
            uid = DeviceInfo.uuid;
        } else {
            uid = null;
            File file = DeviceInfo.getUuidFile();
            if (file != null) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    int remaining = (int) file.length();
                    byte[] bytes = new byte[remaining];
                    int offset = 0;
                    int read = 0;
                    // Reads until the buffer is full or the stream ends. read is -1 only if the
                    // stream ended early, and then the partial bytes are discarded. An empty file
                    // leaves read at 0 and gives an empty string, which falls through to
                    // generating a new id.
                    while (remaining > 0 && (read = inputStream.read(bytes, offset, remaining)) != -1) {
                        offset += read;
                        remaining -= read;
                    }
                    if (read != -1) {
                        // Decoded with the platform default charset, matching getBytes() used when
                        // the id is written below.
                        uid = new String(bytes);
                    }
                } catch (IOException ignore) {
                } finally {
                    StreamUtils.close(inputStream);
                }
            }
            if (TextUtils.isEmpty(uid)) {
                uid = UUID.randomUUID().toString();
                File uuidFile = DeviceInfo.getUuidFile();
                if (uuidFile != null) {
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(uuidFile);
                        outputStream.write(uid.getBytes());
                    } catch (IOException ignore) {
                    } finally {
                        StreamUtils.close(outputStream);
                    }
                }
                DeviceInfo.uuid = uid;
            }
        }
        action.instanceId = uid;

        // 检查网络状态
        boolean isWifi;

        try {
            if ((ConnectivityManager) networkProvider.connectivityManager == null) {
                try {
                    networkProvider.connectivityManager = (ConnectivityManager) ((Context) networkProvider.context).getSystemService(Context.CONNECTIVITY_SERVICE);
                } catch (Exception ignore) {
                }
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) networkProvider.connectivityManager;
            NetworkInfo info = null;
            if (connectivityManager != null) {
                info = connectivityManager.getActiveNetworkInfo();
            }
            // An exception, a missing service or no active network all count as not Wi-Fi.
            isWifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception ignore) {
            isWifi = false;
        }
        action.isWifi = isWifi;

        action.secureKey = writer.manager.getSessionKey();

        long fileSize = 0;
        StringBuilder builder = new StringBuilder();
        // filesInfo joins prefix:size pairs with "|"; two files a and b give "a:<size>|b:<size>",
        // with sizes from FileUtils.formatSize. fileSize is the raw byte total.
        for (SendAction.FileInfo fileInfo : action.files) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(fileInfo.fileNamePrefix).append(":");
            long length = fileInfo.file.length();
            fileSize += length;
            builder.append(FileUtils.formatSize(length));
        }
        action.fileSize = fileSize;
        action.filesInfo = builder.toString();
        DebugLog.log("LoganThread");
        writer.manager.log("LoganThread -> doSendLog2Net: action - " + action.toString());
        // Records the action in the upload cache with state 2 before the task is submitted.
        LogUploadCache.LogUploadCacheHolder.instance.onTaskUpdated(action, 2);

        UploadTask task = new SendTask(action);
        // Each status from the send task is posted to the handler, so it is handled on the
        // handler's thread rather than on the send executor.
        task.listener = new Logan.UploadStatusListener() {
            @Override
            public void onLisenterUploadLogStatus(String date, int status) {
                Message msg = handler.obtainMessage();
                msg.what = 273;
                msg.arg1 = status;
                msg.obj = date;
                handler.sendMessage(msg);
            }
        };
        task.callback = new UploadCallbackImpl(this);
        // Set before execute, so a send task dispatched while this upload runs is parked in
        // pendingWrites.
        sendState = 10001;
        sendExecutor.execute(task);
        if (DeviceInfo.enabled && LogStats.INSTANCE.reportEnabled) {
            ReportSender.send("logan/v2/def_key_factor", 0, 1);
        }
    }

    @Override
    public final void run() {
        Context context = Logan.getContext();
        if (context != null) {
            // The file manager is initialized once, before the loop, and only when a context is
            // available.
            writer.manager.init(context);
        }
        while (true) {
            try {
                LogTask task;
                // Config is fetched on every pass, so a change to warnVipEnable applies from the
                // next task.
                LoganNewConfig.fetchConfig();
                if (LoganNewConfig.warnVipEnable) {
                    while (true) {
                        //先检查是否有pendingQueue任务
                        ConcurrentLinkedQueue<LogTask> tempQueue = pendingQueue;
                        if (tempQueue == null || (task = tempQueue.poll()) == null) {
                            task = queue.poll();
                        }
                        if (task != null) {
                            break;
                        }
                        // running is false only while the worker waits under lock, which lets
                        // wakeUp skip notify while it is busy. queue.isEmpty() is rechecked under
                        // the lock so a task added after the poll is not slept on. Items added
                        // only to pendingQueue do not end the wait.
                        synchronized (lock) {
                            running = false;
                            try {
                                if (queue.isEmpty()) {
                                    lock.wait();
                                }
                            } finally {
                                running = true;
                            }
                        }
                    }
                    dispatchEvent(task);

                } else {
                    while ((task = queue.poll()) == null) {
                        synchronized (lock) {
                            running = false;
                            try {
                                if (queue.isEmpty()) {
                                    lock.wait();
                                }
                            } finally {
                                running = true;
                            }
                        }
                    }
                    dispatchEvent(task);
                }

            } catch (InterruptedException ignore) {
            }
        }
    }

    /**
     * queue is shared with producers, which must add a task before calling wakeUp. An interrupt
     * during the wait is swallowed and the loop continues; any other exception escapes and ends
     * run.
     */
    public LogWriterThread(final ConcurrentLinkedQueue<LogTask> queue, final NetworkProvider networkProvider, final Handler handler, final LogKickSender headerBuilder) {
        this.queue = queue;
        this.networkProvider = networkProvider;
        this.handler = handler;
        this.headerBuilder = headerBuilder;
    }
}
