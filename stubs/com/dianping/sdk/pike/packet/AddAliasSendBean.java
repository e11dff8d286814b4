/** Stand-in for the maker's Pike SDK packet bean: adds (opType 0) or removes (1) an alias of a business id. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddAliasSendBean extends BaseSendBean {
    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("a")
    public String alias;

    @Expose
    @SerializedName("o")
    public int opType;

    @Override
    public int getCommand() {
        return Packet.CMD_ADD_ALIAS_SEND;
    }
}
