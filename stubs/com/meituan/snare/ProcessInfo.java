package com.meituan.snare;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/** Stand-in for the crash-capture SDK's process facts: the memory lines of /proc/pid/status and the open file descriptors. */
public final class ProcessInfo {
    private ProcessInfo() {
    }

    public static String memoryInfo(int pid) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Vm") || line.startsWith("Rss")) {
                    sb.append(line).append('\n');
                }
            }
        } catch (Throwable ignored) {
        }
        return sb.toString();
    }

    public static String fdInfo(int pid) {
        File[] fds = new File("/proc/" + pid + "/fd").listFiles();
        if (fds == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("count: ").append(fds.length).append('\n');
        for (File fd : fds) {
            try {
                sb.append(fd.getName()).append(" -> ").append(fd.getCanonicalPath()).append('\n');
            } catch (Throwable ignored) {
            }
        }
        return sb.toString();
    }
}
