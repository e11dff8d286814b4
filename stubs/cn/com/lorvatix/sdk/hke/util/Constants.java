/** Stand-in for the maker's hardware-key (HKE) SDK: certificate algorithm and key-usage kinds. */
package cn.com.lorvatix.sdk.hke.util;

public final class Constants {
    private Constants() {
    }

    public enum CERT {
        UNKNOWN, RSA, SM2
    }

    public enum KEY_USAGE {
        USAGE_NONE, USAGE_SIGN, USAGE_ENCRYPT, USAGE_SIGN_AND_ENCRYPT
    }
}
