package com.meituan.android.cipstorage;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the maker's storage SDK: the open storage centers, and directory removal. */
public final class CenterRegistry {
    /** Key: channel name + "#" + process mode. */
    public static final ConcurrentHashMap<String, CIPStorageCenter> centers = new ConcurrentHashMap<>();

    private CenterRegistry() {
    }

    /** Deletes everything below root (root itself stays). */
    public static void deleteDir(File root) {
        File[] children = root.listFiles();
        if (children == null) return;
        for (File child : children) {
            delete(child);
        }
    }

    /**
     * Deletes the per-user folders below root (userData true) or the shared "common" folder (false).
     */
    public static void deleteDir(File root, boolean userData) {
        File[] children = root.listFiles();
        if (children == null) return;
        for (File child : children) {
            boolean common = CIPStorageCenter.COMMON.equals(child.getName());
            if (userData != common) delete(child);
        }
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        f.delete();
    }
}
