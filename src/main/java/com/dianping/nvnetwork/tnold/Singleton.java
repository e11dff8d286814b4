/*
 * The nested Holder class creates the single Singleton instance when Holder is first initialized.
 */
package com.dianping.nvnetwork.tnold;

public final class Singleton {
    private Singleton() {
    }

    public static final class Holder {
        public static final Singleton INSTANCE = new Singleton();

        private Holder() {
        }
    }
}
