package com.fenrevik.aiyum.page.fansFollowers;

import android.view.View;

/** A tab title: shows its page. */
public final class TabClickListener implements View.OnClickListener {
    public final FansFollowersFragment fragment;
    public final int index;

    public TabClickListener(FansFollowersFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (fragment.viewPager != null) {
            fragment.viewPager.setCurrentItem(index, true);
        }
    }
}
