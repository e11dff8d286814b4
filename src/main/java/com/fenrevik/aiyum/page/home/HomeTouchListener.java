/*
 * Watches touches on the home feed list without taking them. On each ACTION_DOWN (masked action 0)
 * it asks the fragment to invalidate its requests, and it always returns false, so the
 * RecyclerView and its children still receive every event.
 */
package com.fenrevik.aiyum.page.home;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class HomeTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    public final HomeFeedFragment fragment; public HomeTouchListener(HomeFeedFragment homeFeedFragment) { this.fragment = homeFeedFragment; }
    @Override public final boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == 0) {
            HomeFeedFragment homeFeedFragment = this.fragment;
            homeFeedFragment.invalidateRequests();
            return false;
        }
        return false;
    }
}
