/** Stand-in for the maker's resource loader: one download task of a resource, with what its reports name (business, resource, kind of download, sizes, urgency). */
package com.meituan.met.mercury.load.repository.task;

import com.meituan.met.mercury.load.core.DDLoadParams;

import java.util.Map;

public abstract class AbstractLoadTask {
    public String business;
    public String name;
    public String version;
    /** full, xzip, diff or br, with a preload prefix for preloads. */
    public String taskType;
    public Map<String, String> extraReportParams;
    public long downloadedLength;
    public long bundleSize;
    public DDLoadParams.SrcUrgency srcUrgency;

    public DDLoadParams.SrcUrgency getSrcUrgency() {
        return srcUrgency;
    }
}
