/*
 * Throws NullPointerException when DynLoaderManager.getLoader() returns null, otherwise does
 * nothing.
 */
package com.meituan.android.loader.impl;

import java.util.Objects;

public final class DynLoaderCheck {
    public static void checkNonNull() {
        Objects.requireNonNull(DynLoaderManager.getLoader());
    }
}
