/*
 * Releases the calls that a binding's DeferredInvocationHandler held back, once the native map
 * finishes loading.
 */
package com.meituan.msi.lib.map.api;

import com.meituan.msi.lib.map.view.map.MsiMapView;

public final class MapLoadedListener implements MsiMapView.NativeMapLoadedListener {
    public final MapViewBinding binding;

    public MapLoadedListener(MapViewBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onNativeMapLoaded() {
        // Set first, so calls made during the replay run directly instead of being queued again.
        binding.invocationHandler.state = 2;
        binding.invocationHandler.runPendingTasks();
    }
}
