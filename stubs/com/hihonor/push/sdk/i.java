/** Stand-in for the Honor push SDK (a device push service, not served): k(context) tells whether the push service can be used: 0 yes, 8002 it is not installed (always here). */
package com.hihonor.push.sdk;

import android.content.Context;

public final class i {
    private i() {}

    public static int k(Context context) {
        return 8002;
    }
}
