/*
 * Lazy holder singleton: INSTANCE is built once, when the JVM first initialises Holder.
 */
package com.meituan.android.mtc;

public final class MtcSingleton {

    private MtcSingleton() {
    }

    public static final class Holder {
        public static final MtcSingleton INSTANCE = new MtcSingleton();

        private Holder() {

        }
    }
}
