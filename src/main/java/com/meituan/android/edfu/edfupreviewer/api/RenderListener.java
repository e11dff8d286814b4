/*
 * Hooks the render thread calls after filter init and after each resize.
 */
package com.meituan.android.edfu.edfupreviewer.api;

public interface RenderListener {
    void init();

    int getFrameCount();

    void resize();
}
