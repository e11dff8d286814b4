/*
 * Serializes access to Horn's files through an exclusive lock on one shared lock file under the
 * app's files directory. A static one-permit semaphore first admits one locker per process, then
 * the file lock excludes other processes. Construction blocks until both are taken or the file
 * lock fails three times; callers must check lock for null and call release when done.
 */
package com.meituan.android.common.horn;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.Semaphore;

public final class FileLocker {
    /**
     * The lock file channel is opened once per process and shared by every FileLocker; it is never
     * closed here.
     */
    public static volatile LockFileHolder sharedHolder;
    public FileLock lock;
    /**
     * File locks belong to the whole process, so this permit keeps two threads in one process from
     * locking the channel at the same time.
     */
    private static final Semaphore PROCESS_PERMIT = new Semaphore(1);
    private boolean holdsPermit;

    public static final class LockFileHolder {
        public final FileChannel channel;

        public LockFileHolder(Context context) throws IOException {
            File file = new File(context.getFilesDir() + File.separator + "horn", "horn.lock");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            this.channel = new RandomAccessFile(file, "rw").getChannel();
        }
    }

    public FileLocker(Context context) throws IOException {
        // Double-checked under the class lock so concurrent first callers open the lock file only
        // once.
        if (sharedHolder == null) {
            synchronized (FileLocker.class) {
                if (sharedHolder == null) {
                    sharedHolder = new LockFileHolder(context);
                }
            }
        }
        // Taken before the file lock and returned by releasePermit; holdsPermit records ownership
        // so the permit is returned at most once.
        PROCESS_PERMIT.acquireUninterruptibly();
        holdsPermit = true;
        FileLock fileLock = null;
        // Try up to three times to take the lock on the shared lock file.
        for (int attempt = 0; attempt < 3; attempt++) {
            try {
                fileLock = sharedHolder.channel.lock();
                if (fileLock != null) {
                    break;
                }
                // An exception skips this pause, so a failed attempt is retried at once.
                Thread.sleep(10L);
            } catch (Exception e) {
                HornLog.error("getInfoLock Thread failed time:10");
            }
        }
        // After three failures the permit is returned here, leaving lock null; a later release()
        // then only finds holdsPermit already cleared.
        if (fileLock == null) {
            releasePermit();
        }
        this.lock = fileLock;
    }

    /**
     * Frees the file lock if still valid, ignoring I/O errors, then returns the permit; a second
     * call returns nothing more.
     */
    public final void release() throws IOException {
        if (this.lock != null) {
            try {
                if (this.lock.isValid()) {
                    this.lock.release();
                }
            } catch (IOException e) {
            }
        }
        releasePermit();
    }

    private synchronized void releasePermit() {
        if (holdsPermit) {
            holdsPermit = false;
            PROCESS_PERMIT.release();
        }
    }

    public static FileLocker acquire(Context context) throws IOException {
        if (context == null) {
            return null;
        }
        return new FileLocker(context);
    }
}
