package com.dianping.sdk.pike.message;

/** Stand-in for the maker's Pike long-connection SDK: one message, up or down. */
public class PikeMessage {
    public String messageId;
    public String bizId;
    public String uid;
    /** Upstream target alias. */
    public String alias;
    public long sequenceId;
    /** Upstream body. */
    public byte[] data;
    /** Downstream body. */
    public byte[] payload;
}
