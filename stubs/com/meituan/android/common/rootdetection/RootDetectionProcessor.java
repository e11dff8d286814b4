/** Stand-in for the maker's root-detection SDK: runs the root check of the MTGuard stand-in and keeps its verdict. */
package com.meituan.android.common.rootdetection;

import com.meituan.android.common.mtguard.MTGuard;

public final class RootDetectionProcessor {
    /** The verdict of the last detection; false before one ran. */
    public static volatile boolean rooted;

    private RootDetectionProcessor() {
    }

    public static void startDetection() {
        rooted = MTGuard.isRoot();
    }
}
