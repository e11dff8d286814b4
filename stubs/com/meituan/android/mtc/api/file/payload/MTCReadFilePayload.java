/** Stand-in for the maker's canvas file API request: the fields its callers use. */
package com.meituan.android.mtc.api.file.payload;

public class MTCReadFilePayload {
    public String filePath;
    public String encoding;
    public long position;
    public long length;
}
