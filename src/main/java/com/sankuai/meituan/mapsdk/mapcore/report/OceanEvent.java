/*
 * Holds one analytics event: cid and bid identify it, and extras carry its fields, which
 * writeOcean logs and writes.
 */
package com.sankuai.meituan.mapsdk.mapcore.report;

import java.util.Map;

public final class OceanEvent {

    public String cid;

    public String bid;

    public Map<String, Object> extras;

    public OceanEvent(String cid, String bid, Map<String, Object> extras) {
        this.cid = cid;
        this.bid = bid;
        this.extras = extras;
    }
}
