/*
 * Receives the favorite state of one wishlist restaurant and keeps the wishlist tab in step with
 * it. After skipping the first value, it acts only while tab 2 is selected. A new favorite reloads
 * the tab unless the restaurant is already listed, and a removal deletes it from the list by poiId
 * and refreshes the page.
 */
package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.data.WishlistItemDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import io.reactivex.functions.Consumer;

/**
 * 心愿单收藏状态变化回调
 */
public final class WishlistFavoriteConsumer implements Consumer<Boolean> {
    public final WishlistItemDTO wishlistItem;
    public final WishlistAdapter.WishlistItemListener host;
    public final int position;

    public WishlistFavoriteConsumer(WishlistItemDTO wishlistItem, WishlistAdapter.WishlistItemListener host, int position) {
        this.wishlistItem = wishlistItem;
        this.host = host;
        this.position = position;
    }

    @Override
    public final void accept(Boolean isCollected) {
        // 忽略首次显示的回调
        if (wishlistItem._localIsFirstDisplay) {
            wishlistItem._localIsFirstDisplay = false;
            return;
        }
        
        // 只处理非首次显示的状态变化回调
        if (host != null) {
            // The value is unboxed here, so a null emission throws.
            boolean collected = isCollected;
            MeWishCallback callback = (MeWishCallback) host;
            // 仅在心愿单标签页时同步列表
            if (callback.host.host.selectedTab == 2) {
                if (collected) {
                    LogHelper.log("MeFragment",
                            new StringBuilder("收藏了心愿单: ").append(wishlistItem.poiName)
                            .append(", position: ").append(position).toString());
                    // 已在列表中则无需刷新
                    for (int i = 0; i < callback.presenter.data.size(); i++) {
                        WishlistItemDTO item = (WishlistItemDTO) callback.presenter.data.get(i);
                        // Matching compares poiId, so wishlistItem.poiId must be non-null. A
                        // repeated favorite event for a restaurant already in the list returns
                        // without a reload.
                        if (item != null && wishlistItem.poiId.equals(item.poiId)) {
                            return;
                        }
                    }
                    callback.host.reloadTab(2, true);
                    return;
                }
                callback.presenter.removeByPoiId(wishlistItem.poiId);
                callback.host.host.mainAdapter.refreshContent(false);
            }
        }
    }
}
