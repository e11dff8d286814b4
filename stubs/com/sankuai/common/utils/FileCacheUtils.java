/** Stand-in for the maker's common utils: reads and writes a cached text file whole, making its folder when it writes. */
package com.sankuai.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileCacheUtils {
    private FileCacheUtils() {
    }

    /** The file's text (UTF-8), or null when it is missing or can't be read. */
    public static String readString(Context context, String path) {
        try {
            File file = new File(path);
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static Writer getWriter(Context context, String path) {
        return new Writer(new File(path));
    }

    public static final class Writer {
        private final File file;

        Writer(File file) {
            this.file = file;
        }

        /** Writes the text (UTF-8), after what the file holds when append is set, else in its place; false on failure. */
        public boolean write(String content, boolean append) {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            try (FileOutputStream out = new FileOutputStream(file, append)) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
