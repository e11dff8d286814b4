package com.fenrevik.aiyum.page.knowyou;

/**
 * Each move sets the dialog's currentTier, then refreshes the shown tier.
 */
public final class TierSelectionNavigator implements TierSelectionListener {
    public final KnowYouDialog dialog;

    public TierSelectionNavigator(KnowYouDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void previous() {
        KnowYouDialog.setCurrentTier(this.dialog, this.dialog.currentTier - 1);
        this.dialog.refreshTier(this.dialog.currentTier - 1);
    }

    @Override
    public final void select(int tierIndex) {
        KnowYouDialog.setCurrentTier(this.dialog, tierIndex);
        this.dialog.refreshTier(tierIndex);
    }

    @Override
    public final void next() {
        KnowYouDialog.setCurrentTier(this.dialog, this.dialog.currentTier + 1);
        this.dialog.refreshTier(this.dialog.currentTier + 1);
    }
}
