/** Stand-in for the maker's base library: an observer told when LaunchInterceptor starts a new session. */
package com.meituan.android.base;

public interface SessionObserver {
    void onSessionChanged();
}
