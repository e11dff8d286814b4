/** Stand-in for the maker's canvas file API readZipEntry request: "all", or a JSON list of entries to read. */
package com.meituan.android.mtc.api.file.payload;

public class MTCReadZipEntryPayload {
    public String filePath;
    public String encoding;
    public String entries;

    public static class Entry {
        public String path;
        public String encoding;
        public int position;
        public int length;
    }
}
