/** Stand-in for the maker's Pike SDK packet bean: binds (opType 1) or unbinds (0) a tag of a business id. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BindTagSendBean extends BaseSendBean {
    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("t")
    public String tag;

    @Expose
    @SerializedName("o")
    public int opType;

    @Override
    public int getCommand() {
        return Packet.CMD_BIND_TAG_SEND;
    }
}
