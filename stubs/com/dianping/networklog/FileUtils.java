package com.dianping.networklog;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the maker's Logan file helper: directory sizes, deletion by age, trimming a log
 * directory down to a size budget (oldest files first, today's file kept), size formatting, and
 * remembering where the log directory lives (in SharedPreferences).
 */
public final class FileUtils {
    private static final String PREFS = "logan_file_utils";
    private static final String KEY_LOG_DIR = "log_dir";

    private FileUtils() {
    }

    /** Told of each file below a walked directory. */
    public interface FileVisitor {
        void visit(File file);
    }

    /** Walks every file below dir, depth first. */
    public static void walkFiles(File dir, FileVisitor visitor) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walkFiles(child, visitor);
            } else {
                visitor.visit(child);
            }
        }
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteRecursively(File file) {
        return deleteFile(file);
    }

    /** Deletes the files (at any depth) under dir last modified before time; emptied subdirectories go too. */
    public static void deleteFilesBefore(File dir, long time) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFilesBefore(child, time);
                String[] left = child.list();
                if (left != null && left.length == 0) {
                    child.delete();
                }
            } else if (child.lastModified() < time) {
                child.delete();
            }
        }
    }

    public static void deleteBefore(File dir, long time) {
        deleteFilesBefore(dir, time);
    }

    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    public static long dirSize(File dir) {
        return getDirSize(dir);
    }

    /**
     * Deletes the oldest files of dir until its size fits maxSize and returns the size left. The
     * live file (named dateTag) is never deleted; with keepSameDay its rotated shards (dateTag.N)
     * are kept as well. onTrimmed runs once when anything was deleted.
     */
    public static long trimAndGetSize(File dir, String dateTag, long maxSize, boolean keepSameDay, Runnable onTrimmed) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return 0;
        }
        List<File> files = new ArrayList<>(Arrays.asList(children));
        Collections.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) {
            total += getDirSize(f);
        }
        boolean trimmed = false;
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            String name = f.getName();
            if (name.equals(dateTag) || (keepSameDay && dateTag != null && name.startsWith(dateTag + "."))) {
                continue;
            }
            long size = getDirSize(f);
            if (deleteFile(f)) {
                total -= size;
                trimmed = true;
            }
        }
        if (trimmed && onTrimmed != null) {
            onTrimmed.run();
        }
        return total;
    }

    public static long trimDir(File dir, String dateName, long maxSize, boolean keepSameDay, Runnable onTrimmed) {
        return trimAndGetSize(dir, dateName, maxSize, keepSameDay, onTrimmed);
    }

    /** A byte count for reading, e.g. 512B, 1.50KB, 2.25MB. */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
    }

    /** Remembers the current log directory path. */
    public static void updateLogDir(Context context, String path) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LOG_DIR, path).apply();
    }

    public static void recordLogDir(Context context, String path) {
        updateLogDir(context, path);
    }
}
