/*
 * Serializes work across threads and processes with a static ReentrantLock plus an exclusive file
 * lock on a lock file in app storage. The constructor acquires both, and release must be called
 * afterwards to drop them in reverse order and close the file. A thread that already holds the
 * thread lock skips acquisition and leaves cacheLock null. Its release then only closes the file.
 */
package com.meituan.android.common.metricx.utils;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.sankuai.common.utils.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

public final class ProcessLock {

    /**
     * Static, so one lock is shared by every instance in the process. A second tryLock on the same
     * file from the same process throws OverlappingFileLockException rather than waiting, so
     * threads queue here first.
     */
    public static final ReentrantLock threadLock = new ReentrantLock();
    public final FileChannel lockChannel;
    public FileLock cacheLock;
    public final RandomAccessFile lockFile;

    public ProcessLock(Context context) throws IOException {
        // Creates the parent directories and an empty file when missing; only the file's lock is
        // used, never its content.
        File lockFileObj = CIPStorageCenter.requestFilePath(context, "mtplatform", "/kitefly/metrics_traffic.lock", StorageScope.NEITHER);
        if (!lockFileObj.exists()) {
            lockFileObj.getParentFile().mkdirs();
            lockFileObj.createNewFile();
        }
        lockFile = new RandomAccessFile(lockFileObj, "rw");
        lockChannel = lockFile.getChannel();
        if (null == lockChannel) {
            return;
        }

        // 判断进程锁前优先获取 sLock, 断重入, 保护进程锁
        if (!threadLock.isHeldByCurrentThread()) {
            FileLock tmpLock = null;
            MetricsLog.debug("ProcessLock", "sLock 获取成功");
            threadLock.lock();
            boolean isLockLocked = false;
            try {
                final int maxRetry = 3; // 最大尝试次数
                int retryCount = 0; // 当前尝试次数

                // Makes up to three tryLock attempts, sleeping 10 ms after each one that returns
                // null. If another process holds the lock, the constructor gives up after about 30
                // ms.
                while (retryCount < maxRetry) {
                    retryCount++;
                    try {
                        // 判断进程锁是否已经锁定, 获取进程锁
                        tmpLock = lockChannel.tryLock();
                        isLockLocked = (tmpLock != null);
                        if (isLockLocked) {
                            MetricsLog.debug("ProcessLock", "进程锁获取成功");
                            break;
                        } else {
                            Thread.sleep(10);
                        }
                    } catch (Exception e) {
                        MetricsLog.debugThrowable("ProcessLock", "进程锁获取失败，error:", e);
                    }
                }
            } finally {
                // On failure the thread lock is released here and cacheLock stays null, so release
                // will not unlock it a second time.
                if (!isLockLocked) {
                    // 如果未成功获取进程级锁，释放持有的 sLock
                    threadLock.unlock();
                    MetricsLog.debug("ProcessLock", "未成功获取进程锁，释放sLock");
                }
            }
            cacheLock = tmpLock;
            MetricsLog.debugFormatted("ProcessLock", "cacheLock:", cacheLock);
        } else {
            MetricsLog.debug("ProcessLock", "sLock 获取失败, 已被当前线程持有");
        }

    }

    /**
     * Only a non-null cacheLock means this object took the thread lock, so only then is it
     * unlocked. release must run on the constructing thread, or unlock throws
     * IllegalMonitorStateException, which is logged.
     */
    public final void release() throws IOException {
        //先释放进程锁, 后释放线程锁
        if (null != cacheLock) {
            try {
                if (cacheLock.isValid()) {
                    cacheLock.release();
                    MetricsLog.debug("ProcessLock", "close cacheLock 释放成功");
                } else {
                    MetricsLog.debug("ProcessLock", "close cacheLock 释放失败，cacheLock无效");
                }
            } catch (IOException e) {
                MetricsLog.debugFormatted("ProcessLock", "close cacheLock 释放失败，error: ", e.getLocalizedMessage());
            }

            try {
                threadLock.unlock();
                MetricsLog.debug("ProcessLock", "close sLock 释放成功");
            } catch (IllegalMonitorStateException e) {
                MetricsLog.debugThrowable("ProcessLock", "close sLock 释放失败，error:", e);
            }
        } else {
            MetricsLog.debug("ProcessLock", "close cacheLock 为空，无需释放");
        }
        StreamUtils.closeQuietly(lockChannel);
        StreamUtils.closeQuietly(lockFile);
    }

}
