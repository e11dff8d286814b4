/*
 * Supplies the memory-usage history kept in UserActionTracker.memoryHistory as one crash-report
 * extra. When the tracker is marked disabled, getExtraInfo first appends a sample of the current
 * process memory. It then joins every queued sample into one string while holding the queue's
 * lock. onReport does nothing.
 */
package com.meituan.crashreporter.container;

import com.meituan.android.common.metricx.helpers.UserActionTracker;
import com.meituan.crashreporter.util.MemoryUtils;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.snare.ExtraInfoProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class VmSizeInfoReporter extends ExtraInfoProvider {

    public static VmSizeInfoReporter instance = new VmSizeInfoReporter();
    @Override
    public final void onReport(String managerName, boolean isCrash) {

    }

    @Override
    public final Map<String, String> getExtraInfo(String managerName, boolean isCrash) {
        // 附带vmsize
        if (UserActionTracker.InstanceHolder.INSTANCE.disabled) {
            String time = TimeUtil.formatTimeStamp(System.currentTimeMillis());
            int vmSize = MemoryUtils.getProcessMemoryKb();
            synchronized (UserActionTracker.memoryHistory) {
                UserActionTracker.memoryHistory.offer(time + ":" + vmSize);
            }
        }
        String vmSizeInfo;
        try {
            StringBuilder sb = new StringBuilder("");
            synchronized (UserActionTracker.memoryHistory) {
                Iterator<String> iterator = UserActionTracker.memoryHistory.iterator();
                while (iterator.hasNext()) {
                    // Each sample is followed by ";"; for example, two samples give
                    // "t1:2048;t2:4096;". A failure yields "" rather than a partial list.
                    sb.append(iterator.next());
                    sb.append(";");
                }
            }
            vmSizeInfo = sb.toString();
        } catch (Throwable ignored) {
            vmSizeInfo = "";
        }
        HashMap<String, String> extraInfo = new HashMap<>();
        extraInfo.put("vmSizeInfo", vmSizeInfo);
        return extraInfo;
    }
}
