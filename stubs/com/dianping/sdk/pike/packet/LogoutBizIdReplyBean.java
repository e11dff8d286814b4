/** Stand-in for the maker's Pike SDK packet bean: the business id that was logged out. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogoutBizIdReplyBean extends BaseReplyBean {
    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("s")
    public int status;

    @Override
    public int getCommand() {
        return Packet.CMD_LOGOUT_BIZ_ID_REPLY;
    }

    @Override
    public boolean isSuccess() {
        return status == 1;
    }
}
