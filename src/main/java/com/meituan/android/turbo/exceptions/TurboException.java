package com.meituan.android.turbo.exceptions;

/**
 * Checked exception that converter read and write declare alongside IOException.
 */
public final class TurboException extends Exception {

    /**
     * Creates a new TurboException instance.
     */
    public TurboException() {
        super();
    }

    /**
     * Creates a new TurboException instance.
     *
     * @param message the error message
     */
    public TurboException(String message) {
        super(message);
    }

    /**
     * Creates a new TurboException instance.
     *
     * @param cause the {@link Throwable}
     */
    public TurboException(Throwable cause) {
        super(cause);
    }
}
