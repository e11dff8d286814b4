/** Stand-in for the maker's passport network plugin: the call factory the sign-in requests go through, and the plugin's version. */
package com.meituan.passport.plugins;

import com.sankuai.meituan.retrofit2.raw.RawCall;

public abstract class NetworkHook {
    public abstract RawCall.Factory getCallFactory();

    public int getVersion() {
        return 1;
    }
}
