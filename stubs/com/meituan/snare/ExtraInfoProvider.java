package com.meituan.snare;

import java.util.Map;

/** Stand-in for the crash-capture SDK's extra-info hook: a provider adds key/value info to a crash or ANR report. */
public abstract class ExtraInfoProvider {
    public abstract void onReport(String managerName, boolean isCrash);

    public abstract Map<String, String> getExtraInfo(String managerName, boolean isCrash);
}
