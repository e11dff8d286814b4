/** Stand-in for the maker's camera SDK: what draws the camera frames into the preview, and who it tells about its EGL context. */
package com.meituan.android.edfu.edfupreviewer.surface;

public interface FrameRenderer {
    /** Told about the renderer's set-up. */
    interface Listener {
    }
}
