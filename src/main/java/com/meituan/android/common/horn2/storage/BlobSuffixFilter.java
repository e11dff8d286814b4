package com.meituan.android.common.horn2.storage;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names ending with "_horn_blob_" followed by the given etag.
 */
public final class BlobSuffixFilter implements FilenameFilter {
    public final String suffix;

    public BlobSuffixFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        // Matches both the "_tmp_horn_blob_" and "_final_horn_blob_" files for that etag.
        return (filename.endsWith("_horn_blob_" + suffix));
    }
}
