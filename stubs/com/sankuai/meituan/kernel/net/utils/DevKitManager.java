/** Stand-in for the maker's network debug kit: whether its floating mock button is on screen. */
package com.sankuai.meituan.kernel.net.utils;

public final class DevKitManager {
    public static volatile boolean buttonShown;

    private DevKitManager() {
    }
}
