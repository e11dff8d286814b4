/** Stand-in for the maker's camera SDK: told the preview's EGL context once it is set up, to share it. */
package com.meituan.android.edfu.edfupreviewer.surface;

import android.opengl.EGLContext;

public interface EglContextListener {
    void onEglContextCreated(EGLContext context);
}
