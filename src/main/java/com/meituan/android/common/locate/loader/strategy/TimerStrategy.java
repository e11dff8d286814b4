/*
 * InstantStrategy named Timer; it passes 8 to the ignored strategy argument, threshold stays 0.
 */
package com.meituan.android.common.locate.loader.strategy;

public final class TimerStrategy extends InstantStrategy {

    public TimerStrategy() {
        super(8);
    }

    @Override
    public String getName() {
        return "Timer";
    }
}
