/*
 * Runs a subclass's performOperation while holding an exclusive FileChannel lock on the file at
 * getLockPath(), so it runs in only one process at a time. runLocked picks its path from the
 * lockRetry config flag: one blocking lock attempt, or several attempts when locking fails with a
 * deadlock message. A lock error calls onLockError, and an operation error calls onLockFailure
 * after release. Both return FALSE, but an error while releasing the lock is thrown instead.
 */
package com.meituan.android.loader.impl;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * 在跨进程文件锁的保护下执行操作
 *
 * @param <T> 操作结果类型
 */
public abstract class ProcessSafeOperateAbstract<T> {

    //磁盘锁文件路径
    public abstract String getLockPath();

    //具体的处理过程
    public abstract T performOperation();

    //执行操作失败，锁释放后回调
    public abstract void onLockFailure();

    //加锁异常
    public abstract void onLockError();


    /**
     * Runtime exceptions still escape, but checked ones such as IOException are dropped, so the
     * closes in runLocked go on to the next close.
     */
    public final void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }


    /**
     * Both branches open the file ("rw" creates it if absent), lock, run, then release and close
     * in finally. Failure results are Boolean.FALSE cast to T, which matches T = Boolean.
     */
    @SuppressWarnings("unchecked")
    public final T runLocked() throws IOException {
        boolean shouldRetry = DynLoaderManager.getHornConfig().isLockRetry();
        if (!shouldRetry) {
            File lockFilePath = new File(getLockPath());
            // Opened before the try, so a failure to open, such as a missing parent directory,
            // throws to the caller without calling onLockError.
            RandomAccessFile randomAccessFile = new RandomAccessFile(lockFilePath, "rw");
            FileChannel channel = null;
            FileLock lock = null;

            IOException lastError = null;
            boolean operateFailed = false;
            T result = null;
            try {
                channel = randomAccessFile.getChannel();
                lock = channel.lock();
                try {
                    result = performOperation();
                } catch (Throwable operateError) {
                    DynLog.logError(">>>>ProcessSafeOperateAbstract perform operate error. Detail:" + operateError.getMessage());
                    // The operation error is only recorded so that the lock is released first. If
                    // checkNonNull throws here, the outer catch takes it as a lock error.
                    DynLoaderCheck.checkNonNull();
                    operateFailed = true;
                }
            } catch (Throwable tt) {
                DynLog.logError(">>>>ProcessSafeOperateAbstract perform lock error..");
                DynLoaderCheck.checkNonNull();
                onLockError();
                result = (T) Boolean.FALSE;
            } finally {
                // This runs on every path. A release IOException is held until channel and file
                // are closed, then thrown, replacing any result or pending exception.
                try {
                    if (lock != null) {
                        lock.release();
                    }
                } catch (IOException e) {
                    lastError = e;
                    DynLog.logError(">>>>ProcessSafeOperateAbstract perform release error..");
                    DynLoaderCheck.checkNonNull();
                }

                if (channel != null) {
                    closeQuietly(channel);
                }

                closeQuietly(randomAccessFile);

                // 释放锁的异常优先于其他异常抛出
                if (lastError != null) {
                    throw lastError;
                }
            }
            // onLockFailure runs only after the lock is released.
            if (operateFailed) {
                onLockFailure();
                return (T) Boolean.FALSE;
            }
            return result;
        } else {
            File lockFilePath = new File(getLockPath());
            RandomAccessFile randomAccessFile = new RandomAccessFile(lockFilePath, "rw");
            FileChannel channel = null;
            FileLock lock = null;

            IOException lastError = null;
            boolean operateFailed = false;
            T result = null;
            try {
                channel = randomAccessFile.getChannel();
                int lockErrCount = 0;
                // On a deadlock error, counts 0 to 2 sleep 20 ms and retry, and the failure at
                // count 3 is rethrown, so there are at most four lock calls. Example: two
                // deadlocks, then success, gives three calls and 40 ms of waiting.
                while (lockErrCount < 4) {
                    try {
                        lock = channel.lock();
                        break;
                    } catch (IOException e) {
                        DynLog.logError(">>>>ProcessSafeOperateAbstract perform lock error, times " + lockErrCount);
                        if (lockErrCount == 3) {
                            DynLoaderCheck.checkNonNull();
                        }

                        // Any other IOException, or one with a null message, is rethrown at once
                        // and ends up in the outer catch as a lock error.
                        String exceptionStr = e.getMessage();
                        // 仅在死锁时重试，最多重试3次
                        if (exceptionStr == null || !exceptionStr.contains("Resource deadlock would occur")
                                || lockErrCount >= 3) {
                            throw e;
                        }
                        try {
                            // An interrupt during the pause is swallowed and the retry goes on.
                            Thread.sleep(20);
                        } catch (InterruptedException ignore) {
                        }
                        lockErrCount += 1;
                    }
                }
                try {
                    result = performOperation();
                } catch (Throwable operateError) {
                    DynLog.logError(">>>>ProcessSafeOperateAbstract perform operate error. Detail:" + operateError.getMessage());
                    DynLoaderCheck.checkNonNull();
                    operateFailed = true;
                }
            } catch (Throwable tt) {
                DynLog.logError(">>>>ProcessSafeOperateAbstract perform lock error..");
                DynLoaderCheck.checkNonNull();
                onLockError();
                result = (T) Boolean.FALSE;
            } finally {
                try {
                    if (lock != null) {
                        lock.release();
                    }
                } catch (IOException e) {
                    lastError = e;
                    DynLog.logError(">>>>ProcessSafeOperateAbstract perform release error..");
                    DynLoaderCheck.checkNonNull();
                }

                if (channel != null) {
                    closeQuietly(channel);
                }

                closeQuietly(randomAccessFile);

                // 释放锁的异常优先于其他异常抛出
                if (lastError != null) {
                    throw lastError;
                }
            }
            if (operateFailed) {
                DynLog.logError(">>>>ProcessSafeOperateAbstract return lockFailure, finally");
                onLockFailure();
                return (T) Boolean.FALSE;
            }
            return result;
        }
    }
}
