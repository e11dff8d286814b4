/** Stand-in for the maker's risk-verification SDK: hides the voiceprint page's tips once they have faded out. */
package com.meituan.android.yoda.fragment.voiceprint;

import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import com.meituan.android.yoda.ViewIds;

public class TipsFadeOutListener implements Animation.AnimationListener {
    /** The voiceprint sub page whose tips faded out. */
    public final Fragment fragment;

    public TipsFadeOutListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View root = fragment.getView();
        View tips = root == null ? null : root.findViewById(ViewIds.tv_tips);
        if (tips != null) {
            tips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
