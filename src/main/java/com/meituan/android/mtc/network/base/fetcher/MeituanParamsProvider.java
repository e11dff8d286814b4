/*
 * Adds mtApp=meituan to the common guard parameters; MTCFetcherRegistry registers it under
 * meituan.
 */
package com.meituan.android.mtc.network.base.fetcher;

import androidx.annotation.NonNull;

import java.util.Map;

public final class MeituanParamsProvider extends GuardParamsProvider {
    @Override
    public final void addExtraParams(@NonNull Map<String, Object> map) {
        map.put("mtApp", "meituan");
    }
}
