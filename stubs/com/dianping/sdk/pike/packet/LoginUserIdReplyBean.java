/** Stand-in for the maker's Pike SDK packet bean: the user id the session is now logged in as. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginUserIdReplyBean extends BaseReplyBean {
    @Expose
    @SerializedName("u")
    public String userId;

    @Expose
    @SerializedName("s")
    public int status;

    @Override
    public int getCommand() {
        return Packet.CMD_LOGIN_USER_ID_REPLY;
    }

    @Override
    public boolean isSuccess() {
        return status == 1;
    }
}
