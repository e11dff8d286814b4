/** Stand-in for the Honor push SDK (a device push service, not served): the push client; e is the shared instance, a the options once init ran. */
package com.hihonor.push.sdk;

public final class z {
    public static final z e = new z();

    public volatile p0 a;
}
