/*
 * Provides a lazily created single instance: `Holder.INSTANCE` is built when `Holder` is first
 * initialized.
 */
package com.meituan.msi.mapi;

public final class MapiSingleton {
    public static final class Holder {
        public static MapiSingleton INSTANCE = new MapiSingleton();
    }
}
