/** Stand-in for the maker's old tunnel compression: a gzip step failed. */
package com.dianping.nvnetwork.tnold.zip.gzip;

public class GzipException extends Exception {
    public GzipException(Throwable cause) {
        super(cause);
    }
}
