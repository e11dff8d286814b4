/*
 * Carries one cached config record: content fields, control fields unpacked from the JSON stored
 * under "horn", and in-memory fields such as sourceTag and needDispatch. fillFromMap loads the
 * string map read back from disk. computeHash gives the checksum that is stored beside the record
 * and compared on load.
 */
package com.meituan.android.common.horn2.storage;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONObject;

public final class CacheEntry {
    private static final String KEY_CUSTOMER = "customer";
    private static final String KEY_DEBUG = "debug";
    private static final String KEY_ETAG = "etag";
    private static final String KEY_HORN = "horn";
    private static final String KEY_OLD_DOMAIN = "oldDomain";
    private static final String KEY_QUERY = "query";

    /**
     * This entry's key.
     */
    @NonNull public final String key;

    public String customer;
    public String etag;
    public String debug;
    public String query;
    public String sourceTag;
    /**
     * Stored as "1" when true and "0" when false.
     */
    public boolean oldDomain = false;

    public long version;
    public boolean overTime;
    public long cacheDuration;
    public long pollDuration;
    public boolean cleanCacheForUpgrade;
    public boolean needDispatch = true;

    public CacheEntry(@NonNull String key) {
        this.key = key;
    }

    /**
     * Missing keys leave customer, debug and query null and oldDomain false. If parsing the "horn"
     * value throws, version, overTime and the durations keep their field defaults (0 and false),
     * not the optLong fallbacks of 10 and 0. The etag field changes only when its key is present.
     */
    public final void fillFromMap(Map<String, String> map) {
        customer = map.get(KEY_CUSTOMER);
        debug = map.get(KEY_DEBUG);
        String hornControl = map.get(KEY_HORN);
        query = map.get(KEY_QUERY);
        if (map.containsKey(KEY_OLD_DOMAIN)) {
            oldDomain = "1".equals(map.get(KEY_OLD_DOMAIN));
        } else {
            oldDomain = false;
        }
        try {
            JSONObject hornControlInfo = new JSONObject(hornControl);
            version = hornControlInfo.optLong("version");
            overTime = hornControlInfo.optBoolean("overTime");
            cacheDuration = hornControlInfo.optLong("cacheDuration", 10);
            pollDuration = hornControlInfo.optLong("pollDuration", 0);
            cleanCacheForUpgrade = hornControlInfo.optBoolean("cleanCacheForUpgrade", false);
        } catch (Throwable ignored) {
        }
        if (map.containsKey(KEY_ETAG)) {
            etag = map.get(KEY_ETAG);
        }
    }

    /**
     * Concatenates customer and etag, with null written as "null", and returns the String hashCode
     * as decimal text. For example, customer "a" and etag "b" give "ab".hashCode(), which is 3105.
     */
    public final String computeHash() {
        return String.valueOf((new StringBuilder("").append(customer).append(etag).toString()).hashCode());
    }
}
