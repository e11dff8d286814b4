/** Stand-in for the maker's risk-verification SDK: the thread the behaviour collection works on. */
package com.meituan.android.yoda.model.behavior;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class BehaviorExecutor {
    public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private BehaviorExecutor() {
    }
}
