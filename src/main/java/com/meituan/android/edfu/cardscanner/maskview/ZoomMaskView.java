/*
 * Adds pinch zoom to the base mask. The constructor inflates the view right away through getView,
 * finds the ratio text and attaches a PinchZoomListener that starts at 1.0. maxZoom and minZoom
 * stay at 1.0 until the listener first reads the camera's range.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScannerIds;
import com.meituan.android.edfu.cardscanner.presenter.CaptureTarget;

public final class ZoomMaskView extends AbstractMaskView {

    public TextView ratioText;
    public float maxZoom = 1.0f;
    public float minZoom = 1.0f;
    public float zoomFactor;

    public ZoomMaskView(FragmentActivity fragmentManager, ViewGroup container, CaptureTarget presenter) {
        super(fragmentManager, container, presenter);
        final View view = getView();
        // Set before it is passed to the listener, which takes it as both its initial and base
        // zoom.
        zoomFactor = 1.0f;
        ratioText = view.findViewById(CardScannerIds.ratio_tv);
        view.setOnTouchListener(new PinchZoomListener(zoomFactor, new ZoomViewTarget(this)));
    }
}
