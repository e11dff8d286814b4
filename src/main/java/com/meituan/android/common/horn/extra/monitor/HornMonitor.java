/*
 * Contract for a pluggable monitor that reports extras and named events, checks whether a name is
 * enabled, supplies a time and logs text.
 */
package com.meituan.android.common.horn.extra.monitor;

import androidx.annotation.NonNull;

import java.util.Map;

public interface HornMonitor {
    void reportExtras(@NonNull Map<String, Object> extra);

    void reportEvent(String name, Map<String, Object> event);

    boolean isEnabled(@NonNull String name);

    long getTime();

    void log(@NonNull String text);
}
