/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): starts phone-number and token requests. The carrier service can't be reached from here, so
 * every request fails (on the main thread) with code -2, unless the SDK was never set up (-1).
 */
package com.ztuni.impl;

import android.os.Handler;
import android.os.Looper;

import com.ztuni.b_2;
import com.ztuni.e_2;

public final class u {
    private u() {}

    /** Whether the SDK set-up passed. */
    public static volatile boolean a;
    /** Request timeout in ms. */
    public static volatile long b = 5000L;

    /** Starts a request: a phone-number request when {@code phone} is true, else a token request. */
    public static void c(final b_2 listener, boolean phone) {
        final e_2 error = a
                ? new e_2(-2, "carrier one-key login is not available on this device")
                : new e_2(-1, "carrier one-key login SDK is not set up");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.b(error);
            }
        });
    }
}
