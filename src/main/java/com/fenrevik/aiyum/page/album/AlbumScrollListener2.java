package com.fenrevik.aiyum.page.album;

import android.view.View;

/**
 * Scroll changes are ignored. One shared stateless instance serves every view.
 */
public final class AlbumScrollListener2 implements View.OnScrollChangeListener {
    public static final AlbumScrollListener2 INSTANCE = new AlbumScrollListener2();

    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        int i5 = AlbumActivity.CLASS_INIT;
    }
}
