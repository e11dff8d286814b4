/** Stand-in for the maker's Pike SDK packet bean: the result of a user logout. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogoutUserIdReplyBean extends BaseReplyBean {
    @Expose
    @SerializedName("s")
    public int status;

    @Override
    public int getCommand() {
        return Packet.CMD_LOGOUT_USER_ID_REPLY;
    }

    @Override
    public boolean isSuccess() {
        return status == 1;
    }
}
