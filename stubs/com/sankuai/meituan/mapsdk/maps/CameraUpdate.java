/** Stand-in for the maker's map SDK CameraUpdate: a camera change, worked out against the current camera and view size. */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public final class CameraUpdate {
    /** Works out the new camera. */
    public interface Resolver {
        CameraPosition resolve(CameraPosition current, int width, int height);
    }

    private final Resolver resolver;

    public CameraUpdate(Resolver resolver) {
        this.resolver = resolver;
    }

    public CameraPosition resolve(CameraPosition current, int width, int height) {
        return resolver.resolve(current, width, height);
    }
}
