/** Stand-in for the maker's sniffer (anomaly report) SDK: tells the reports which user they are about. */
package com.meituan.android.common.sniffer;

public abstract class SnifferUserProvider {
    public abstract String getUserId();

    public abstract String getExtraInfo();

    public abstract String getDescription();
}
