/** Stand-in for the maker's camera SDK: the texture-view previewer: a PreviewView drawn by a PreviewRenderer; tells its EGL listener (the camera view) about the renderer's context. */
package com.meituan.android.edfu.edfupreviewer.surface;

import android.content.Context;
import android.view.View;

import com.meituan.android.edfu.edfupreviewer.api.Previewer;

public class SurfacePreviewer implements Previewer, FrameRenderer.Listener {
    public EglContextListener eglContextListener;
    private final PreviewView view;

    public SurfacePreviewer(Context context) {
        view = new PreviewView(context);
        PreviewRenderer renderer = new PreviewRenderer();
        renderer.listener = this;
        view.setRenderer(renderer);
    }

    @Override
    public View getView() {
        return view;
    }
}
