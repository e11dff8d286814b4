/** Stand-in for the Honor push SDK (a device push service, not served): a received message; a is its data text. */
package com.hihonor.push.sdk;

public class c_2 {
    public String a;
}
