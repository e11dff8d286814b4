package com.fenrevik.aiyum.page.me;

import com.fenrevik.aiyum.data.WishlistItemDTO;
import com.fenrevik.aiyum.operation.WishOperation;

/**
 * 心愿单条目的「删除」：把这家餐厅移出心愿单，成功后从列表去掉并刷新页面。
 */
public final class DeleteWishAction implements Runnable {
    public final MeWishCallback callback;
    public final WishlistItemDTO item;
    public final WishlistAdapter adapter;

    public DeleteWishAction(MeWishCallback callback, WishlistItemDTO item, WishlistAdapter adapter) {
        this.callback = callback;
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (item == null || item.poiId == null) {
            return;
        }
        WishOperation.removeFromWishList(item.poiId, null, true, success -> {
            if (success) {
                adapter.removeByPoiId(item.poiId);
                MeFragment page = callback.host.host;
                if (page.mainAdapter != null) {
                    page.mainAdapter.refreshContent(false);
                }
            }
        });
    }
}
