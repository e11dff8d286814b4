package com.meituan.snare;

import android.content.Context;

import java.io.File;
import java.util.UUID;

/** Stand-in for the crash-capture SDK's file naming: one crash directory under the app's files dir and per-crash file name patterns (%s is the crash type). */
public final class CrashFileNames {
    public static final CrashFileNames names = new CrashFileNames();
    public File crashDir;
    public String guid = UUID.randomUUID().toString();
    public String guidFormat;
    public String tombstoneFormat;

    private CrashFileNames() {
    }

    public synchronized void init(Context context, CrashConfig config) {
        crashDir = new File(context.getFilesDir(), "snare");
        crashDir.mkdirs();
        String base = new File(crashDir, guid).getAbsolutePath();
        guidFormat = base + "_%s.stage";
        tombstoneFormat = base + "_%s.tombstone";
    }

    public String generateName(String type) {
        return guid + "_" + type;
    }
}
