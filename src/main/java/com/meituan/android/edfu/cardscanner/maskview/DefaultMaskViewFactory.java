package com.meituan.android.edfu.cardscanner.maskview;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.presenter.CaptureTarget;

/**
 * Default factory. Mask views are always a pinch-zoom ZoomMaskView, and resettable views are
 * always a DefaultMaskView.
 */
public final class DefaultMaskViewFactory implements MaskViewFactory {
    @Override
    public final MaskView createMaskView(FragmentActivity fragmentManager, ViewGroup container, CaptureTarget presenter) {
        return new ZoomMaskView(fragmentManager, container, presenter);
    }

    @Override
    public final ResettableMaskView createResettableView(FragmentActivity fragmentManager) {
        return new DefaultMaskView(fragmentManager);
    }
}
