/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): a state flag of the SDK. */
package com.ztuni.impl;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AtomicHolder {
    private AtomicHolder() {}

    public static final AtomicBoolean flag = new AtomicBoolean();
}
