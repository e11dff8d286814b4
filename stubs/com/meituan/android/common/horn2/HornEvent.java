/** Stand-in for the maker's Horn config SDK: one fetch/callback event, handed to the monitor as a map. */
package com.meituan.android.common.horn2;

import java.util.HashMap;
import java.util.Map;

public final class HornEvent {
    public String key;
    public String stat;
    public String type;
    public String etag;
    public String query;
    public String source;
    public String reason;
    public String mode;
    public String errorMessage;
    public long version;
    public long elapsedTime;
    public long durationMs;

    public HornEvent() {
    }

    public HornEvent(String key) {
        this.key = key;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("stat", stat);
        params.put("type", type);
        params.put("etag", etag);
        params.put("query", query);
        params.put("source", source);
        params.put("reason", reason);
        params.put("mode", mode);
        params.put("version", version);
        params.put("elapsedTime", elapsedTime);
        if (errorMessage != null) {
            params.put("errorMessage", errorMessage);
        }
        return params;
    }

    public Map<String, Object> getExtras() {
        Map<String, Object> params = buildParams();
        params.put("durationMs", durationMs);
        return params;
    }
}
