package com.dianping.nvtunnelkit.exception;

/** Stand-in for the maker's tunnel kit: a failure inside the tunnel (as opposed to the server's answer). */
public class TunnelKitException extends Exception {
    public TunnelKitException(String message) {
        super(message);
    }

    public TunnelKitException(String message, Throwable cause) {
        super(message, cause);
    }
}
