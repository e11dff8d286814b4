/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): the SDK's state holder; f() marks a set-up that is to be retried once consent is given. */
package com.ztuni.impl;

public final class x {
    private static final x INSTANCE = new x();

    public static x i() {
        return INSTANCE;
    }

    public void f() {
        FlagHolder.pending = true;
    }
}
