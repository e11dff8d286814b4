/*
 * A TextureView that shows camera frames through its own GL pipeline. The camera writes into a
 * SurfaceTexture backed by an external OES texture. Each new frame makes RenderThread latch it,
 * have the renderer draw it with its own EGL context, and swap it onto the view's surface. The UI
 * side reaches that thread only by queuing numbered messages. The thread reads the view's public
 * fields through a weak reference and skips a step once the view is gone. PreviewSurfaceListener
 * starts and stops the thread with the view's surface, and the setters re-queue the matching step
 * when the thread exists.
 */
package com.meituan.android.edfu.edfupreviewer.surface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.TextureView;

import com.meituan.android.edfu.camerainterface.cameraDevice.CameraSurfaceCallback;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.edfupreviewer.api.Previewer;
import com.meituan.android.edfu.edfupreviewer.api.RenderListener;
import com.meituan.android.edfu.edfupreviewer.eglcore.EglCore;
import com.meituan.android.edfu.edfupreviewer.eglcore.GlUtil;
import com.meituan.android.edfu.utils.CameraLogger;

import java.lang.ref.WeakReference;

public class PreviewView extends TextureView {
    public static final String TAG = PreviewView.class.getSimpleName();
    /**
     * The camera-fed texture frames are latched from; distinct from the TextureView's own
     * SurfaceTexture, which backs the EGL window surface.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * Stays -1 until onSurfaceTextureAvailable generates the texture; copied to the thread in
     * message 3.
     */
    public int textureId = -1;
    /**
     * Cast to PreviewRenderer by the render thread in messages 1, 2 and 4.
     */
    public FrameRenderer renderer;
    public RenderThread renderThread;
    /**
     * Told of availability and destruction from PreviewSurfaceListener's callbacks.
     */
    public Previewer.Callback surfaceListener;
    /**
     * Told of availability from PreviewSurfaceListener and of destruction on the render thread
     * during message 5.
     */
    public Previewer.Callback surfaceTextureListener;

    public void setBufferTexture(SurfaceTexture buffer) {
        // Passing the same texture does nothing; a new one re-runs setup (3) so the frame listener
        // is registered on it.
        if (this.surfaceTexture != buffer) {
            this.surfaceTexture = buffer;
            if (this.renderThread != null) {
                this.renderThread.requestSetup();
            }

        }
    }

    public void setRenderer(FrameRenderer renderer) {
        // Re-runs renderer init (1) so the new renderer builds its program and buffer in the
        // render thread's context.
        if (this.renderer != renderer) {
            this.renderer = renderer;
            if (this.renderThread != null && this.renderThread.handler != null) {
                this.renderThread.handler.sendEmptyMessage(1);
            }

        }
    }

    public void setSurfaceListener(Previewer.Callback surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    /**
     * Overload of TextureView's method that takes a Previewer.Callback and only stores it.
     */
    public void setSurfaceTextureListener(Previewer.Callback surfaceTextureListener) {
        this.surfaceTextureListener = surfaceTextureListener;
    }

    public PreviewView(Context mContext) {
        super(mContext, (AttributeSet) null, 0);
        // The argument is a framework listener, so this resolves to TextureView's own method and
        // the view's surface lifecycle drives PreviewSurfaceListener.
        this.setSurfaceTextureListener(new PreviewSurfaceListener(this));
    }

    /**
     * Owns the EGL context and does all GL work; each step runs as a numbered message on this
     * thread's looper, so steps never overlap and run in queue order.
     */
    public static final class RenderThread extends HandlerThread implements SurfaceTexture.OnFrameAvailableListener, Handler.Callback {
        public Handler handler;
        public final WeakReference<PreviewView> viewRef;
        /**
         * SurfaceTexture transform for the latest frame, refilled on each draw.
         */
        public final float[] transformMatrix = new float[16];
        /**
         * Copy of the view's OES texture id taken in message 3 and drawn from in message 4.
         */
        public int textureId;
        public final EglCore eglCore = new EglCore();

        @Override
        public synchronized void start() {
            // getLooper() blocks until the started thread has prepared its looper, so the handler
            // can be built right after.
            super.start();
            this.handler = new Handler(this.getLooper(), (Handler.Callback) this);
            if (this.handler != null) {
                // EGL creation is queued first, ahead of anything a caller queues once start()
                // returns.
                this.handler.sendEmptyMessage(0);
            }

        }

        // 0: create EGL, 1: init renderer, 2: resize, 3: setup frame listener, 4: draw, 5: destroy
        @Override
        public final boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    PreviewView previewView_initEGL = (PreviewView) this.viewRef.get();
                    if (previewView_initEGL != null) {
                        try {
                            // The window surface is built on the TextureView's own SurfaceTexture;
                            // a failure is only logged, so later messages still run without a
                            // current context.
                            this.eglCore.initialize(previewView_initEGL.getSurfaceTexture());
                        } catch (Exception e) {
                            CameraLogger.getInstance().log("Preview", "preformCreateEGL：" + e.getMessage());
                        }
                    }
                    break;
                case 1:
                    PreviewView previewView_regiRender = (PreviewView) this.viewRef.get();
                    if (previewView_regiRender != null) {
                        FrameRenderer frameRenderer = previewView_regiRender.renderer;
                        EGLContext eglContext = this.eglCore.context;
                        // The renderer must be a PreviewRenderer, or this cast throws on the
                        // render thread.
                        PreviewRenderer previewRenderer = (PreviewRenderer) frameRenderer;
                        previewRenderer.previewFilter.init();
                        previewRenderer.outputFilter.init();
                        RenderListener renderListener = previewRenderer.renderListener;
                        if (renderListener != null) {
                            renderListener.init();
                        }
                        previewRenderer.eglContext = eglContext;
                        // Resetting vertexBufferId to 0 makes the block below build a fresh buffer
                        // on every init, e.g. after setRenderer swaps renderers.
                        previewRenderer.program = 0;
                        previewRenderer.vertexBufferId = 0;
                        // The vertex shader applies uVertexMatrix to positions and uTextureMatrix,
                        // the SurfaceTexture transform, to texture coordinates; the fragment
                        // shader samples the external texture. A failed build leaves program at 0.
                        previewRenderer.program = GlUtil.createProgram(
                                "attribute vec4 aVertexCoordinate;\nattribute vec4 aTextureCoordinate;\nuniform mat4 uVertexMatrix;\nuniform mat4 uTextureMatrix;\nvarying vec2 vTextureCoordinate;\nvoid main() {\n    vTextureCoordinate = (uTextureMatrix * aTextureCoordinate).xy;\n    gl_Position = uVertexMatrix * aVertexCoordinate;\n}",
                                "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoordinate;\nuniform samplerExternalOES uTexture;\nvoid main(){\n    gl_FragColor = texture2D(uTexture, vTextureCoordinate);\n}");
                        // Each location is -1 when its name is absent from the program or the
                        // program is 0.
                        previewRenderer.vertexCoordinateLocation = GLES20.glGetAttribLocation(previewRenderer.program, "aVertexCoordinate");
                        previewRenderer.textureCoordinateLocation = GLES20.glGetAttribLocation(previewRenderer.program, "aTextureCoordinate");
                        previewRenderer.vertexMatrixLocation = GLES20.glGetUniformLocation(previewRenderer.program, "uVertexMatrix");
                        previewRenderer.textureMatrixLocation = GLES20.glGetUniformLocation(previewRenderer.program, "uTextureMatrix");
                        previewRenderer.textureLocation = GLES20.glGetUniformLocation(previewRenderer.program, "uTexture");
                        if (previewRenderer.vertexBufferId == 0) {
                            // one buffer holding the vertex coordinates followed by the texture coordinates
                            int[] buffers = new int[1];
                            GLES20.glGenBuffers(1, buffers, 0);
                            previewRenderer.vertexBufferId = buffers[0];
                            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, previewRenderer.vertexBufferId);
                            // Room for both arrays at 4 bytes per float; e.g. 8 vertex and 8
                            // texture floats give 64 bytes, with texture coordinates starting at
                            // byte 32.
                            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, (previewRenderer.vertexCoordinates.length + previewRenderer.textureCoordinates.length) * 4, null, GLES20.GL_STATIC_DRAW);
                            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, previewRenderer.vertexCoordinates.length * 4, previewRenderer.vertexCoordinateBuffer);
                            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, previewRenderer.vertexCoordinates.length * 4, previewRenderer.textureCoordinates.length * 4, previewRenderer.textureCoordinateBuffer);
                            // Unbound so later array-buffer calls cannot write into this buffer.
                            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                        }
                        // Passes the new context along a chain of casts. The renderer's listener
                        // must be a SurfacePreviewer, and its context listener and that listener's
                        // own context listener must be EdfuCameraView instances. A null link ends
                        // the chain.
                        FrameRenderer.Listener rendererListener = previewRenderer.listener;
                        if (rendererListener != null) {
                            EGLContext sharedContext = previewRenderer.eglContext;
                            EglContextListener contextListener = ((SurfacePreviewer) rendererListener).eglContextListener;
                            if (contextListener != null) {
                                EglContextListener cameraContextListener = ((EdfuCameraView) contextListener).eglContextListener;
                                if (cameraContextListener != null) {
                                    ((EdfuCameraView) cameraContextListener).onEglContextCreated(sharedContext);
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    PreviewView previewView_render = (PreviewView) this.viewRef.get();
                    if (previewView_render != null) {
                        FrameRenderer frameRenderer = previewView_render.renderer;
                        // Size is read when the message runs, not when it was queued, so the
                        // latest view size is used.
                        int width = previewView_render.getWidth();
                        int height = previewView_render.getHeight();
                        PreviewRenderer previewRenderer = (PreviewRenderer) frameRenderer;
                        previewRenderer.previewFilter.resize(width, height, true);
                        previewRenderer.outputFilter.resize(width, height, false);
                        RenderListener renderListener = previewRenderer.renderListener;
                        if (renderListener != null) {
                            renderListener.resize();
                        }
                        // The viewport covers the whole view in pixels.
                        GLES20.glViewport(0, 0, width, height);
                    }
                    break;

                case 3: {

                    PreviewView previewView_setup = (PreviewView) this.viewRef.get();
                    if (previewView_setup == null) {
                        break;
                    } else {
                        SurfaceTexture surfaceTexture = previewView_setup.surfaceTexture;
                        this.textureId = previewView_setup.textureId;
                        // From here on, each new camera frame posts a draw message to this thread;
                        // view.surfaceTexture must already be set.
                        surfaceTexture.setOnFrameAvailableListener(this);
                        break;
                    }
                }

                case 4:
                    PreviewView previewView_draw = (PreviewView) this.viewRef.get();
                    if (previewView_draw != null) {
                        try {
                            // Rebinds this thread's context and window surface before every draw.
                            this.eglCore.makeCurrent();
                            SurfaceTexture surfaceTexture = previewView_draw.surfaceTexture;
                            FrameRenderer frameRenderer = previewView_draw.renderer;
                            if (surfaceTexture != null) {
                                // Latches the newest camera frame into the OES texture, so when
                                // several frames arrived, only the latest is drawn.
                                surfaceTexture.updateTexImage();
                                // Fills the 4x4 matrix that drawFrame receives for this frame's
                                // texture coordinates.
                                surfaceTexture.getTransformMatrix(this.transformMatrix);
                            }

                            if (frameRenderer != null) {
                                ((PreviewRenderer) frameRenderer).drawFrame(this.textureId, this.transformMatrix);
                            }

                            // Posts the drawn frame to the TextureView's surface.
                            EGL14.eglSwapBuffers(this.eglCore.display, this.eglCore.surface);
                        } catch (Throwable e) {
                            // Any Throwable is logged, so one failed frame does not stop the
                            // thread.
                            CameraLogger.getInstance().log("Preview", "performDrawTexture：" + e.getMessage());
                        }
                    }
                    break;
                case 5:
                    PreviewView previewView_destroy = (PreviewView) this.viewRef.get();
                    if (previewView_destroy != null) {
                        SurfaceTexture surfaceTexture = previewView_destroy.surfaceTexture;
                        if (surfaceTexture != null) {
                            // Detached so no further draw messages are posted after teardown.
                            surfaceTexture.setOnFrameAvailableListener((SurfaceTexture.OnFrameAvailableListener) null);
                        }

                        Previewer.Callback surfaceTextureListener = previewView_destroy.surfaceTextureListener;
                        if (surfaceTextureListener != null) {
                            ((CameraSurfaceCallback) surfaceTextureListener).onSurfaceDestroyed();
                        }
                    }
            }

            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }

        @Override
        public final void onFrameAvailable(SurfaceTexture ignore) {
            if (this.handler != null) {
                this.handler.sendEmptyMessage(4);
            }

        }

        @Override
        public final boolean quitSafely() {
            if (this.handler != null) {
                // Pending steps 0 to 4 are dropped, while teardown (5) is kept so it still runs.
                this.handler.removeMessages(0);
                this.handler.removeMessages(1);
                this.handler.removeMessages(2);
                this.handler.removeMessages(3);
                this.handler.removeMessages(4);
                // EGL is released on this thread, where its context is current, after message 5
                // and before the looper stops. Without a handler no EGL was created.
                this.handler.post(() -> {
                    try {
                        this.eglCore.release();
                    } catch (Exception e) {
                        CameraLogger.getInstance().log("Preview", "release：" + e.getMessage());
                    }
                });
            }
            // Messages already queued, including 5 and the release task, run before the looper
            // stops.
            return super.quitSafely();
        }

        public final void requestSetup() {
            if (this.handler != null) {
                // Drops a still-pending setup first, so repeated requests leave at most one setup
                // queued.
                this.handler.removeMessages(3);
                this.handler.sendEmptyMessage(3);
            }

        }

        public RenderThread(WeakReference<PreviewView> viewRef) {
            super("Renderer Thread");
            this.viewRef = viewRef;
        }
    }
}
