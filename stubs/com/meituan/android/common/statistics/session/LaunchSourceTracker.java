package com.meituan.android.common.statistics.session;

/** Stand-in for the statistics SDK's launch source flag: whether the app was opened from a push until a session start clears it. */
public final class LaunchSourceTracker {
    public volatile boolean fromPush;

    public static final class Holder {
        public static final LaunchSourceTracker INSTANCE = new LaunchSourceTracker();
    }
}
