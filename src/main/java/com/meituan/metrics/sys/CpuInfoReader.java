/*
 * Holds CPU description fields and reads the instruction-set line from /proc/cpuinfo, returning
 * "unknown" when it cannot be found or parsed.
 */
package com.meituan.metrics.sys;

import android.text.TextUtils;

import com.sankuai.common.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * CPU信息读取
 *
 * 读取/proc/cpuinfo下的信息
 *
 */
public final class CpuInfoReader {
    public String processor;
    public String hardware;
    public String serial;
    public String model;
    public String revision;

    //获取CPU指令集
    public final String getCpuFeatures() {
        BufferedReader br = null;
        String cpuFeature = "unknown";
        try {
            br = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/cpuinfo")));
            while (true) {
                String line = br.readLine();
                // Stops at the first line containing Features, or at end of file, where line is
                // null and the empty check skips parsing.
                if (line == null || line.contains("Features")) {
                    if (!TextUtils.isEmpty(line)) {
                        String[] strings = line.split(":");
                        if (strings.length > 1) {
                            // Example: "Features : fp asimd" splits into "Features " and " fp
                            // asimd", giving "fp asimd"; text after a second colon is dropped.
                            cpuFeature = strings[1].trim();
                        }
                    }
                    break;
                }
            }
        } catch (Throwable ignored) {
        } finally {
            StreamUtils.closeQuietly(br);
        }
        return cpuFeature;
    }
}
