/** Stand-in for the maker's device badge SDK: holds the badge engine's worker. */
package com.meituan.android.common.badge;

import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorHolder {
    public volatile ScheduledExecutorService executor;
}
