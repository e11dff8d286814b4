/** Stand-in for the maker's Pike SDK packet bean: the aliases a business id holds after an alias change. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddAliasReplyBean extends BaseReplyBean {
    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("a")
    public List<String> alias;

    @Expose
    @SerializedName("s")
    public int status;

    @Override
    public int getCommand() {
        return Packet.CMD_ADD_ALIAS_REPLY;
    }

    @Override
    public boolean isSuccess() {
        return status == 1;
    }
}
