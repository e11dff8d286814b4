package com.meituan.android.common.locate.platform.logs;

import com.meituan.android.common.locate.platform.babel.BabelSnapshotConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the maker's locate SDK log manager: the common log fields, and reports sent as babel snapshots. */
public final class LocateLogManager {
    private static final LocateLogManager INSTANCE = new LocateLogManager();
    private static final LogDataWrapper WRAPPER = new LogDataWrapper();

    public static LocateLogManager getInstance() {
        return INSTANCE;
    }

    public static LogDataWrapper getLogDataWrapper() {
        return WRAPPER;
    }

    /** Sends the pairs with the common fields; null keys and values are left out. */
    public void report(Map<String, String> info) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        WRAPPER.addCommonParams(map);
        if (info != null) {
            for (Map.Entry<String, String> entry : info.entrySet()) WRAPPER.put(map, entry.getKey(), entry.getValue());
        }
        BabelSnapshotConfig.reportSnapshot(map);
    }
}
