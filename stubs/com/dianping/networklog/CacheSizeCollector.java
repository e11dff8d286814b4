/** Stand-in for Logan's old-cache walker: records each file's size under its path below the root, and the total in slot 0. */
package com.dianping.networklog;

import java.io.File;
import java.util.Map;

public class CacheSizeCollector implements FileUtils.FileVisitor {
    public final String rootPath;
    public final Map<String, Object> sizes;
    public final long[] totals;

    public CacheSizeCollector(String rootPath, Map<String, Object> sizes, long[] totals) {
        this.rootPath = rootPath;
        this.sizes = sizes;
        this.totals = totals;
    }

    /** The slot of totals this walk adds to. */
    public int slot() {
        return 0;
    }

    @Override
    public void visit(File file) {
        String path = file.getAbsolutePath();
        if (path.startsWith(rootPath)) {
            path = path.substring(rootPath.length());
        }
        sizes.put(path, file.length());
        totals[slot()] += file.length();
    }
}
