/** Stand-in for the maker's hardware-key (HKE) SDK: a fingerprint-server failure (result code 823192). */
package cn.com.lorvatix.sdk.hke;

public class FingerprintServerException extends HKEException {
    public FingerprintServerException(String message) {
        super(823192, message);
    }
}
