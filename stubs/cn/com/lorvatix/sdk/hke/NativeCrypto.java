/**
 * Stand-in for the maker's hardware-key (HKE) SDK: the entry points of its native crypto library
 * (not present here).
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.data.CFCACertificate;

public final class NativeCrypto {
    private NativeCrypto() {
    }

    public static native CFCACertificate certificateFromDer(byte[] der) throws HKEException;
}
