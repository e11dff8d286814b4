/*
 * Plain holder pairing MSI settings with the call factory used for network calls.
 */
package com.sankuai.meituan.kernel.net.msi.config;

import com.sankuai.meituan.kernel.net.msi.MsiSettings;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class NetConfig {
    public MsiSettings msiSettings;
    public RawCall.CallFactory callFactory;

    /**
     * Carries only defaults: enabled is true and msiSettings is null.
     */
    public static final class Builder {
        public boolean enabled = true;
        public MsiSettings msiSettings;
    }
}
