/** Stand-in for the China Unicom one-key login SDK (a carrier sign-in service, not served): whether a set-up waits for consent. */
package com.ztuni.impl;

public final class FlagHolder {
    private FlagHolder() {}

    public static volatile boolean pending;
}
