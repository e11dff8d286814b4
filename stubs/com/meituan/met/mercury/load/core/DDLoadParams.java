/** Stand-in for the maker's dynamic resource loader: the options of one fetch. */
package com.meituan.met.mercury.load.core;

import java.util.List;
import java.util.Map;

public final class DDLoadParams {
    public final int strategy;
    public List<?> extraParams;
    public String businessSdkVersion;
    /** Extra parameters the caller wants in the load's reports. */
    public Map<String, String> extraReportParams;
    public SrcUrgency srcUrgency;

    /** How urgently the caller needs the resource; reports carry its level. */
    public static final class SrcUrgency {
        public final int level;

        public SrcUrgency(int level) {
            this.level = level;
        }
    }

    public DDLoadParams(int strategy) {
        this.strategy = strategy;
    }

    public void setBusinessSdkVersion(String version) {
        this.businessSdkVersion = version;
    }
}
