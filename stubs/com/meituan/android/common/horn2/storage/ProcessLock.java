/**
 * Stand-in for the maker's Horn config SDK: a lock on a file path that holds across threads (one
 * instance per path, kept in a weak cache) and across processes (a FileChannel lock on the file).
 */
package com.meituan.android.common.horn2.storage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

public final class ProcessLock {
    public static final WeakValueCache<String, ProcessLock> cache = new WeakValueCache<>();

    public final String path;
    private final ReentrantLock threadLock = new ReentrantLock();
    private RandomAccessFile file;
    private FileLock fileLock;

    private ProcessLock(String path) {
        this.path = path;
    }

    public static ProcessLock obtain(String path) {
        synchronized (cache) {
            ProcessLock lock = cache.get(path);
            if (lock == null) {
                lock = new ProcessLock(path);
                cache.refs.put(path, cache.new KeyedWeakReference(path, lock, cache.queue));
            }
            return lock;
        }
    }

    public void lock() throws IOException {
        threadLock.lock();
        if (threadLock.getHoldCount() > 1) {
            return;
        }
        try {
            File f = new File(path);
            File parent = f.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file = new RandomAccessFile(f, "rw");
            FileChannel channel = file.getChannel();
            fileLock = channel.lock();
        } catch (IOException | RuntimeException e) {
            release();
            threadLock.unlock();
            throw e;
        }
    }

    public void unlock() {
        if (!threadLock.isHeldByCurrentThread()) {
            return;
        }
        if (threadLock.getHoldCount() == 1) {
            release();
        }
        threadLock.unlock();
    }

    private void release() {
        try {
            if (fileLock != null) {
                fileLock.release();
            }
        } catch (IOException ignored) {
        }
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException ignored) {
        }
        fileLock = null;
        file = null;
    }
}
