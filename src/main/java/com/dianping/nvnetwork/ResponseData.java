/*
 * Mutable holder for a tunnel response's raw bytes, decoded body and JSON, status, flags, retry
 * count and timestamps; flags start at 0.
 */
package com.dianping.nvnetwork;

import org.json.JSONObject;

public final class ResponseData {

    public byte[] bytes;
    public String body;
    public int statusCode;
    public int flags;
    public int retries;
    public boolean compressed;
    public long recvTime, sendTime, startTime, endTime;
    public JSONObject json;

    public ResponseData() {
        flags = 0;
    }

}
