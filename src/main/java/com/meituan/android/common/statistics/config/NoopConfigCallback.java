/*
 * Horn callback with an empty onChanged, so every update it receives is dropped.
 */
package com.meituan.android.common.statistics.config;

import com.meituan.android.common.horn.HornCallback;

public final class NoopConfigCallback implements HornCallback {
    @Override
    public final void onChanged(boolean z, String str) {
    }
}
