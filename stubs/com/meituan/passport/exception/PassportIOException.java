/** Stand-in for the maker's passport I/O failure: an IOException the passport raises itself, which callers pass on rather than retry. */
package com.meituan.passport.exception;

import java.io.IOException;

public class PassportIOException extends IOException {
    public PassportIOException(String message) {
        super(message);
    }
}
