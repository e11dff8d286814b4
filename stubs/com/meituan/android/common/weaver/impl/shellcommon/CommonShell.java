/**
 * Stand-in for the maker's first-frame performance SDK: the common shell that pages report their
 * first frame through; it keeps the time each page reported.
 */
package com.meituan.android.common.weaver.impl.shellcommon;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonShell {
    private final Map<String, Long> firstFrames = new ConcurrentHashMap<>();

    public void reportFirstFrame(String page) {
        firstFrames.putIfAbsent(page, SystemClock.uptimeMillis());
    }

    public Long firstFrameTime(String page) {
        return firstFrames.get(page);
    }
}
