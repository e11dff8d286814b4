/*
 * NetworkHook that hands out the shared call factory registered as "oknv" and reports the version
 * held in a mutable field, which starts at 1.
 */
package com.sankuai.meituan.config;

import com.meituan.android.singleton.CallFactorySingleton;
import com.meituan.passport.plugins.NetworkHook;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class NetworkConfig extends NetworkHook {
    public int version = 1;
    @Override
    public final RawCall.Factory getCallFactory() {
        return CallFactorySingleton.getFactory("oknv");
    }
    @Override
    public final int getVersion() {
        return this.version;
    }
}
