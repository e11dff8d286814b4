/** Stand-in for the maker's Pike SDK packet bean: the tags a business id holds after a tag change. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BindTagReplyBean extends BaseReplyBean {
    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("t")
    public List<String> tags;

    @Expose
    @SerializedName("s")
    public int status;

    @Override
    public int getCommand() {
        return Packet.CMD_BIND_TAG_REPLY;
    }

    @Override
    public boolean isSuccess() {
        return status == 1;
    }
}
