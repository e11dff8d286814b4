/*
 * Dynamic-load callback whose onLoaded does nothing when loading finishes.
 */
package com.meituan.metrics;

import com.meituan.android.loader.DynLoadCallback;

public final class DynLoaderListener implements DynLoadCallback {
    @Override
    public final void onLoaded() {
    }
}
