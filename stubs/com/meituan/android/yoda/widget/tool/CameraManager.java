/**
 * Stand-in for the maker's risk-verification SDK: the face page's camera. The camera is a device
 * this project has no driver for here, so the preview only records its callbacks and where it was
 * attached.
 */
package com.meituan.android.yoda.widget.tool;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CameraManager {
    public CameraSurfacePreview cameraSurfacePreview = new CameraSurfacePreview();
    /** The view group the preview was attached to, or null before. */
    public ViewGroup previewParent;
    /** The parameters gathered by the current detection. */
    public final java.util.HashMap<String, Object> paraList = new java.util.HashMap<>();
    /** The stage the check reached; with no camera it never leaves the first one. */
    public FaceTracker.Stage faceVerifyStage = FaceTracker.Stage.FACE_FIRST_RAY;
    public int errorCode;
    public final List<String> actionSeq = new ArrayList<>();
    public final List<Float> faceRay = new ArrayList<>();
    public int which;
    public boolean previewing;
    public Boolean lastDetectResult;

    public FaceTracker.Stage getFaceVerifyStage() {
        return faceVerifyStage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<String> getActionSeq() {
        return actionSeq;
    }

    public List<Float> getFaceRay() {
        return faceRay;
    }

    public int getWhich() {
        return which;
    }

    public void reportFaceDetectResult(boolean success) {
        lastDetectResult = success;
    }

    public void stopPreview() {
        previewing = false;
    }

    /** Attaches the camera's preview to the given view group. */
    public static void attachPreview(CameraManager manager, ViewGroup parent) {
        manager.previewParent = parent;
    }

    /** The preview surface and the listeners added to it. */
    public static class CameraSurfacePreview {
        public final List<View.OnClickListener> previewCallbacks = new ArrayList<>();
    }
}
