/*
 * Links a row's interaction delegate back to its view holder, and through that to the adapter.
 */
package com.fenrevik.aiyum.page.fansFollowers;

public final class FollowButtonDelegate implements FansItemView.InteractionListener {

    public final FansFollowersAdapter.UserItemViewHolder holder;

    public FollowButtonDelegate(FansFollowersAdapter.UserItemViewHolder holder) {
        this.holder = holder;
    }
}
