/*
 * A Runnable whose run method does nothing at all.
 */
package com.meituan.mtwebkit.internal;

public final class EmptyRunnable implements Runnable {

    public final void run() {

    }
}
