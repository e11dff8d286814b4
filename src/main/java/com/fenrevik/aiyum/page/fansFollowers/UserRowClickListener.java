package com.fenrevik.aiyum.page.fansFollowers;

import android.util.Log;
import android.view.View;

import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.portal.PortalLink;
import com.fenrevik.aiyum.foundation.portal.PortalLinks;
import com.fenrevik.aiyum.foundation.portal.YumPortal;

/**
 * Opens the link from PortalLinks.guestOrMe for the tapped row's user.
 */
public final class UserRowClickListener implements View.OnClickListener {

    public final FansItemView row;

    public UserRowClickListener(FansItemView r) {
        row = r;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until the row has a delegate and the adapter has an itemListener. That
        // listener is cast to FansFollowersListFragment, whose context is used for dispatch.
        FansItemView.InteractionListener delegate = row.interactionDelegate;
        if (delegate != null) {
            UserInfoDTO u = row.user;
            FansFollowersAdapter.ItemListener listener = ((FollowButtonDelegate) delegate).holder.adapter.itemListener;
            if (listener != null) {
                FansFollowersListFragment f = (FansFollowersListFragment) listener;
                Log.i("YumFansListFragment", "用户点击: " + u.name);
                PortalLink portalLink = PortalLinks.guestOrMe(u.yumUserId, null, null);
                YumPortal.dispatch(f.getContext(), portalLink.toUri());
            }
        }
    }
}
