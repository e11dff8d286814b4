/** Stand-in for the maker's canvas file API request: the fields its callers use. */
package com.meituan.android.mtc.api.file.payload;

public class MTCReadPayload {
    public String fd;
    public String arrayBuffer;
    public int offset;
    public int length;
    public long position;
}
