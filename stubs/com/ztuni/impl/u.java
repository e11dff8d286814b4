/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): starts
 * phone-number and token requests. The carrier's gateway knows the number of the SIM that a request
 * comes over; here the device's own line number stands for it. A request answers (on the main
 * thread) with the number masked, and for a token request a fresh token, the number's id and its
 * lifetime in seconds; it fails with code -2 when the device gives no number, and -1 when the SDK
 * was never set up.
 */
package com.ztuni.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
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

    /** The SIM's line number, or null when the device gives none (no SIM, no permission). */
    private static String lineNumber() {
        Context context = AppContextProvider.getContext();
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Starts a request: a phone-number request when {@code phone} is true, else a token request. */
    public static void c(final b_2 listener, boolean phone) {
        String number = a ? lineNumber() : null;
        final e_2 error;
        final com.ztuni.a result = new com.ztuni.a();
        if (TextUtils.isEmpty(number)) {
            error = a ? new e_2(-2, "no SIM number on this device") : new e_2(-1, "carrier one-key login SDK is not set up");
        } else {
            error = null;
            String digits = number.replaceAll("\\D", "");
            result.d = digits.length() < 7 ? digits
                    : digits.substring(0, 3) + "****" + digits.substring(digits.length() - 4);
            if (!phone) {
                result.a = UUID.randomUUID().toString().replace("-", "");
                result.b = Integer.toHexString(digits.hashCode());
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
