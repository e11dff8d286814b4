/** Stand-in for the China Mobile one-key login SDK (a carrier sign-in service, not served): its SDK version code. */
package com.cmic.sso.sdk.e;

public final class c_2 {
    private c_2() {}

    public static int a = 1;
}
