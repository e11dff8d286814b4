/*
 * Runs after a card tap: if the fragment has a switch handler, it finds the card's list in the
 * adapter's data source, tells the handler's fragment to switch to that index with an empty
 * Bundle, and notifies the activity when it implements VerifyListSwitchCallback.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.meituan.android.yoda.interfaces.VerifyListSwitchCallback;
import com.meituan.android.yoda.monitor.log.YodaLog;

import java.util.ArrayList;

// Reports the chosen verification list to the fragment and its activity, then re-enables the card.
public final class DelayedSwitchRunnable implements Runnable {
    public final VerifyListFragment.ItemAdapter owner;
    public final ArrayList items;
    public final CardView card;

    @Override
    public final void run() {
        final VerifyListFragment.ItemAdapter owner = this.owner;
        final ArrayList items = this.items;
        final View card = this.card;
        final BaseVerifyFragment fragment = owner.this$0;
        final VerifyListSwitchHandler switchHandler = fragment.switchHandler;
        // With no switch handler nothing is reported, but the card is still made clickable again
        // below.
        if (switchHandler != null) {
            final String requestCode = fragment.requestCode;
            // The index comes from indexOf on the data source's items, so the list is matched by
            // equality.
            final int listIndex = owner.dataSource.items.indexOf(items);
            final Bundle bundle = new Bundle();
            final BaseVerifyFragment switchTarget = switchHandler.fragment;
            YodaLog.warn(switchTarget.tag,
                    "handleVerifyListSwitch, requestCode = " + requestCode + ", listIndex = " + listIndex);
            switchTarget.switchVerifyList(requestCode, listIndex, bundle);
            if (switchTarget.getActivity() instanceof VerifyListSwitchCallback) {
                ((VerifyListSwitchCallback) switchTarget.getActivity()).onVerifyListSwitch(requestCode, listIndex);
            }
        }
        // Runs on both branches and undoes the setClickable(false) from CardClickListener, so the
        // card can be tapped again.
        card.setClickable(true);
    }

    public DelayedSwitchRunnable(final VerifyListFragment.ItemAdapter owner, final ArrayList items, final CardView card) {
        this.owner = owner;
        this.items = items;
        this.card = card;
    }
}
