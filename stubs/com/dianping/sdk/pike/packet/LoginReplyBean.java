/** Stand-in for the maker's Pike SDK packet bean: the session id and message token a device login gets. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginReplyBean extends BaseReplyBean {
    @Expose
    @SerializedName("si")
    public String sessionId;

    @Expose
    @SerializedName("tk")
    public String token;

    @Expose
    @SerializedName("s")
    public int status;

    @Override
    public int getCommand() {
        return Packet.CMD_LOGIN_REPLY;
    }

    @Override
    public boolean isSuccess() {
        return status == 1;
    }
}
