package com.dianping.sdk.pike.message;

/** Stand-in for the maker's Pike long-connection SDK: the receipt of a downstream message. */
public class MessageEnvelope {
    public final String messageId;

    public MessageEnvelope(String messageId) {
        this.messageId = messageId;
    }
}
