package com.meituan.android.common.statistics.Interface;

/** Stand-in for the analytics SDK's extra parameters: report URLs an app may override. */
public abstract class AbsExtraParameter {
    public abstract String getReportUrl();

    public abstract String getHReportUrl();
}
