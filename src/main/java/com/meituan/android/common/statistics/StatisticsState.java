/*
 * Holds a static snapshot of page identifiers and an initialized flag. The flag is volatile, so a
 * write from one thread is visible to reads on others, while the snapshot reference is not
 * volatile.
 */
package com.meituan.android.common.statistics;

import org.json.JSONObject;

public final class StatisticsState {
    public static Snapshot instance;
    public static volatile boolean initialized;

    public static final class Snapshot {
        public long timestamp;
        public String cid;
        public String ref;
        public String requestId;
        public String requestRefId;
        public String pageId;
        public JSONObject extras;
    }
}
