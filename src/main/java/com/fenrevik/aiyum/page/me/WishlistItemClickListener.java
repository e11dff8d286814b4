/*
 * Opens the POI page for a tapped wishlist item. It builds a portal link for the POI route with
 * the item's poiId and the refer value "selfWish", then opens it with the context of the
 * presenter's fragment.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Context;
import android.view.View;

import com.fenrevik.aiyum.data.WishlistItemDTO;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.YumPortal;

public final class WishlistItemClickListener implements View.OnClickListener {
    public final WishlistAdapter.WishlistItemListener callback;
    public final WishlistItemDTO item;

    public WishlistItemClickListener(WishlistAdapter.WishlistItemListener callback, WishlistItemDTO item, int position) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // A null callback makes the tap do nothing; a non-null one must be a MeWishCallback or the
        // cast throws.
        if (callback != null) {
            MeWishCallback wishCallback = (MeWishCallback) callback;
            String poiId = item.poiId;
            PortalLink link = new PortalLink(PortalLink.Route.POI);
            link.addParam(PortalLink.QueryKey.POI_ID, poiId);
            link.addParam(PortalLink.QueryKey.REFER, "selfWish");
            Context context = wishCallback.presenter.fragment.getContext();
            YumPortal.open(context, link.toUri());
        }
    }
}
