package com.dianping.sdk.pike.message;

/** Stand-in for the maker's Pike SDK: a downstream message handed to the business listeners: a push, or an RRPC request (with its rrpcId) that expects a reply. */
public class PikeDownstreamMessage {
    public String messageId;
    public String bizId;
    public String rrpcId;
    public long sequenceId;
    /** Message body as sent by the server. */
    public byte[] content;
    /** Body as handed to business listeners. */
    public byte[] body;
}
