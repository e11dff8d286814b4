package com.fenrevik.aiyum.page.albumlist;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class AlbumListScroller extends LinearSmoothScroller {
    public AlbumListScroller(AlbumListActivity albumListActivity) {
        super(albumListActivity);
    }

    // Always aligns the target view with the start of the list.
    @Override
    public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // For example, a view starting at 300 with the box starting at 0 gives dt -300, moving it
        // back onto the box start.
        return boxStart - viewStart;
    }
}
