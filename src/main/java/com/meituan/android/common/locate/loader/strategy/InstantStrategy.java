/*
 * Deprecated DefaultStrategy variant with threshold 0, named Instant; the no-argument form passes
 * 5, which DefaultStrategy ignores.
 */
package com.meituan.android.common.locate.loader.strategy;

@Deprecated
public class InstantStrategy extends DefaultStrategy{
    public InstantStrategy() {
        super(5);
        this.threshold= 0F;
    }

    public InstantStrategy(int strategy) {
        super(strategy);
        this.threshold= 0F;

    }

    @Override
    public String getName(){return "Instant";}
}
