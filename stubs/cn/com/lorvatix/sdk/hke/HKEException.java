/** Stand-in for the maker's hardware-key (HKE) SDK: a failed operation with its result code. */
package cn.com.lorvatix.sdk.hke;

public class HKEException extends Exception {
    public final int code;

    public HKEException(int code, String message) {
        super(message);
        this.code = code;
    }
}
