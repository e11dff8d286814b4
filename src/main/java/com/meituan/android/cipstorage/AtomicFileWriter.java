/*
 * Opens a file for overwriting while keeping its earlier contents as a ".bak" sibling. If the
 * first open fails, it creates the missing parent directories and tries once more.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AtomicFileWriter {
    public final File file;
    public final File backupFile;

    public AtomicFileWriter(File file) {
        this.file = file;
        this.backupFile = new File(file.getPath() + ".bak");
    }

    public final FileOutputStream open() throws IOException {
        // An existing backup is kept as the older copy. The current file is renamed into the
        // backup only when no backup exists; otherwise the current file is deleted.
        if (file.exists()) {
            if (!backupFile.exists()) {
                file.renameTo(backupFile);
            } else {
                file.delete();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            // 父目录不存在时先创建再重试
            File parent = file.getParentFile();
            // Only one retry is made, after the parent directories are created. A failure at
            // either step becomes an IOException that names the file.
            if (!parent.mkdirs()) {
                throw new IOException("Couldn't create directory " + file);
            }

            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e2) {
                throw new IOException("Couldn't create " + file);
            }
        }
        return fos;
    }

}
