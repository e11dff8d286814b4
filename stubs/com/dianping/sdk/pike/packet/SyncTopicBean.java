/** Stand-in for the maker's Pike SDK sync topic entry: a topic and the offset reached in it. */
package com.dianping.sdk.pike.packet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncTopicBean {
    @Expose
    @SerializedName("tn")
    public int topicInt;

    @Expose
    @SerializedName("to")
    public int offset;

    @Expose
    @SerializedName("t")
    public String topic;
}
