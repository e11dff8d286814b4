/*
 * Deletes files and directory trees and returns the total bytes freed, counting a file's length
 * only when its delete succeeds. Directories are walked depth-first. A directory whose path ends
 * in "/cache/WebView" has its contents removed but is itself kept.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

public final class FileDeleter {
    public static final FileDeleter.DeleteFilter NO_FILTER = new FileDeleter.DeleteFilter() {
    };

    public FileDeleter() {
    }

    public static long deleteRecursive(File file, FileDeleter.DeleteFilter filter) {
        long size = 0L;
        // A null or missing file returns 0. The filter is checked for null only once the file
        // exists.
        if (file != null && file.exists()) {
            Objects.requireNonNull(filter);
            if (file.isFile()) {
                long length = file.length();
                return file.delete() ? length : size;
            }
            if (file.isDirectory()) {
                try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(file.toPath())) {
                    for (Path p : dirStream) {
                        size += deleteRecursive(p.toFile(), filter);
                    }
                } catch (Throwable ignored) {
                    // A failure while listing stops the walk and returns the bytes freed so far,
                    // and the directory itself is left in place.
                    return size;
                }
                // WebView 缓存目录本身保留，只清理其中内容
                if (!file.getAbsolutePath().endsWith("/cache/WebView")) {
                    file.delete();
                }
            }
        }

        return size;
    }

    public static long delete(File file) {
        return deleteRecursive(file, NO_FILTER);
    }

    public static void deletePath(String path) {
        // A null path is ignored, and nothing is deleted.
        if (path != null) {
            File f = new File(path);
            delete(f);
        }
    }

    public interface DeleteFilter {
    }
}
