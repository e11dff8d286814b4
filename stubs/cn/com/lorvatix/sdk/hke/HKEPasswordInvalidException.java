/** Stand-in for the maker's hardware-key (HKE) SDK: a wrong password (result codes 8000 to 15999), with the retries left. */
package cn.com.lorvatix.sdk.hke;

public class HKEPasswordInvalidException extends HKEException {
    private int leftPasswordRetryTime;

    public HKEPasswordInvalidException(String message) {
        super(8000, message);
    }

    public void setLeftPasswordRetryTime(int left) {
        leftPasswordRetryTime = left;
    }
}
