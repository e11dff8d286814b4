/** Stand-in for the maker's Horn config SDK: the pre-refactor client's registered fetches by key, the keys marked updated, and the batches built from them. */
package com.meituan.android.common.horn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class HornBatchBuilder {
    public static final Map<String, Boolean> updatedKeys = new HashMap<>();
    public static final Map<String, FetchRequest> configKeys = new ConcurrentHashMap<>();

    private HornBatchBuilder() {
    }

    /** The registered fetches of the keys, each with the batch's source in its query. */
    public static List<FetchRequest> build(Set<String> keys, String source) {
        List<FetchRequest> batch = new ArrayList<>();
        for (String key : keys) {
            FetchRequest registered = configKeys.get(key);
            if (registered != null) {
                FetchRequest.Builder builder = new FetchRequest.Builder(registered.context);
                builder.key = key;
                builder.callback = registered.callback;
                builder.params = new HashMap<>();
                if (registered.params != null) {
                    builder.params.putAll(registered.params);
                }
                builder.params.put("horn_source", source);
                batch.add(builder.build());
            }
        }
        return batch;
    }
}
