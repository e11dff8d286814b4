package com.fenrevik.aiyum.page.feed;

import android.app.Activity;

import com.fenrevik.aiyum.data.FeedInfoDTO;

/**
 * The wish button of a feed cell: toggles the feed POI's wish state through its shared holder,
 * from the page the feed list lives in.
 */
public final class FeedWishHandler implements FeedReviewCardView.FeedActionHandler {
    public final FeedContext owner;

    public FeedWishHandler(FeedContext owner) {
        this.owner = owner;
    }

    @Override
    public void onFeedClick(FeedInfoDTO feed) {
        if (feed == null || feed._localWishState == null || owner == null) {
            return;
        }
        Activity activity = owner.findActivity();
        if (activity != null) {
            feed._localWishState.toggleWish(activity);
        }
    }
}
