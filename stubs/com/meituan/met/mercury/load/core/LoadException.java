// Stand-in for the mercury resource loader's load failure: an error code with its message.
package com.meituan.met.mercury.load.core;

public class LoadException extends Exception {
    public final short errCode;

    public LoadException(short errCode, String message, Throwable cause) {
        super(message, cause);
        this.errCode = errCode;
    }

    /** A failure of one resource, named in the message. */
    public LoadException(short errCode, String message, String name, String version) {
        this(errCode, message + " (" + name + "-" + version + ")", (Throwable) null);
    }
}
