/** Stand-in for the maker's old tunnel compression: a header-table coding step failed. */
package com.dianping.nvnetwork.tnold.zip.hpack;

public class HpackException extends Exception {
    public HpackException(String message) {
        super(message);
    }
}
