/** Stand-in for the maker's QR scanner SDK: the timings of one scan session (start and first preview frame, in ms). */
package com.meituan.android.edfu.mbar.util;

public class PerfStats {
    public long startTime;
    public long firstFrameTime;
}
