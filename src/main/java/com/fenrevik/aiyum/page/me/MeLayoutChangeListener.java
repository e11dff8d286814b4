/*
 * After the profile header's layout, sets the fragment's background image height to the header
 * height plus toPx(70) and makes the image visible.
 */
package com.fenrevik.aiyum.page.me;

import android.view.View;
import android.view.ViewGroup;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

/**
 * Resizes the page background once the profile header has been laid out.
 */
public final class MeLayoutChangeListener implements View.OnLayoutChangeListener {
    public final ProfileViewHolder host;

    public MeLayoutChangeListener(ProfileViewHolder host) {
        this.host = host;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The listener unregisters itself first, so later layout passes do not resize the
        // background again; this works only if host.layoutListener is this same instance.
        v.removeOnLayoutChangeListener(host.layoutListener);
        int profileHeight = v.getHeight();
        // A header height of 0 or a null host leaves the background unchanged, and because the
        // listener is already removed, it will not run again.
        if (profileHeight > 0 && host.host != null) {
            MeFragment frag = (MeFragment) host.host;
            View bgView = frag.backgroundImage;
            if (bgView != null && profileHeight > 0) {
                ViewGroup.LayoutParams bgParams = bgView.getLayoutParams();
                bgParams.height = profileHeight + SizeUtils.toPx(70);
                frag.backgroundImage.setLayoutParams(bgParams);
                frag.backgroundImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
