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

    /** Attaches the camera's preview to the given view group. */
    public static void attachPreview(CameraManager manager, ViewGroup parent) {
        manager.previewParent = parent;
    }

    /** The preview surface and the listeners added to it. */
    public static class CameraSurfacePreview {
        public final List<View.OnClickListener> previewCallbacks = new ArrayList<>();
    }
}
