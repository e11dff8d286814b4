/*
 * Handles a tap on a verification card by disabling it and posting a DelayedSwitchRunnable on the
 * fragment's handler, which runs 200 ms later to switch to the card's list and re-enable the card.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;

public final class CardClickListener implements View.OnClickListener {
    public final VerifyListFragment.ItemAdapter owner;
    public final CardView card;
    public final ArrayList items;

    @Override
    public final void onClick(final View view) {
        final VerifyListFragment.ItemAdapter owner = this.owner;
        final CardView card = this.card;
        final ArrayList items = this.items;
        // The card stays disabled until the delayed switch has run.
        card.setClickable(false);
        // Captures the owner, this card's list and the card itself, so the runnable acts on the
        // tapped card after the delay.
        owner.this$0.handler.postDelayed(new DelayedSwitchRunnable(owner, items, card), 200L);
    }

    public CardClickListener(final VerifyListFragment.ItemAdapter owner, final CardView card, final ArrayList items) {
        this.owner = owner;
        this.card = card;
        this.items = items;
    }
}
