/** Stand-in for the maker's Horn config SDK: takes a monitored config's content (null after a failed update). */
package com.meituan.android.common.horn.monitor;

public interface MonitorTarget {
    void accept(String content);
}
