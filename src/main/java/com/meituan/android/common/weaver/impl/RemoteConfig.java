/*
 * Shared configuration singleton whose switches map is read by key to turn features on. The
 * constructor builds empty collections and keeps only the switches map, so every lookup returns
 * null until the field is replaced. A static set lists activity class names to exclude, and two
 * source-only annotations define integer group constants.
 */
package com.meituan.android.common.weaver.impl;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class RemoteConfig {

    @NonNull
    public static final RemoteConfig INSTANCE = new RemoteConfig();

    /**
     * Filled once in the static initializer with five fully qualified activity class names; the
     * set is public and mutable.
     */
    public static final HashSet excludedActivities = new HashSet();

    static {
        excludedActivities.add("com.sankuai.waimai.foundation.core.base.activity.transfer.TransferActivity");
        excludedActivities.add("com.sankuai.meituan.mbc.dsp.DspActivity");
        excludedActivities.add("com.sankuai.meituan.mbc.dsp.TransitActivity");
        excludedActivities.add("com.sankuai.meituan.router.ArbiterLoadingActivity");
        excludedActivities.add("com.meituan.android.pt.homepage.activity.GuideLineActivity");
    }

    public Map<String, Boolean> switches;

    public RemoteConfig() {
        Collections.emptyMap();
        Collections.emptyMap();
        Collections.emptyMap();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptySet();
        Collections.emptyMap();
        // A missing key yields null from get, which callers treat as off.
        switches = Collections.emptyMap();
        Collections.emptyMap();
        new AtomicInteger();
        new Random();
        new Random();
    }

    /**
     * SOURCE retention keeps these annotations out of class files; only their int constants reach
     * compiled code, as inlined values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ABGroup {
        int DEFAULT = 0;
        int TEST = 1;
        int COMPARE = -1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ABGroupV2 {
        int DEFAULT = 0;
        int TEST = 1;
        int COMPARE = -1;
        int UNKNOWN = -2;
    }
}
