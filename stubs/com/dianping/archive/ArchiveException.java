/** Stand-in for the maker's archive (binary object) codec: a record that can't be decoded. */
package com.dianping.archive;

public class ArchiveException extends Exception {
    public ArchiveException(String message, Throwable cause) {
        super(message, cause);
    }
}
