/*
 * Presenter that sets the camera view's flash mode once, in its constructor, from the global
 * config's cropWidth value. A cropWidth of 1 selects flash 1 and 2 selects flash 3. Any other
 * value, including 0 or a negative number, selects flash 0.
 */
package com.meituan.android.edfu.cardscanner.presenter;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

public final class FlashPresenter extends CardPresenter<MaskView> implements CaptureTarget {

    public FlashPresenter(FragmentActivity activity, EdfuCameraView cameraView, int detectorMode, long startTime) {
        super(activity, cameraView, detectorMode, startTime);

        // This runs after super() has stored cameraView, which each branch needs.
        switch(CardScanner.getInstance().config.cropWidth) {
            case 1:
                this.cameraView.setFlash(1);
                break;
            case 2:
                this.cameraView.setFlash(3);
                break;
            default:
                this.cameraView.setFlash(0);
                break;
        }
    }

}
