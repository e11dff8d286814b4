/*
 * Long-pressing a wishlist item shows an action sheet titled "更多操作" with one red "删除" entry, whose
 * action is a DeleteWishAction built from the callback, the item and the presenter.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.fenrevik.aiyum.data.WishlistItemDTO;
import com.fenrevik.aiyum.foundation.ui.ActionItem;
import com.fenrevik.aiyum.foundation.ui.ActionSheet;

import java.util.ArrayList;

public final class WishlistItemLongClickListener implements View.OnLongClickListener {
    public final WishlistAdapter.WishlistItemListener callback;
    public final WishlistItemDTO item;

    public WishlistItemLongClickListener(WishlistAdapter.WishlistItemListener callback, WishlistItemDTO item, int position) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        boolean handled = false;
        if (callback != null) {
            MeWishCallback wishCallback = (MeWishCallback) callback;
            Context context = wishCallback.presenter.fragment.getContext();
            // The sheet appears only if the item has a noteId and the fragment still gives a
            // context.
            if (item != null && item.noteId != null && context != null) {
                ArrayList<ActionItem> actions = new ArrayList<>();
                actions.add(new ActionItem("删除", Color.parseColor("#FF3B30"),
                        new DeleteWishAction(wishCallback, item, wishCallback.presenter)));
                ActionSheet.showActionSheet(wishCallback.presenter.fragment.getActivity(), "更多操作", actions);
            }
            // Returns true whenever a callback exists, even if no sheet was shown. This consumes
            // the long press, so no click follows it. With a null callback it returns false.
            handled = true;
        }
        return handled;
    }
}
