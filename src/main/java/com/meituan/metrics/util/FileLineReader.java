/*
 * Reads a text file line by line and hands each line to a callback, which stops the reading by
 * returning false. Any error, including one thrown by the callback, is swallowed, so callers get
 * no failure signal.
 */
package com.meituan.metrics.util;

import java.io.BufferedReader;
import java.io.FileReader;

public final class FileLineReader {

    /**
     * Return true to keep reading, false to stop after this line.
     */
    public interface LineCallback {
        boolean onLine(String str);
    }

    public static void readLines(String str, LineCallback callback) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(str));

            String line;
            while ((line = reader.readLine()) != null) {
                if (!callback.onLine(line)) {
                    break;
                }
            }

        } catch (Throwable th) {
            // ignore
        } finally {
            // The reader stays null when the file could not be opened.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable th) {
                    // ignore
                }
            }
        }
    }

}
