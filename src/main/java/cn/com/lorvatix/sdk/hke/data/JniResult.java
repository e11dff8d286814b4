/*
 * Bundles a status code, a payload and, for any non-zero code, an exception built from the code
 * and message. unwrap returns the payload when the code is 0; otherwise it logs the failure and
 * throws that exception.
 */
package cn.com.lorvatix.sdk.hke.data;

import androidx.annotation.Keep;

import cn.com.lorvatix.sdk.hke.FingerprintServerException;
import cn.com.lorvatix.sdk.hke.HKEException;
import cn.com.lorvatix.sdk.hke.HKEPasswordInvalidException;
import cn.com.lorvatix.sdk.hke.common.logging.HKELog;

public class JniResult<T> {
    public final int code;
    public final T data;
    public final HKEException exception;

    public static HKEException createException(int code, String message){
        if (code == 0){
            return null;
        }
        // Integer division selects codes 8000 through 15999. For example, 8003 gives a password
        // exception with 3 retries left, taken from code % 8000.
        if (code / 8000 == 1){
            HKEPasswordInvalidException passwordInvalidException = new HKEPasswordInvalidException(message);
            passwordInvalidException.setLeftPasswordRetryTime(code % 8000 );
            return passwordInvalidException;
        }
        // Only this exact code yields FingerprintServerException, and every other non-zero code
        // becomes a plain HKEException carrying the code.
        if (code == 823192){
            return new FingerprintServerException(message);
        }
        return new HKEException(code, message);
    }

    @Keep
    public JniResult(int code, T data, String message){
        this.code = code;
        this.data = data;
        this.exception = createException(code, message);
    }

    public boolean isSuccess(){
        return this.code == 0;
    }

    public T unwrap() throws HKEException{
        if (!isSuccess()){
            HKELog.error(JniResult.class, "Operation failed: " + exception.getLocalizedMessage());
            throw exception;
        }else {
            // The success message is logged only when level 2 is loggable.
            if (HKELog.logger.isLoggable(2)) {
                HKELog.logger.log(2, "JniResult", "Operation OK", null);
            }
            return data;
        }
    }
}
