/** Stand-in for the maker's canvas file API request: the fields its callers use. */
package com.meituan.android.mtc.api.file.payload;

public class MTCAppendFilePayload {
    public String filePath;
    public String data;
    public String encoding;
}
