/*
 * Factory contract that builds an album view from the host activity, a container and the
 * presenter.
 */
package com.meituan.android.edfu.cardscanner.album;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

public interface AlbumViewFactory {

    AlbumView createView(FragmentActivity fragment, final ViewGroup container,
            AlbumPresenter presenter);

}
