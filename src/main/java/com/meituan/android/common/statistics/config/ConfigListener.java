/*
 * Receiver of config updates: a boolean flag plus the raw payload string.
 */
package com.meituan.android.common.statistics.config;

public interface ConfigListener {
    void onChanged(boolean z, String str);
}
