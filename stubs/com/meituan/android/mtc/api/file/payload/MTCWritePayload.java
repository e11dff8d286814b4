/** Stand-in for the maker's canvas file API request: the fields its callers use. */
package com.meituan.android.mtc.api.file.payload;

public class MTCWritePayload {
    public String fd;
    public String data;
    public String encoding;
    public boolean isStringData;
    public int offset;
    public int length;
    public long position = -1;
}
