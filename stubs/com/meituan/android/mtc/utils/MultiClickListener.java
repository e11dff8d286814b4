/** Stand-in for the maker's canvas bridge: its fingerprint info provider (the device uuid, business "mtc"). */
package com.meituan.android.mtc.utils;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;

public final class MultiClickListener {
    public static final DFPInfoProvider TAG = new DFPInfoProvider() {
        @Override
        public String getUUID() {
            return UuidUtils.getDeviceUuid();
        }

        @Override
        public String business() {
            return "mtc";
        }
    };

    private MultiClickListener() {
    }
}
