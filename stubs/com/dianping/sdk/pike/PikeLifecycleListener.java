/** Stand-in for the maker's Pike long-connection SDK: told when the app goes to the background or foreground. */
package com.dianping.sdk.pike;

public interface PikeLifecycleListener {
    void onBackground();

    void onForeground();
}
