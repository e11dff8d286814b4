package com.meituan.snare;

import java.io.File;

/** Stand-in for the crash-capture SDK's delayed session work: drops stage files of earlier sessions whose tombstone was never written. */
public final class CrashSessionRunnable implements Runnable {
    private final CrashReportSession session;

    public CrashSessionRunnable(CrashReportSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        File dir = CrashFileNames.names.crashDir;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        String own = CrashFileNames.names.guid;
        for (File f : files) {
            String name = f.getName();
            if (name.endsWith(".stage") && !name.startsWith(own)
                    && !new File(dir, name.replace(".stage", ".tombstone")).exists()) {
                f.delete();
            }
        }
    }
}
