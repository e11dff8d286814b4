/*
 * Location configuration named normal; its int constructor ignores the strategy argument it
 * receives.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.loader.LocationConfig;

public class DefaultStrategy extends LocationConfig{
     public DefaultStrategy() {

     }

     public DefaultStrategy(int strategy) {

     }

     @Override
     public String getName(){return "normal";}
}
