/*
 * Reply to a consumption report, identified by command 46, that counts as successful only when its
 * status field equals 1.
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RrpcConsumeReportUpReplyBean extends BaseReplyBean {
    @Expose
    @SerializedName("s")
    public int status;//消费成功返回 1, 否则返回 0


    @Override
    public final int getCommand() {
        return Packet.CMD_RRPC_CONSUME_REPORT_UP_REPLY;
    }

    @Override
    public final boolean isSuccess() {
        return status == 1;
    }
}
