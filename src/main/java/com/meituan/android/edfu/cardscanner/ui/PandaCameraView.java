/*
 * Camera view that supplies a SurfacePreviewer as its previewer. The first createPreviewer call
 * creates the previewer, and later calls return that same instance. Only the two-argument
 * constructor is provided, and it passes a default style of 0 to the parent.
 */
package com.meituan.android.edfu.cardscanner.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.edfupreviewer.api.Previewer;
import com.meituan.android.edfu.edfupreviewer.surface.SurfacePreviewer;

public class PandaCameraView extends EdfuCameraView {
    public SurfacePreviewer previewer;

    public PandaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override // com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView
    public final Previewer createPreviewer(Context context) {
        if (this.previewer == null) {
            this.previewer = new SurfacePreviewer(context);
        }
        return this.previewer;
    }
}
