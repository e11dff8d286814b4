package com.fenrevik.aiyum.page.me;

/**
 * Album listener bound to a tab controller and its adapter.
 */
public final class MeActivityCallback implements AlbumAdapter.AlbumListener {
    public final MeFragment.TabController host;
    public final AlbumAdapter callback;

    public MeActivityCallback(MeFragment.TabController host, AlbumAdapter callback) {
        this.host = host;
        this.callback = callback;
    }
}
