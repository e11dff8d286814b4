/*
 * Sync reply decoded from the JSON keys o, s, b and t and identified by command 36. isSuccess
 * compares status with SUCCESS (1), so any other status value fails, including FAIL (0).
 */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncReplyBean extends BaseReplyBean {

    public static final int SUCCESS = 1;
    public static final int FAIL = 0;

    @Expose
    @SerializedName("o")
    public int opType;

    @Expose
    @SerializedName("s")
    public int status;

    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("t")
    public List<SyncTopicBean> topics;

    @Override
    public final int getCommand() {
        return Packet.CMD_SYNC_REPLY;
    }

    @Override
    public final boolean isSuccess() {
        return status == SUCCESS;
    }
}
