/*
 * Receives a follow-status update for one user. If the list view still tracks button views for
 * that user id, it writes the new status value into the mate record and redraws that user's
 * buttons.
 */
package com.fenrevik.aiyum.page.feed;

import com.fenrevik.aiyum.data.DiningMateDTO;
import com.fenrevik.aiyum.data.FollowStatusType;

import io.reactivex.functions.Consumer;

public final class FollowStatusSyncConsumer implements Consumer<Object> {
    public final DiningMateListView presenter;
    public final String userId;
    public final DiningMateDTO mate;

    public FollowStatusSyncConsumer(DiningMateListView diningMateListView, String str, DiningMateDTO diningMateDTO) {
        this.presenter = diningMateListView;
        this.userId = str;
        this.mate = diningMateDTO;
    }

    @Override
    public final void accept(Object obj) {
        DiningMateListView presenter = this.presenter;
        String userId = this.userId;
        DiningMateDTO mate = this.mate;
        // The emitted object must be a FollowStatusType; anything else fails this cast.
        FollowStatusType type = (FollowStatusType) obj;
        DiningMateListView.ButtonViews buttonViews = presenter.buttonViewsByUserId.get(userId);
        if (buttonViews != null) {
            mate.followStatus = type.getValue();
            presenter.updateButtons(mate, buttonViews);
        }
    }
}
