/** Stand-in for the maker's old tunnel compression: the sizes before and after the last compress call. */
package com.dianping.nvnetwork.tnold.zip;

public final class CompressResult {
    public int rawSize;
    public int compressedSize;
}
