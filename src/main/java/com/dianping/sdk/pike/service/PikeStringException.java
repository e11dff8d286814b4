/*
 * Checked exception that stores its text in its own public message field.
 */
package com.dianping.sdk.pike.service;

public final class PikeStringException extends Exception {
    public String message;

    public PikeStringException(String message) {
        this.message = message;
    }
}
