/** Stand-in for the maker's storage SDK: reads stored object files, and keeps one write entry per file path. */
package com.meituan.android.cipstorage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public final class ConfigFileReader {
    /** Path to its write entry. */
    public static final HashMap<String, FileEntry> entries = new HashMap<>();

    private ConfigFileReader() {
    }

    /** A file's write state: the content waiting to be written, or a pending delete. */
    public static final class FileEntry {
        public final Context context;
        public final String path;
        public boolean deletePending;
        public String pendingContent;

        FileEntry(Context context, String path) {
            this.context = context;
            this.path = path;
        }

        public static void closeQuietly(Closeable c) {
            if (c == null) return;
            try {
                c.close();
            } catch (Exception ignored) {
                // already closed
            }
        }
    }

    public static FileEntry getEntry(Context context, String path) {
        synchronized (entries) {
            FileEntry entry = entries.get(path);
            if (entry == null) {
                entry = new FileEntry(context, path);
                entries.put(path, entry);
            }
            return entry;
        }
    }

    /** The file's UTF-8 content (its backup when a write was cut short), or null if none can be read. */
    public static String readFile(Context context, String path) {
        if (path == null) return null;
        File file = new File(path);
        File backup = new File(path + ".bak");
        if (backup.exists()) {
            file.delete();
            backup.renameTo(file);
        }
        if (!file.isFile()) return null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            FileEntry.closeQuietly(in);
        }
    }
}
