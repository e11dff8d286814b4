/**
 * Stand-in for the maker's web container (EH) environment: the host's city, location and user
 * that pages are given, and the session's own values.
 */
package com.sankuai.eh.component.service.env;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class EnvironmentSource {
    /** Values of the session (such as "path_scheme"). */
    public final Map<String, Object> values = new ConcurrentHashMap<>();

    public abstract String getCityId2();

    public abstract String getLat2();

    public abstract String getLng2();

    public abstract String getUUID2();

    public abstract String getUserId2();

    public abstract String getUserToken2();

    /** What identifies the device for A/B buckets: its uuid. */
    public String getIdentifier() {
        return getUUID2();
    }
}
