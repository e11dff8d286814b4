/** Stand-in for the maker's common utils (file helper under its shrunk name): writes text to a file. */
package com.sankuai.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public final class f {
    private f() {
    }

    /** Writes content to file, replacing it; false on failure. */
    public static boolean d(File file, String content) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
