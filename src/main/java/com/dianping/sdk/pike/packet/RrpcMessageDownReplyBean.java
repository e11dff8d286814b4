/*
 * Reply to an RRPC downstream message that keeps MessageDownReplyBean's fields, uses command 38,
 * and adds topicInt and topicOffset under the keys "tn" and "to".
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RrpcMessageDownReplyBean extends MessageDownReplyBean {

    @Expose
    @SerializedName("tn")
    public int topicInt;

    @Expose
    @SerializedName("to")
    public int topicOffset;

    @Override
    public final int getCommand() {
        return Packet.CMD_RRPC_MESSAGE_DOWN_REPLY;
    }
}
