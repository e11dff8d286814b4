/** Stand-in for the maker's multiprocess IPC library: a call that could not be sent to another process. */
package com.android.meituan.multiprocess.exception;

public class MultiProcessException extends Exception {
    public MultiProcessException(String message) {
        super(message);
    }
}
