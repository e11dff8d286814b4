/** Stand-in for the maker's device-fingerprint SDK: what a business hands it about itself (device id, business name). */
package com.meituan.android.common.dfingerprint;

public interface DFPInfoProvider {
    String getUUID();

    String business();
}
