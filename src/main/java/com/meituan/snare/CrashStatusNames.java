/*
 * Maps the integer status codes 1 through 8 to their upper-case names, such as 4 to
 * DEVICE_UNWIND_FAIL.
 */
package com.meituan.snare;

public final class CrashStatusNames {

    public static String describeStatus(int status) {
        switch (status) {
            case 1:
                return "SUCCESS";
            case 2:
                return "FAIL";
            case 3:
                return "DEVICE_ENV_FAIL";
            case 4:
                return "DEVICE_UNWIND_FAIL";
            case 5:
                return "SIGNAL_HANDLER_FAIL";
            case 6:
                return "THREAD_FAIL";
            case 7:
                return "JAVA_BRIDGE_FAIL";
            case 8:
                return "CLEAN_JVM_FAIL";
            // Any other code reaches throw null, which raises a NullPointerException.
            default:
                throw null;
        }
    }
}
