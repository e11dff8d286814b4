/*
 * Wraps one tunnel request with the bookkeeping used while it is sent. The constructor copies the
 * URL, stamps startTime and estimates the request size.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.tnold.OldTunnelHandler;
import com.dianping.nvtunnelkit.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class RequestTask {

    public final String url;

    public final TunnelRequest data;
    public final long startTime;
    public final int size;

    public long createdAt;
    public long sentAt;

    public int retryTimes;
    public ResponseData responseData;
    public OldTunnelHandler tunnelRequest;
    public ArrayList extras;
    public String tag = "";

    public RequestTask(TunnelRequest data) {
        this.url = data.url;
        this.data = data;
        this.startTime = TimeUtils.now();

        int len = 0;
        if (data.headers != null) {
            HashMap headers = data.headers;
            // Headers count by the length of the map's string form; e.g. {a=b} adds 5, and a
            // 10-byte body brings size to 15.
            len += headers.toString().length();
        }
        if (data.body != null) {
            len += data.body.length;
        }
        this.size = len;
    }

    public static final class Header {

        public String name;
        public String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

    }

}
