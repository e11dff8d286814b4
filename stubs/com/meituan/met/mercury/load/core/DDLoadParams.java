/** Stand-in for the maker's dynamic resource loader: the options of one fetch. */
package com.meituan.met.mercury.load.core;

import java.util.List;

public final class DDLoadParams {
    public final int strategy;
    public List<?> extraParams;
    public String businessSdkVersion;

    public DDLoadParams(int strategy) {
        this.strategy = strategy;
    }

    public void setBusinessSdkVersion(String version) {
        this.businessSdkVersion = version;
    }
}
