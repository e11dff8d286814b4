/*
 * Runnable that, when run, clears the locating flag of the given GearsLocator by calling
 * GearsLocator.setLocating with false.
 */
package com.meituan.android.common.locate.locator;

public final class DelayedLocateTask implements Runnable {
    public final GearsLocator locator;

    public DelayedLocateTask(final GearsLocator locator) {
        this.locator = locator;
    }

    @Override
    public final void run() {
        GearsLocator.setLocating(this.locator, false);
    }
}
