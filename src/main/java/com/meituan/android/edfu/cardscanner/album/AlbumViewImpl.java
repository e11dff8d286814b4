/*
 * Holds the state the album tasks share: the host activity, the container view, the presenter, and
 * a d_2 instance in gifDecoder that InitGifDecoderTask creates and ReleaseGifDecoderTask calls b()
 * on.
 */
package com.meituan.android.edfu.cardscanner.album;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.resource.gifbitmap.d_2;

public final class AlbumViewImpl implements AlbumView {

    /**
     * Null until InitGifDecoderTask first runs.
     */
    public d_2 gifDecoder;

    public final AlbumPresenter presenter;
    public final FragmentActivity fragment;
    public final ViewGroup              container;

    public AlbumViewImpl(FragmentActivity fragment, final ViewGroup container, AlbumPresenter presenter) {
        this.presenter = presenter;
        this.fragment = fragment;
        this.container = container;
    }
}
