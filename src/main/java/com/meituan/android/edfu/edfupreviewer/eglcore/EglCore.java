/*
 * Owns one EGL display, context and window surface built on a SurfaceTexture, so GL ES drawing
 * lands in that texture's consumer. initialize must run first, on the thread that will draw. It
 * goes through display, config, context and surface in that order, throws a RuntimeException at
 * the first failing step, and leaves the context current. makeCurrent rebinds the same context and
 * surface before later draws. release unbinds and destroys them and resets the three fields to the
 * EGL14 no-object constants, so a second release does nothing.
 */
package com.meituan.android.edfu.edfupreviewer.eglcore;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public final class EglCore {
    /**
     * Requested GL ES client version, set to 2 by the constructor and passed to eglCreateContext
     * as EGL_CONTEXT_CLIENT_VERSION.
     */
    public final int glVersion;
    public EGLDisplay display;
    public EGLContext context;
    public EGLSurface surface;

    public final void release() {
        // Skipped when display is EGL_NO_DISPLAY, which is both the starting state and the state
        // after a release.
        if (this.display != EGL14.EGL_NO_DISPLAY) {
            // Unbinds context and surface from the calling thread first, so they are no longer
            // current when destroyed below.
            EGL14.eglMakeCurrent(
                    this.display,
                    EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT
            );
            EGL14.eglDestroyContext(this.display, this.context);
            EGL14.eglDestroySurface(this.display, this.surface);
            EGL14.eglTerminate(this.display);
        }

        this.display = EGL14.EGL_NO_DISPLAY;
        this.context = EGL14.EGL_NO_CONTEXT;
        this.surface = EGL14.EGL_NO_SURFACE;
    }

    public final void makeCurrent() {
        // Uses the window surface for both drawing and reading, and throws instead of returning
        // false, so callers that must keep running have to catch.
        if (!EGL14.eglMakeCurrent(this.display, this.surface, this.surface, this.context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public final void initialize(SurfaceTexture texture) {
        // Passed as the share context, so the new context shares no GL objects with any other
        // context.
        EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
        this.display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (this.display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        } else {
            int[] version = new int[2];
            // Writes the major EGL version into version[0] and the minor into version[1].
            if (!EGL14.eglInitialize(this.display, version, 0, version, 1)) {
                this.display = null;
                throw new RuntimeException("eglInitialize failed");
            } else {
                int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
                if (this.glVersion >= 3) {
                    // EGL_OPENGL_ES3_BIT_KHR
                    renderableType |= '\u0040';
                }
                int[] attribs = new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, renderableType, EGL14.EGL_NONE, 0, EGL14.EGL_SAMPLE_BUFFERS, 1, EGL14.EGL_SAMPLES, 4, EGL14.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfigs = new int[1];
                // Asks for at most one matching config; a false return or zero matches leaves
                // configs[0] null, which fails just below.
                EGLConfig config = EGL14.eglChooseConfig(this.display, attribs, 0, configs, 0, configs.length, numConfigs, 0) ? configs[0] : null;
                if (config == null) {
                    throw new RuntimeException("Cannot find suitable config.");
                } else {
                    int[] contextAttrs = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, this.glVersion, EGL14.EGL_NONE};
                    EGLContext context = EGL14.eglCreateContext(this.display, config, eglContext, contextAttrs, 0);
                    // Checks eglGetError instead of the returned handle, so any error raised by
                    // eglCreateContext aborts here.
                    if (EGL14.eglGetError() != EGL14.EGL_SUCCESS) {
                        throw new RuntimeException("Create EGLContext failed.");
                    } else {
                        this.context = context;
                        int[] surfaceAttrs = new int[]{EGL14.EGL_NONE};
                        // Frames swapped to this surface go to the SurfaceTexture passed in.
                        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(this.display, config, texture, surfaceAttrs, 0);
                        this.surface = eglSurface;
                        if (eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) {
                            // Leaves the new context current on the calling thread, which is why
                            // initialize must run on the thread that renders.
                            this.makeCurrent();
                        } else {
                            throw new RuntimeException("createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            if (this.display != EGL14.EGL_NO_DISPLAY) {
                this.release();
            }
        } finally {
            super.finalize();
        }

    }

    /**
     * Starts with no EGL objects; initialize must be called before makeCurrent or any drawing.
     */
    public EglCore() {
        this.glVersion = 2;
        this.display = EGL14.EGL_NO_DISPLAY;
        this.context = EGL14.EGL_NO_CONTEXT;
        this.surface = EGL14.EGL_NO_SURFACE;
    }

    public @interface EGLVersion {
    }
}
