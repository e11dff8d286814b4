/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): starts
 * phone-number and token requests. The carrier's gateway knows the number of the SIM that a request
 * comes over; here the device's own line number stands for it. A request answers (on the main
 * thread) with the number masked, and for a token request a fresh token, the number's id and its
 * lifetime in seconds; it fails with code -2 when the device gives no number, and -1 when the SDK
 * was never set up.
 */
package com.ztuni.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ztuni.b_2;
import com.ztuni.e_2;

import java.util.UUID;

public final class u {
    private u() {}

    /** Whether the SDK set-up passed. */
    public static volatile boolean a;
    /** Request timeout in ms. */
    public static volatile long b = 5000L;

    /** Starts a request: a phone-number request when {@code phone} is true, else a token request. */
    public static void c(final b_2 listener, boolean phone) {
        String number = a ? AppContextProvider.lineNumber() : null;
        final e_2 error;
        final com.ztuni.a result = new com.ztuni.a();
        if (TextUtils.isEmpty(number)) {
            error = a ? new e_2(-2, "no SIM number on this device") : new e_2(-1, "carrier one-key login SDK is not set up");
        } else {
            error = null;
            result.d = AppContextProvider.masked(number);
            if (!phone) {
                result.a = UUID.randomUUID().toString().replace("-", "");
                result.b = Integer.toHexString(number.hashCode());
                result.c = "3600";
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.b(error);
                } else {
                    listener.a(result);
                }
            }
        });
    }
}
