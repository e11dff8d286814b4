/** Stand-in for the maker's Pike SDK packet bean: a business id's login result and its message window settings. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BizLoginReplyBean extends BaseReplyBean {
    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("a")
    public String alias;

    @Expose
    @SerializedName("n")
    public boolean needReLogin;

    @Expose
    @SerializedName("w")
    public int messageWindow;

    @Expose
    @SerializedName("rc")
    public int messageRetryCount;

    @Expose
    @SerializedName("ri")
    public int messageRetryInterval;

    @Expose
    @SerializedName("r")
    public String route;

    @Expose
    @SerializedName("s")
    public int status;

    @Override
    public int getCommand() {
        return Packet.CMD_BIZ_LOGIN_REPLY;
    }

    @Override
    public boolean isSuccess() {
        return status == 1;
    }
}
