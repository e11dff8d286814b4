// a stand-in for the map engine: no renderer here; the overlays the map holds, so it can hand them back or drop them
package com.sankuai.meituan.mapsdk.core;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class OverlayKeeper {
    public final Set<Object> overlays = new CopyOnWriteArraySet<>();

    public void addOverlay(Object overlay) {
        overlays.add(overlay);
    }

    public void removeOverlay(Object overlay) {
        overlays.remove(overlay);
    }
}
