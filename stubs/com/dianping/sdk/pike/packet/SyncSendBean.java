/** Stand-in for the maker's Pike SDK packet bean: subscribes (opType 0) or unsubscribes (1, 2: all) sync topics; topics is the caller's list, topicBeans what is sent. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncSendBean extends BaseSendBean {
    /** The topic names asked for (not sent). */
    public transient List<String> topics;

    @Expose
    @SerializedName("b")
    public String bizId;

    @Expose
    @SerializedName("o")
    public int opType;

    @Expose
    @SerializedName("t")
    public List<SyncTopicBean> topicBeans;

    @Override
    public int getCommand() {
        return Packet.CMD_SYNC_SEND;
    }
}
