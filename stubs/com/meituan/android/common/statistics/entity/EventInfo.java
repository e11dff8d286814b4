package com.meituan.android.common.statistics.entity;

import java.util.Map;

/** Stand-in for the analytics SDK's event record: the fields its callers fill in. */
public class EventInfo {
    public EventName nm;
    public EventLevel level;
    public String category;
    public String val_bid;
    public String val_cid;
    public Map<String, Object> val_lab;
    public String index;
    public int isAuto;
    public String req_id;
    public String refer_req_id;
}
