/** Stand-in for the maker's resource loader: finds a business's preset resources (those shipped with the app) in its resource index; this build ships none. */
package com.meituan.met.mercury.load.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PresetResourceStore {
    private PresetResourceStore() {
    }

    /** The business's preset resources, only those named when names is given. */
    public static List<DDResource> query(String business, Collection<String> names) {
        List<DDResource> found = new ArrayList<>();
        ResourceCache cache = ResourceCache.getCache(business);
        cache.lock.lock();
        try {
            for (DDResource resource : cache.resources) {
                if (resource != null && resource.isPreset() && (names == null || names.contains(resource.getName()))) {
                    found.add(resource);
                }
            }
        } finally {
            cache.lock.unlock();
        }
        return found;
    }
}
