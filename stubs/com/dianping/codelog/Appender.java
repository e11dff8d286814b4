/** Stand-in for the maker's codelog SDK: a log sink; the file appender writes one line a log under the app's files. */
package com.dianping.codelog;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class Appender {
    private Appender() {
    }

    /** A sink that codelog opens once it is set up and then hands each line. */
    public interface a {
        void open();

        void append(String line);
    }

    /** Writes lines to files/codelog/codelog.txt of the application. */
    public static final class FileAppender implements a {
        private final Context context;
        private File file;

        public FileAppender(Context context) {
            this.context = context;
        }

        @Override
        public void open() {
            File dir = new File(context.getFilesDir(), "codelog");
            dir.mkdirs();
            file = new File(dir, "codelog.txt");
        }

        @Override
        public synchronized void append(String line) {
            if (file == null) {
                return;
            }
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(line);
                writer.write('\n');
            } catch (IOException ignored) {
            }
        }
    }

    /** A handle to a service a caller opened, kept while it runs (no members are called). */
    public static final class CloseHandle {
    }
}
