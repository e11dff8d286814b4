/** Stand-in for the maker's Pike SDK reply to a down message. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageDownReplyBean extends BaseReplyBean {
    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("m")
    public String messageId;

    @Expose
    @SerializedName("s")
    public int status;

    @Expose
    @SerializedName("d")
    public byte[] message;

    @Expose
    @SerializedName("sq")
    public long sequenceId;

    /** Milliseconds the server waits for the reply to an RRPC request; 0 or less: the default. */
    @Expose
    @SerializedName("ti")
    public long timeout;

    @Override
    public int getCommand() {
        return Packet.CMD_MESSAGE_DOWN_REPLY;
    }

    @Override
    public boolean isSuccess() {
        return status == 1;
    }
}
