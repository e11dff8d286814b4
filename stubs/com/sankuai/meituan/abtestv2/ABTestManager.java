/** Stand-in for the maker's A/B-test SDK: holds the process's one ABTestImpl. */
package com.sankuai.meituan.abtestv2;

public final class ABTestManager {
    public static volatile ABTestImpl instance;

    private ABTestManager() {
    }
}
