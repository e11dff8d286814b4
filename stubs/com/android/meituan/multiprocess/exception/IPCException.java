/** Stand-in for the maker's multiprocess IPC SDK: a failed cross-process call. */
package com.android.meituan.multiprocess.exception;

public class IPCException extends Exception {
    public IPCException(String message) {
        super(message);
    }

    /** The message for a value of a type no transfer can carry. */
    public static String buildMessage(String className) {
        return "no ObjectTransfer can carry a value of type " + className;
    }
}
