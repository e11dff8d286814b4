/** Stand-in for the maker's file abstraction (plain files or files inside a bundle archive), here over plain files: existence, kind, children and reading. */
package com.meituan.dio.easy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class a {
    private final File file;

    public a(String path) {
        this.file = new File(path);
    }

    public a(File file) {
        this.file = file;
    }

    /** Whether it exists. */
    public boolean g() {
        return file.exists();
    }

    /** Whether it is a file (not a directory). */
    public boolean f() {
        return file.isFile();
    }

    /** Whether it can be read as a file. */
    public boolean j() {
        return file.isFile() && file.canRead();
    }

    /** The entries of a directory. */
    public a[] i() {
        File[] children = file.listFiles();
        if (children == null) {
            return new a[0];
        }
        a[] out = new a[children.length];
        for (int k = 0; k < children.length; k++) {
            out[k] = new a(children[k]);
        }
        return out;
    }

    /** Opens it for reading. */
    public InputStream d() throws IOException {
        return new FileInputStream(file);
    }
}
