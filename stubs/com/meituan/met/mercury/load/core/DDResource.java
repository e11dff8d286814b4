/** Stand-in for the maker's dynamic resource loader: one stored resource (a file and its name and version). */
package com.meituan.met.mercury.load.core;

import java.io.File;

public final class DDResource {
    private final String name;
    private final String version;
    private final File file;

    public DDResource(String name, String version, File file) {
        this.name = name;
        this.version = version;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getLocalPath() {
        return file.getAbsolutePath();
    }
}
