/*
 * Sends the KnowYouView message when the keyboard reports editor action 4 and consumes that event;
 * any other action returns false, so default handling applies.
 */
package com.fenrevik.aiyum.page.knowyou;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SubmitActionListener implements TextView.OnEditorActionListener {
    public final KnowYouView knowYouView;

    public SubmitActionListener(KnowYouView knowYouView) {
        this.knowYouView = knowYouView;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        if (actionId != 4) {
            return false;
        }
        this.knowYouView.sendMessage();
        return true;
    }
}
