/*
 * Builds a text dump of recent logcat output for one process. It runs the logcat binary once per
 * buffer and appends a header line plus that buffer's output.
 */
package com.meituan.android.common.metricx.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class LogcatDumper  {

    /**
     * Reads main at Debug and above, system at Warning and above, and events at Info and above.
     * Each read is limited to the last `lines` entries for the given pid.
     */
    public static String dumpLogcat(int pid, int lines) {
        StringBuilder res = new StringBuilder();
        appendLogcat(res, pid, "main", lines, 'D');
        appendLogcat(res, pid, "system", lines, 'W');
        appendLogcat(res, pid, "events", lines, 'I');
        res.append("\n");
        return res.toString();
    }

    public static void appendLogcat(StringBuilder stringBuilder, int pid, String bufferName, int lines, char priority) {
        String pidString = Integer.toString(pid);
        final List<String> logcatLine = new ArrayList<>();
        logcatLine.add("/system/bin/logcat");
        logcatLine.add("-b");
        logcatLine.add(bufferName);
        // -d dumps the buffer and exits instead of streaming, so the read loop below ends at end
        // of output.
        logcatLine.add("-d");
        logcatLine.add("-v");
        logcatLine.add("threadtime");
        logcatLine.add("-t");
        logcatLine.add(Integer.toString(lines));
        logcatLine.add("--pid");
        logcatLine.add(pidString);
        // A filter such as *:D keeps every tag at priority D or higher.
        logcatLine.add("*:" + priority);
        final Object[] lines2 = logcatLine.toArray();
        // The header echoes the whole command. For buffer main, 100 lines and pid 1234 it reads
        // "--------- tail end of log main (/system/bin/logcat -b main -d -v threadtime -t 100
        // --pid 1234 *:D)".
        stringBuilder.append("--------- tail end of log " + bufferName + " (" + TextUtils.join(" ", lines2)).append(")\n");

        BufferedReader br = null;
        try {
            Process process = new ProcessBuilder().command(logcatLine).start();
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
        } catch (Exception e) {
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }
    }

}
