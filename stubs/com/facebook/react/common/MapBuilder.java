/** Stand-in for React Native (an engine not in this build): builds a map by chained puts. */
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

public final class MapBuilder {
    private MapBuilder() {
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    public static final class Builder<K, V> {
        private Map<K, V> map = new HashMap<>();

        public Builder<K, V> put(K key, V value) {
            map.put(key, value);
            return this;
        }

        /** The built map; the builder can't be used afterwards. */
        public Map<K, V> build() {
            Map<K, V> built = map;
            map = null;
            return built;
        }
    }
}
