/*
 * Ties the TextureView's surface lifecycle to a render thread. When the view's surface appears, it
 * starts a RenderThread and creates the external texture and SurfaceTexture that receive camera
 * frames. It then queues the thread's setup messages and hands that SurfaceTexture to the
 * registered callbacks. A size change queues a resize, and destruction queues teardown and stops
 * the thread. All the state it reads and writes lives in public fields of the PreviewView it is
 * built with.
 */
package com.meituan.android.edfu.edfupreviewer.surface;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.TextureView;

import com.meituan.android.edfu.camerainterface.cameraDevice.CameraSurfaceCallback;
import com.meituan.android.edfu.edfupreviewer.api.Previewer;

import java.lang.ref.WeakReference;

public final class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {
    public final PreviewView view;

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture ignore, int width, int height) {
        // An existing thread means setup already ran, so repeat calls do nothing until destruction
        // clears it.
        if (this.view.renderThread == null) {
            // The thread holds the view weakly; start() also queues message 0, so EGL is created
            // before the messages sent below.
            this.view.renderThread = new PreviewView.RenderThread(new WeakReference<PreviewView>(this.view));
            this.view.renderThread.start();

            // external OES texture that receives the camera frames
            int[] textureId = new int[1];
            GLES20.glGenTextures(1, textureId, 0);
            GLES20.glBindTexture('\u8d65', textureId[0]);
            GLES20.glTexParameterf('\u8d65', '\u2801', (float) 9728);
            GLES20.glTexParameterf('\u8d65', '\u2800', (float) 9729);
            GLES20.glTexParameterf('\u8d65', '\u2802', (float) '\u812f');
            GLES20.glTexParameterf('\u8d65', '\u2803', (float) '\u812f');
            GLES20.glBindTexture('\u8d65', 0);
            this.view.textureId = textureId[0];
            // This camera-fed texture is separate from the view's own SurfaceTexture, on which the
            // EGL window surface is built.
            this.view.surfaceTexture = new SurfaceTexture(this.view.textureId);
            // Renderer init (1) is queued only when a renderer is already set; otherwise
            // setRenderer queues it later.
            if (this.view.renderer != null && this.view.renderThread.handler != null) {
                this.view.renderThread.handler.sendEmptyMessage(1);
            }

            if (this.view.renderThread.handler != null) {
                this.view.renderThread.handler.sendEmptyMessage(2);
            }

            if (this.view.surfaceTexture != null) {
                // Setup (3) registers the render thread for frame callbacks; requestSetup drops a
                // still-pending setup first, so this call and the one below add at most one queued
                // setup.
                this.view.renderThread.requestSetup();
            }

            // Both callbacks receive the camera SurfaceTexture to feed frames into, on the thread
            // delivering this callback.
            if (this.view.surfaceListener != null) {
                ((CameraSurfaceCallback) this.view.surfaceListener).onSurfaceAvailable(this.view.surfaceTexture);
            }

            if (this.view.surfaceTextureListener != null) {
                ((CameraSurfaceCallback) this.view.surfaceTextureListener).onSurfaceAvailable(this.view.surfaceTexture);
            }

            PreviewView previewView = this.view;
            if (previewView.renderThread != null) {
                previewView.renderThread.requestSetup();
            }

        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture ignore) {
        String tag = PreviewView.TAG;
        String logTag = PreviewView.TAG;
        // Teardown (5) is queued first; quitSafely then drops other pending steps, queues the EGL
        // release and stops the looper after those run.
        if (this.view.renderThread != null) {
            if (this.view.renderThread.handler != null) {
                this.view.renderThread.handler.sendEmptyMessage(5);
            }

            this.view.renderThread.quitSafely();
            // Cleared so the next onSurfaceTextureAvailable builds a new thread.
            this.view.renderThread = null;
        }

        // surfaceListener is told here; surfaceTextureListener is told on the render thread during
        // message 5.
        if (this.view.surfaceListener != null) {
            ((CameraSurfaceCallback) this.view.surfaceListener).onSurfaceDestroyed();
        }

        // Returning true lets the TextureView release its own SurfaceTexture.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture ignore, int width, int height) {
        // Resize reads the view's size when it runs on the render thread, so the width and height
        // passed here are not used.
        if (this.view.renderThread != null && this.view.renderThread.handler != null) {
            this.view.renderThread.handler.sendEmptyMessage(2);
        }

        Previewer.Callback surfaceListener = this.view.surfaceListener;
        Previewer.Callback surfaceTextureListener = this.view.surfaceTextureListener;
    }

    /**
     * Drawing is driven by the camera SurfaceTexture's frame callback (message 4), not by this
     * one.
     */
    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture ignore) {
    }

    public PreviewSurfaceListener(PreviewView view) {
        this.view = view;
    }
}
