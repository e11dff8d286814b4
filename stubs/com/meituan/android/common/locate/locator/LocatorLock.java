package com.meituan.android.common.locate.locator;

/** Stand-in for the maker's locate SDK locator lock: the class whose monitor guards the creation of the locators. */
public final class LocatorLock {
    private LocatorLock() {
    }
}
