/** Stand-in for the Honor push SDK (a device push service, not served): the init options: a = application context, b = auto init. */
package com.hihonor.push.sdk;

import android.content.Context;

public class p0 {
    public Context a;
    public boolean b;
}
