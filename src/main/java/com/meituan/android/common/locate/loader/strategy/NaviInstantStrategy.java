/*
 * InstantStrategy named NaviInstant; it passes 6 to the ignored strategy argument and keeps
 * threshold 0.
 */
package com.meituan.android.common.locate.loader.strategy;

public final  class NaviInstantStrategy extends InstantStrategy {

    public NaviInstantStrategy() {
        super(6);
    }

    @Override
    public String getName() {
        return "NaviInstant";
    }
}
