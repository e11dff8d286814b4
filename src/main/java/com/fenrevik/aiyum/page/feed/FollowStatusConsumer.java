/*
 * Receives a new follow status from an Rx stream and applies it to one dining mate. It looks up
 * the button views stored under feedId in the list view's buttonViewsByUserId map. Only when views
 * are found does it write the status value into the DTO and redraw those buttons; otherwise the
 * DTO is left unchanged.
 */
package com.fenrevik.aiyum.page.feed;

import com.fenrevik.aiyum.data.DiningMateDTO;
import com.fenrevik.aiyum.data.FollowStatusType;

import io.reactivex.functions.Consumer;

public final class FollowStatusConsumer implements Consumer<FollowStatusType> {
    public FollowStatusConsumer(DiningMateListView feedAdapter, String feedId, DiningMateDTO diningMate) {
        this.feedAdapter = feedAdapter;
        this.feedId = feedId;
        this.diningMate = diningMate;
    }

    @Override
    public final void accept(FollowStatusType newStatus) {
        DiningMateListView adapter = this.feedAdapter;
        DiningMateListView.ButtonViews views = adapter.buttonViewsByUserId.get(this.feedId);
        if (views != null) {
            this.diningMate.followStatus = newStatus.getValue();
            adapter.updateButtons(this.diningMate, views);
        }

    }

    public final DiningMateListView feedAdapter;
    public final String feedId;
    public final DiningMateDTO diningMate;
}
