/*
 * Share listener available as two shared instances, kind 0 for a category and kind 1 for a POI.
 * Both kinds end the channel callback without acting on it, so choosing a channel has no further
 * effect here.
 */
package com.fenrevik.aiyum.page.category.ranking;

import com.fenrevik.aiyum.feature.share.ShareChannel;
import com.fenrevik.aiyum.feature.share.ShareManager;

public final class CategoryRankingShareCallback implements ShareManager.ShareListener {
    public static final CategoryRankingShareCallback categoryInstance = new CategoryRankingShareCallback(0);
    public static final CategoryRankingShareCallback poiInstance = new CategoryRankingShareCallback(1);
    /**
     * Set only through the constructor, and checked in onChannelPicked.
     */
    public final int kind;

    public CategoryRankingShareCallback(int kind) {
        this.kind = kind;
    }

    // The picked channel is ignored for both kinds.
    @Override
    public final void onChannelPicked(ShareChannel shareChannel) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }
}
