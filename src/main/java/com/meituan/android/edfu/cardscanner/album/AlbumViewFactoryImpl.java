/*
 * Default factory: each call builds a new AlbumViewImpl from the given activity, container and
 * presenter, with nothing cached between calls.
 */
package com.meituan.android.edfu.cardscanner.album;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

public final class AlbumViewFactoryImpl implements AlbumViewFactory {

    @Override
    public AlbumView createView(FragmentActivity fragment,
            final ViewGroup container, AlbumPresenter presenter) {
        return new AlbumViewImpl(fragment, container, presenter);
    }
}
