/** Stand-in for the maker's common utils: reads a cached text file whole. */
package com.sankuai.common.utils;

import android.content.Context;

import java.io.File;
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
}
