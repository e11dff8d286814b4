package com.dianping.nvtunnelkit.exception;

/** Stand-in for the maker's tunnel kit: a failure of a tunnel channel. */
public class ChannelException extends Exception {
    public ChannelException(String message) {
        super(message);
    }

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChannelException(Throwable cause) {
        super(cause);
    }
}
