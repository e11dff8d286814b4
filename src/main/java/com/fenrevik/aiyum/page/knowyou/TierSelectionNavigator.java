package com.fenrevik.aiyum.page.knowyou;

/**
 * Each move selects a tier on the dialog, which records it and refreshes the shown tier.
 */
public final class TierSelectionNavigator implements TierSelectionListener {
    public final KnowYouDialog dialog;

    public TierSelectionNavigator(KnowYouDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void previous() {
        this.dialog.selectTier(this.dialog.getSelectedTierIndex() - 1);
    }

    @Override
    public final void select(int tierIndex) {
        this.dialog.selectTier(tierIndex);
    }

    @Override
    public final void next() {
        this.dialog.selectTier(this.dialog.getSelectedTierIndex() + 1);
    }
}
