package com.fenrevik.aiyum.page.fansFollowers;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/** The back icon: closes the fans / following page. */
public final class BackClickListener implements View.OnClickListener {
    public final FansFollowersFragment fragment;

    public BackClickListener(FansFollowersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
