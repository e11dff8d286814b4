/*
 * Shared, stateless click listener whose onClick does nothing, so the single INSTANCE can be set
 * on any number of views.
 */
package com.fenrevik.aiyum.page.album;

import android.view.View;

public final class AlbumClickListener implements View.OnClickListener {
    public static final AlbumClickListener INSTANCE = new AlbumClickListener();

    @Override
    public final void onClick(View view) {
    }
}
