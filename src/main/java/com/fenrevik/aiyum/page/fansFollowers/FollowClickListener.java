/*
 * Handles a tap on a row's follow button. It walks from the row's delegate to the holder's
 * adapter. Only when both the delegate and the adapter's itemListener are set does it log the tap
 * and pass it to the user's FollowToggleTask.
 */
package com.fenrevik.aiyum.page.fansFollowers;

import android.view.View;

import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;

public final class FollowClickListener implements View.OnClickListener {

    public final FansItemView row;

    public FollowClickListener(FansItemView r) {
        row = r;
    }

    @Override
    public void onClick(View v) {
        FansItemView.InteractionListener delegate = row.interactionDelegate;
        if (delegate != null) {
            UserInfoDTO u = row.user;
            FansFollowersAdapter.ItemListener listener = ((FollowButtonDelegate) delegate).holder.adapter.itemListener;
            if (listener != null) {
                FansFollowersListFragment f = (FansFollowersListFragment) listener;
                LogHelper.log("YumFansListFragment", "关注按钮点击: " + u.name + ", 关注状态: " + u.isFollowed());
                // Relies on _localFollowState having been created when the row was bound. The
                // itemListener is cast to FansFollowersListFragment for its context.
                u._localFollowState.onFollowClicked(f.getContext());
            }
        }
    }
}
