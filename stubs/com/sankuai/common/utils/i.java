/**
 * Stand-in for the maker's common utils (shrinker name of its file cache): text files under the app's
 * files folder, named by a relative path; b reads one whole, a hands out the file's write handle.
 */
package com.sankuai.common.utils;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public final class i {
    private static final ConcurrentHashMap<String, b_2> HANDLES = new ConcurrentHashMap<>();

    private i() {
    }

    /** The file's text, or null when it is missing or can't be read. */
    public static String b(Context context, String path) {
        return context == null ? null : FileCacheUtils.readString(context, new File(context.getFilesDir(), path).getPath());
    }

    /** The one write handle of that file. */
    public static b_2 a(Context context, String path) {
        b_2 handle = HANDLES.get(path);
        if (handle == null) {
            HANDLES.putIfAbsent(path, new b_2(new File(context.getFilesDir(), path), path));
            handle = HANDLES.get(path);
        }
        return handle;
    }

    /** A file's write handle: the file (a), its path (b), whether empty content was last recorded (c), the content last recorded (d). */
    public static final class b_2 {
        public final File a;
        public final String b;
        public boolean c;
        public String d;

        b_2(File file, String path) {
            a = file;
            b = path;
        }
    }
}
