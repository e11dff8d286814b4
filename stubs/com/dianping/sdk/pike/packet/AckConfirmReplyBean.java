/** Stand-in for the maker's Pike SDK packet bean: the server's confirmation of a message ack. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AckConfirmReplyBean extends BaseReplyBean {
    @Expose
    @SerializedName("s")
    public int status;

    @Override
    public int getCommand() {
        return Packet.CMD_RRPC_MESSAGE_DOWN_ACK_REPLY;
    }

    @Override
    public boolean isSuccess() {
        return status == 1;
    }
}
