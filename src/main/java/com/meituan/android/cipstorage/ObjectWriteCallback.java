/*
 * Callback used by MmkvObjectStorage.setObject that, on a true report, serializes the object,
 * writes it to the primary path, stores the write result in slot 1 of the shared results array,
 * and then deletes the secondary copy. Concurrent writes to one path are coalesced through the
 * FileEntry that ConfigFileReader.getEntry returns, whose pendingContent and deletePending fields
 * are read and changed only while synchronized on that entry. The bytes go through
 * AtomicFileWriter, so a failed write can be rolled back from its backup file.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

public final class ObjectWriteCallback implements MMKV.ICallBack {
    /**
     * Shared with setObject: index 1 is set here and stays false when the callback receives false.
     */
    public final boolean[] results;
    public final String primaryPath;
    public final StorageSerializer serializer;
    public final Object object;
    public final String secondaryPath;

    public ObjectWriteCallback(boolean[] results, String primaryPath, StorageSerializer serializer, Object object, String secondaryPath) {
        this.results = results;
        this.primaryPath = primaryPath;
        this.serializer = serializer;
        this.object = object;
        this.secondaryPath = secondaryPath;
    }

    @Override // com.meituan.android.cipstorage.MMKV.ICallBack
    public void callback(boolean success) {
        if (success) {
            boolean[] results = this.results;
            Context context = CIPStorageManager.appContext2;
            String path = this.primaryPath;
            String content = this.serializer.serializeAsString(this.object);
            HashMap<String, ConfigFileReader.FileEntry> entries = ConfigFileReader.entries;
            results[1] = writeContent(context, path, content);
            // When the two paths differ, the secondary file is deleted even if the write failed,
            // so the primary is left as the only copy.
            if (!TextUtils.equals(this.primaryPath, this.secondaryPath)) {
                FileDeleter.delete(new File(this.secondaryPath));
            }
        }
    }

    // Writes the content to the file at the given path; a null content deletes the file.
    private static boolean writeContent(Context context, String path, String content) {
        // Returns false without touching disk for a null context or an empty path, and again if
        // the entry lacks either one.
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        ConfigFileReader.FileEntry entry = ConfigFileReader.getEntry(context, path);
        if (entry.context == null || TextUtils.isEmpty(entry.path)) {
            return false;
        }
        boolean changed;
        // First phase: record the requested content and decide whether any work is needed. A null
        // content starts a delete unless one is already pending, the same String reference as the
        // pending one counts as no change, and anything else cancels a pending delete.
        synchronized (entry) {
            if (content == null && !entry.deletePending) {
                entry.deletePending = true;
                changed = true;
            } else if (entry.pendingContent == content) {
                changed = false;
            } else {
                entry.deletePending = false;
                changed = true;
            }
            entry.pendingContent = content;
        }
        // Unchanged content returns true without writing.
        if (!changed) {
            return true;
        }
        // Second phase: a delete consumes its pending flag, while a write goes ahead only if
        // pendingContent still holds this exact content, and it clears that field so a later
        // identical request is written again.
        synchronized (entry) {
            if (entry.pendingContent == null && content == null && entry.deletePending) {
                entry.deletePending = false;
            } else {
                // a newer write has replaced this content
                if (entry.pendingContent != content) {
                    // For example, thread A requests "x" and thread B then requests "y" before A
                    // reaches this block: A finds "y" pending, returns true and leaves the write
                    // to B.
                    return true;
                }
                entry.pendingContent = null;
            }
        }
        AtomicFileWriter safeFile = null;
        FileOutputStream stream = null;
        OutputStreamWriter writer = null;
        try {
            File file = new File(entry.path);
            boolean exists = file.exists();
            // Deleting a file that does not exist succeeds at once; a write first creates any
            // missing parent directories and then the empty file.
            if (!exists) {
                if (content == null) {
                    return true;
                }
                exists = (file.getParentFile().exists() || file.getParentFile().mkdirs()) && file.createNewFile();
            }
            if (!exists) {
                return false;
            }
            safeFile = new AtomicFileWriter(file);
            // For a delete, both the target file and the backup file are removed.
            if (content == null) {
                file.delete();
                safeFile.backupFile.delete();
                return true;
            }
            stream = safeFile.open();
            // Content is written as UTF-8 and flushed, then the descriptor is synced before close;
            // sync failures are ignored.
            writer = new OutputStreamWriter(stream, "UTF-8");
            writer.write(content);
            writer.flush();
            try {
                stream.getFD().sync();
            } catch (IOException ignored) {
            }
            try {
                stream.close();
                // The backup is deleted only after close succeeds, so it survives if close throws.
                safeFile.backupFile.delete();
            } catch (IOException ignored) {
            }
            return true;
        } catch (IOException e) {
            // Runs only if open succeeded; the partly written file is deleted before the backup is
            // renamed into its place, and false is returned.
            if (safeFile != null && stream != null) {
                try {
                    stream.getFD().sync();
                } catch (IOException ignored) {
                }
                // restore the previous content from the backup
                try {
                    stream.close();
                    safeFile.file.delete();
                    safeFile.backupFile.renameTo(safeFile.file);
                } catch (IOException ignored) {
                }
            }
            return false;
        } finally {
            // Runs on every exit, including the early returns, and the stream may already be
            // closed at this point.
            ConfigFileReader.FileEntry.closeQuietly(writer);
            ConfigFileReader.FileEntry.closeQuietly(stream);
        }
    }
}
