/*
 * Outgoing consumption report sent as command 45, whose consumeStatus map of RrpcConsumeBean lists
 * is serialized under the JSON key "cs".
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class RrpcConsumeReportUpSendBean extends BaseSendBean {
    @Expose
    @SerializedName("cs")
    public Map<String, List<RrpcConsumeBean>> consumeStatus;

    @Override
    public final int getCommand() {
        return Packet.CMD_RRPC_CONSUME_REPORT_UP_SEND;
    }

}
