/*
 * Runs as the end action of the indicator animation and stores the final x on the holder, so the
 * next move starts from that value.
 */
package com.fenrevik.aiyum.page.me;

/**
 * Stores the indicator position once its animation ends.
 */
public final class IndicatorXSetter implements Runnable {
    public final TabIndicatorViewHolder holder;
    public final float targetX;

    public IndicatorXSetter(TabIndicatorViewHolder holder, float targetX) {
        this.holder = holder;
        this.targetX = targetX;
    }

    @Override
    public void run() {
        holder.indicatorX = targetX;
    }
}
