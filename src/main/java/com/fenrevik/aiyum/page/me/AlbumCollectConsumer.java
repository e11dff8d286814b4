/*
 * Receives the favorite state of one album card and keeps the page's album list in step with it.
 * The first value after the card's FavoriteOperation is created is skipped. Later values act only
 * while tab 3 is selected: a new favorite reloads that tab, and an unfavorite drops the card from
 * the list locally.
 */
package com.fenrevik.aiyum.page.me;

import android.text.TextUtils;

import com.fenrevik.aiyum.data.AlbumCardDTO;

import io.reactivex.functions.Consumer;

/**
 * 专辑收藏状态变化回调
 */
public final class AlbumCollectConsumer implements Consumer<Boolean> {
    public final AlbumCardDTO albumCard;
    public final AlbumAdapter.AlbumListener listener;

    public AlbumCollectConsumer(AlbumCardDTO albumCard, AlbumAdapter.AlbumListener listener, int position) {
        this.albumCard = albumCard;
        this.listener = listener;
    }

    @Override
    public final void accept(Boolean isLiked) {
        // 忽略首次显示的回调
        if (albumCard._localIsFirstDisplay) {
            albumCard._localIsFirstDisplay = false;
            return;
        }

        if (listener != null) {
            // The value is unboxed here, so a null emission would throw.
            boolean liked = isLiked;
            MeActivityCallback callback = (MeActivityCallback) listener;
            MeFragment.TabController controller = callback.host;
            // 仅在专辑标签页时同步列表
            if (controller.host.selectedTab == 3) {
                if (liked) {
                    controller.reloadTab(3, true);
                } else {
                    // 从列表中移除取消收藏的专辑
                    LoadMoreAdapter<?> adapter = callback.callback;
                    String albumId = albumCard.albumId;
                    if (!TextUtils.isEmpty(albumId)) {
                        for (int i = 0; i < adapter.data.size(); i++) {
                            AlbumCardDTO item = (AlbumCardDTO) adapter.data.get(i);
                            if (item != null && albumId.equals(item.albumId)) {
                                // Only the first entry with this id is removed; breaking right
                                // after the removal avoids index shifts within the loop.
                                adapter.data.remove(i);
                                break;
                            }
                        }
                    }
                    // The refresh runs even when albumId is empty and nothing was removed.
                    callback.host.host.mainAdapter.refreshContent(false);
                }
            }
        }
    }
}
