/*
 * Unchecked exception for the mtc package, with or without a message.
 */
package com.meituan.android.mtc;

public final class MtcException extends RuntimeException {
    public MtcException() {
    }

    public MtcException(String msg) {
        super(msg);
    }
}
