/** Stand-in for the maker's map SDK MapViewOptions: options a map view is created with. */
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.HashMap;
import java.util.Map;

public final class MapViewOptions {
    private boolean overseasMap;
    private boolean mapAnimationEnabled = true;

    public MapViewOptions mapAnimationEnabled(boolean enabled) {
        this.mapAnimationEnabled = enabled;
        return this;
    }

    public boolean isMapAnimationEnabled() {
        return mapAnimationEnabled;
    }

    public MapViewOptions useOverseasMap(boolean use) {
        this.overseasMap = use;
        return this;
    }

    public boolean isUseOverseasMap() {
        return overseasMap;
    }

    /** Options of a reused render engine, by name. */
    public static final class ReuseOptions {
        private final Map<String, String> options = new HashMap<>();

        public ReuseOptions put(String key, String value) {
            options.put(key, value);
            return this;
        }

        public String get(String key) {
            return options.get(key);
        }
    }
}
