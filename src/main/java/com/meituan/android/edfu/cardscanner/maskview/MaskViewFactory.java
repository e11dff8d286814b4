/*
 * Creates the two kinds of mask: a full mask bound to an activity, container and capture target,
 * and a resettable one from the activity alone.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.presenter.CaptureTarget;

public interface MaskViewFactory {
    MaskView createMaskView(FragmentActivity fragmentManager, ViewGroup container, CaptureTarget presenter);

    ResettableMaskView createResettableView(FragmentActivity fragmentManager);
}
