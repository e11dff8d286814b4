/*
 * Keeps one random key in memory and in the "arbiter" CIP storage under "key". loadOrCreateKey
 * serializes callers in this process with synchronized and across processes with an exclusive lock
 * on arbiter.lock. It then reads the stored key and, only when none is stored, creates one with
 * generateId and writes it back.
 */
package com.sankuai.meituan.router;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.common.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Random;
import java.util.UUID;

public final class ArbiterKeyStore {

    /**
     * Once non-empty, loadOrCreateKey returns this value without touching the lock or storage;
     * volatile so a value written here is seen by threads reading the public field directly.
     */
    public static volatile String cachedKey;

    public static String generateId() {
        UUID uuid = UUID.randomUUID();
        // The fallback joins two random doubles with a hyphen, giving something like
        // "0.123-0.456".
        return uuid != null ? uuid.toString() : (new Random().nextDouble() + "-" + new Random().nextDouble());
    }

    public static synchronized String loadOrCreateKey(Context context) {
        if (!TextUtils.isEmpty(cachedKey)) {
            return cachedKey;
        }
        FileChannel channel = null;
        FileLock fileLock = null;
        File lockFile = CIPStorageCenter.requestFilePath(context, "arbiter", "arbiter.lock");
        try {
            File parentFile = lockFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // If the directory or file cannot be created, channel stays null and the key is read
            // and written with no cross-process lock.
            channel = new FileOutputStream(lockFile).getChannel();
        } catch (Throwable ignored) {
        }
        try {
            if (channel != null) {
                // lock() blocks until any other process holding arbiter.lock releases it, so the
                // read and the conditional write below happen together.
                fileLock = channel.lock();
            }
        } catch (IOException ignored) {
        }
        try {
            CIPStorageCenter c = CIPStorageCenter.instance(context, "arbiter", 2);
            cachedKey = c.getString("key", null);
            // An empty stored string counts as missing and is replaced by a new key.
            if (TextUtils.isEmpty(cachedKey)) {
                String finalKey = generateId();
                cachedKey = finalKey;
                c.setString("key", finalKey);
            }
        } catch (Throwable e) {
            // 读写失败时直接返回当前的key
            if (TextUtils.isEmpty(cachedKey)) {
                // This key lives only in memory, so another process may later store a different
                // one.
                cachedKey = generateId();
            }
        } finally {
            // The lock is released before the channel is closed; failures in either are ignored so
            // the key is still returned.
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Throwable e) {
                }
            }
            StreamUtils.closeQuietly(channel);
        }
        return cachedKey;

    }

}
