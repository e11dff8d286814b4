/**
 * Stand-in for the maker's camera SDK: the camera preview view. The camera is a device this
 * project has no driver for here; the view keeps its settings and hands frames to its processor
 * only when a caller feeds them in.
 */
package com.meituan.android.edfu.edfucamera.cameraview;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.edfu.camerainterface.cameraDevice.CameraController;
import com.meituan.android.edfu.camerainterface.cameraOrientation.CameraOrientationHelper;
import com.meituan.android.edfu.edfucamera.argorithm.FrameListener;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.edfupreviewer.api.Previewer;
import com.meituan.android.edfu.edfupreviewer.surface.EglContextListener;
import com.meituan.android.edfu.edfupreviewer.surface.SurfacePreviewer;

public class EdfuCameraView extends FrameLayout implements CameraOrientationHelper.OrientationCallback, EglContextListener {
    /** Told the preview's EGL context; none unless a host sets one. */
    public EglContextListener eglContextListener;
    /** The preview's EGL context, to share with frame processing. */
    public volatile EGLContext sharedEglContext;
    /** Degrees of the display rotation and of the device, as CameraOrientationHelper last saw them. */
    public int displayOrientation;
    public int deviceOrientation;
    public final CameraController cameraManager = new CameraController();
    public volatile boolean started;
    public String privacyToken;
    public int flash;
    public int facing;
    public boolean adjustViewBounds;
    public Size previewSize;
    public FrameListener frameListener;
    public Previewer previewer;

    public EdfuCameraView(Context context) {
        this(context, null, 0);
    }

    public EdfuCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdfuCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        previewer = createPreviewer(context);
        if (previewer instanceof SurfacePreviewer) {
            ((SurfacePreviewer) previewer).eglContextListener = this;
        }
        if (previewer != null && previewer.getView() != null) {
            addView(previewer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The preview drawer; a plain view here, subclasses give their own. */
    public Previewer createPreviewer(Context context) {
        final View view = new View(context);
        return () -> view;
    }

    public CameraController getCameraController() {
        return cameraManager;
    }

    public void setPrivacyToken(String token) {
        privacyToken = token;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setAdjustViewBounds(boolean adjust) {
        adjustViewBounds = adjust;
    }

    public void setAspectRatio(AspectRatio ratio) {
        cameraManager.setAspectRatio(ratio);
    }

    public void setPreviewSize(Size size) {
        previewSize = size;
    }

    public void setCameraDataProcessor(FrameListener listener) {
        frameListener = listener;
    }

    /** Hands one preview frame to the processor. */
    public void onFrame(RawImage image) {
        FrameListener listener = frameListener;
        if (started && listener != null) {
            listener.onFrame(image);
        }
    }

    public void start() {
        started = true;
    }

    /** The camera permission was granted: the preview starts. */
    public void onPermissionGranted() {
        start();
    }

    public void destroy() {
        started = false;
        cameraManager.stop();
        if (frameListener != null) {
            frameListener.onDestroy();
            frameListener = null;
        }
    }

    @Override
    public void onEglContextCreated(EGLContext context) {
        sharedEglContext = context;
    }
}
