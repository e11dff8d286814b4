/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): the SDK instance; init() runs the set-up that waited for consent. */
package com.ztuni.impl;

public final class SdkInstance {
    private static final SdkInstance INSTANCE = new SdkInstance();

    public static SdkInstance getInstance() {
        return INSTANCE;
    }

    public void init() {
        u.a = h.h();
    }
}
