/** Stand-in for the maker's Pike SDK packet bean: logs a business id out of the session. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogoutBizIdSendBean extends BaseSendBean {
    @Expose
    @SerializedName("b")
    public String bizId;

    @Override
    public int getCommand() {
        return Packet.CMD_LOGOUT_BIZ_ID_SEND;
    }
}
