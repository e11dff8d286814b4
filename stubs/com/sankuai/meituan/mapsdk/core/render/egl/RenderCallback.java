// a stand-in for the map engine: no renderer here; the GL loop's renderer callbacks count frames and draw nothing
package com.sankuai.meituan.mapsdk.core.render.egl;

import com.sankuai.meituan.mapsdk.core.MapImpl;

public abstract class RenderCallback {
    public final MapImpl map;
    /** Told of each frame drawn; dropped when the loop exits. */
    public Runnable frameListener;
    public int renderCount;
    public int stuckCount;
    public final StringBuilder stuckLog = new StringBuilder();
    public boolean stopped;

    public RenderCallback(MapImpl map) {
        this.map = map;
    }

    public abstract void queueEvent(Runnable r);

    public void prepareFrame() {
    }

    public void onContextCreated() {
    }

    public void onSizeChanged(int width, int height) {
    }

    /** True when a frame was drawn and should be swapped; no renderer, so never. */
    public boolean renderFrame(FirstFrameTimeRecord record) {
        return false;
    }

    public void stop() {
        stopped = true;
    }
}
