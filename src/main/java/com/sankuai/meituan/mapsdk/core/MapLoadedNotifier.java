/*
 * Runnable that tells the map's single load listener, then each entry of onMapLoadedListeners,
 * that the map has finished loading.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.maps.MTMap;

/**
 * 通知地图加载完成的监听
 */
public final class MapLoadedNotifier implements Runnable {
    public final MapImpl.RenderCallback owner;

    public MapLoadedNotifier(MapImpl.RenderCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MTMap.OnMapLoadedListener listener = owner.mapImpl.onMapLoadedListener;
        if (listener != null) {
            listener.onMapLoaded();
        }
        // The list itself is iterated without a null check, so onMapLoadedListeners must not be
        // null; null entries inside it are skipped.
        for (MTMap.OnMapLoadedListener onMapLoadedListener : owner.mapImpl.onMapLoadedListeners) {
            if (onMapLoadedListener != null) {
                onMapLoadedListener.onMapLoaded();
            }
        }
    }
}
