/** Stand-in for the maker's canvas file helper: maps the page's mgcfile:// paths to files of the module's sandbox and back, and the file operations the file API uses. */
package com.meituan.android.mtc.utils;

import android.system.Os;
import android.system.StructStat;
import android.text.TextUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Set;

public final class FileUtils {
    public static final String SCHEME = "mgcfile://";

    private FileUtils() {
    }

    public static final class FileStat {
        /** Seconds. */
        public long accessTime;
        public int mode;
    }

    /** The sandbox file for a page path ("mgcfile://usr/a.txt"); null when it leaves the sandbox. */
    public static String toNativePath(String moduleId, String apiPath) {
        if (TextUtils.isEmpty(apiPath)) {
            return null;
        }
        String rel = apiPath.startsWith(SCHEME) ? apiPath.substring(SCHEME.length()) : apiPath;
        String root = normalizePath(FileDirs.getRootDir(moduleId).getAbsolutePath());
        String path = normalizePath(root + "/" + rel);
        return path.startsWith(root) ? path : null;
    }

    /** The page path of a sandbox file. */
    public static String toApiPath(String moduleId, String nativePath) {
        String root = normalizePath(FileDirs.getRootDir(moduleId).getAbsolutePath());
        String path = normalizePath(nativePath);
        if (!path.startsWith(root)) {
            return null;
        }
        String rel = path.substring(root.length());
        return SCHEME + (rel.startsWith("/") ? rel.substring(1) : rel);
    }

    public static String normalizePath(String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return new File(path).getAbsolutePath();
        }
    }

    public static FileStat getFileStat(String path) {
        FileStat stat = new FileStat();
        try {
            StructStat s = Os.stat(path);
            stat.accessTime = s.st_atime;
            stat.mode = s.st_mode;
        } catch (Throwable e) {
            File f = new File(path);
            stat.accessTime = f.lastModified() / 1000;
            stat.mode = f.isDirectory() ? 040755 : 0100644;
        }
        return stat;
    }

    /** Adds the directory itself (when includeSelf) and the files under it (all levels when recursive). */
    public static void collectFiles(File dir, Set<File> out, boolean recursive, boolean includeSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (includeSelf) {
            out.add(dir);
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            out.add(child);
            if (recursive && child.isDirectory()) {
                collectFiles(child, out, true, false);
            }
        }
    }

    public static boolean copyStream(InputStream in, String destPath) {
        try (OutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            SourceReader.closeQuietly(in);
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }

    public static boolean deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        return file.isDirectory() ? deleteDirectory(file.getAbsolutePath()) : file.delete();
    }

    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child.getAbsolutePath());
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static int getStreamSize(InputStream in) {
        try {
            return in.available();
        } catch (IOException e) {
            return 0;
        }
    }

    public static boolean writeBuffer(File file, ByteBuffer buffer, boolean append) {
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append); FileChannel channel = out.getChannel()) {
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
