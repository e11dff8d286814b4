/*
 * Reads the current process's /proc statm file and turns its first field into kilobytes, closing
 * both streams on every path.
 */
package com.meituan.crashreporter.util;

import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class MemoryUtils {

    /**
     * @return 进程的内存大小，单位是 KB
     */
    public static int getProcessMemoryKb() {
        InputStream is = null;
        BufferedReader reader = null;
        try {
            File file = new File("/proc/" + Process.myPid() + "/" + "statm");
            if (!file.exists()) {
                return -1;
            }
            is = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(is));

            String ln = reader.readLine();
            if (ln != null) {
                String[] s = ln.split(" ");
                // The first statm field is a page count, and multiplying by 4 assumes 4 KB pages,
                // so a line starting "25000 ..." gives 100000.
                return Integer.parseInt(s[0]) * 4;
            }
            // An empty file gives 0. A missing file gives -1, and so does any exception, because
            // the catch falls through to the final return.
            return 0;
        } catch (Throwable ignored) {
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (Throwable ignored) {
                }
            }
            if (null != reader) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return -1;
    }

}
