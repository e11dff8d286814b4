/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): a failed request, with its error code in a. */
package com.ztuni;

public class e_2 extends Exception {
    public final int a;

    public e_2(int code, String message) {
        super(message);
        this.a = code;
    }
}
