package com.dianping.sdk.pike.message;

/** Stand-in for the maker's Pike long-connection SDK: the receipt of a downstream message. */
public class MessageEnvelope {
    public final String messageId;
    /** The RRPC request this message answers, if any. */
    public String requestId;

    public MessageEnvelope(String messageId) {
        this.messageId = messageId;
    }
}
