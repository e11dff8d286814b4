/** Stand-in for the maker's Pike SDK reply to an up message. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageUpReplyBean extends BaseReplyBean {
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
    @SerializedName("r")
    public String route;

    @Override
    public int getCommand() {
        return Packet.CMD_MESSAGE_UP_REPLY;
    }

    @Override
    public boolean isSuccess() {
        return status == 1;
    }
}
