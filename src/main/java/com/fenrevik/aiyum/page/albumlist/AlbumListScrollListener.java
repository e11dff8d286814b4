/*
 * Forwards every scroll change of the observed view tree to the album list activity, always
 * passing false to its handleScroll method.
 */
package com.fenrevik.aiyum.page.albumlist;

import android.view.ViewTreeObserver;

public final class AlbumListScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final AlbumListActivity activity;

    public AlbumListScrollListener(AlbumListActivity albumListActivity) {
        this.activity = albumListActivity;
    }

    @Override
    public final void onScrollChanged() {
        AlbumListActivity albumListActivity = this.activity;
        albumListActivity.handleScroll(false);
    }
}
