/** Stand-in for the maker's risk-verification SDK: the screen the behaviour is collected on (none until a recorder sets it). */
package com.meituan.android.yoda.model.behavior.tool;

import android.content.Context;

import java.lang.ref.Reference;

public final class BehaviorContext {
    public static volatile Reference<?> activityRef;
    public static volatile Context context;

    private BehaviorContext() {
    }
}
