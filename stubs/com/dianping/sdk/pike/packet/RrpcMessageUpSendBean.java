/** Stand-in for the maker's Pike SDK packet bean: the reply to a server RRPC request, with the topic position it consumed. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RrpcMessageUpSendBean extends MessageBaseSendBean {
    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("m")
    public String messageId;

    @Expose
    @SerializedName("d")
    public byte[] message;

    @Expose
    @SerializedName("rm")
    public String rrpcRequestMessageId;

    @Expose
    @SerializedName("tn")
    public int topicInt;

    @Expose
    @SerializedName("to")
    public int topicOffset;

    @Expose
    @SerializedName("ts")
    public long timestamp;

    @Override
    public int getCommand() {
        return Packet.CMD_RRPC_MESSAGE_UP_SEND;
    }
}
