/*
 * Shows one tier of the presenter's progression in the KnowYouDialog, then fades the presenter in.
 * The tier at targetIndex is classed as old, current or new by comparing that index with the list
 * position of the user's current tier. That class decides whether the background image loads and
 * which credit is shown. The tier adapter is then bound to the same index.
 */
package com.fenrevik.aiyum.page.knowyou;

import com.fenrevik.aiyum.data.PersonalProgressionDTO;
import com.fenrevik.aiyum.extension.ImageExtKt;

import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class TierBindTask implements Runnable {
    public final KnowYouDialog dialog;
    public final int targetIndex;

    public TierBindTask(KnowYouDialog dialog, int targetIndex) {
        this.dialog = dialog;
        this.targetIndex = targetIndex;
    }

    @Override
    public final void run() {
        KnowYouDialog dialog = this.dialog;
        int targetIndex = this.targetIndex;
        KnowYouPresenter presenter = dialog.presenter;
        PersonalProgressionDTO progression = presenter.progression;
        if (progression != null) {
            // A missing progression or an out-of-range index skips all binding, but the fade-in
            // still runs.
            PersonalProgressionDTO.LevelingTier tier = CollectionsKt.getOrNull(progression.getTierList(), targetIndex);
            if (tier != null) {
                // Position of the user's current tier, -1 if it is not in the list
                Iterator<PersonalProgressionDTO.LevelingTier> it = progression.getTierList().iterator();
                int position = 0;
                while (true) {
                    if (!it.hasNext()) {
                        position = -1;
                        break;
                    }
                    if (it.next().getTier() == progression.getCurrentTier()) {
                        break;
                    }
                    position++;
                }
                // If the current tier is not found, position 0 counts as current. For example,
                // with tiers at positions 0 to 3 and the current one at 2, target 1 is OLD, 2 is
                // CURRENT and 3 is NEW.
                int currentIndex = position >= 0 ? position : 0;
                KnowYouPresenter.TierState state = targetIndex < currentIndex ? KnowYouPresenter.TierState.OLD
                        : targetIndex == currentIndex ? KnowYouPresenter.TierState.CURRENT
                        : KnowYouPresenter.TierState.NEW;
                ImageExtKt.loadImage(presenter.iconView, tier.getTierIcon(), null, null, null, com.squareup.picasso.DiskCacheStrategy.SOURCE);
                // Branches follow the declaration order of TierState
                switch (state.ordinal()) {
                    case 0:
                        ImageExtKt.loadImage(presenter.backgroundView, tier.getTierBackground(), null, null, null, com.squareup.picasso.DiskCacheStrategy.SOURCE);
                        presenter.showTierInfo(tier.getTierTitle(), null);
                        break;
                    case 1:
                        ImageExtKt.loadImage(presenter.backgroundView, tier.getTierBackground(), null, null, null, com.squareup.picasso.DiskCacheStrategy.SOURCE);
                        // The current tier shows the progression's current credit, while old tiers
                        // pass no credit.
                        presenter.showTierInfo(tier.getTierTitle(), progression.getCurrentCredit());
                        break;
                    case 2:
                        // New tiers clear the background and show the tier's own credit value.
                        presenter.backgroundView.setImageDrawable(null);
                        presenter.showTierInfo(tier.getTierTitle(), tier.getTierCredit());
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                presenter.tierAdapter.bindTier(targetIndex);
            }
        }
        // This runs on every path, so the presenter ends at full opacity even when nothing was
        // bound.
        dialog.presenter.animate().alpha(1.0f).setDuration(200L).start();
    }
}
