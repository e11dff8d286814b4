/** Stand-in for the maker's Pike SDK down message sent by the server. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageDownSendBean extends MessageBaseSendBean {
    @Expose
    @SerializedName("b")
    public String bzid;

    @Expose
    @SerializedName("m")
    public String messageId;

    @Expose
    @SerializedName("s")
    public int status;

    @Override
    public int getCommand() {
        return Packet.CMD_MESSAGE_DOWN_SEND;
    }

    /** Name under which the ack of this message is reported. */
    public String getAckSendName() {
        return "pike_ack_send";
    }
}
