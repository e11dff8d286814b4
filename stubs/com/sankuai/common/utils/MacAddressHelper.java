/** Stand-in for the maker's common utils: the cached MAC address and reading it from sysfs. */
package com.sankuai.common.utils;

import java.io.BufferedReader;
import java.io.FileReader;

public final class MacAddressHelper {
    /** The address found last; null until one was found. */
    public static volatile String macAddress;

    private MacAddressHelper() {
    }

    /** The first line of the file, trimmed, or null when it can't be read. */
    public static String readFile(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
