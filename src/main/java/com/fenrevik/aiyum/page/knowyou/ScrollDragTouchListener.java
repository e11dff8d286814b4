/*
 * Turns a downward pull on the card's scroll view into a close action. On press, it records
 * whether the scroll view is at the top, plus the starting y. A move more than 40px further down
 * arms the gesture. Release or cancel runs onClose when both flags are set, then clears them.
 */
package com.fenrevik.aiyum.page.knowyou;

import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ScrollDragTouchListener implements View.OnTouchListener {
    public final KnowYouCardView card;

    public ScrollDragTouchListener(KnowYouCardView card) {
        this.card = card;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        KnowYouCardView card = this.card;
        switch (event.getActionMasked()) {
            case 0:
                card.flagA = card.scrollView.getScrollY() <= 0;
                card.flagB = false;
                card.dragOffset = event.getY();
                break;
            case 2:
                // A downward drag of more than 40px that starts at the top arms closing
                if (card.flagA && !card.flagB && event.getY() - card.dragOffset > 40.0f) {
                    card.flagB = true;
                }
                break;
            case 1:
            case 3:
                if (card.flagA && card.flagB) {
                    Function0<Unit> onClose = card.onClose;
                    if (onClose != null) {
                        onClose.invoke();
                    }
                }
                card.flagA = false;
                card.flagB = false;
                break;
        }
        // Returning false leaves the event to the scroll view, so normal scrolling carries on.
        return false;
    }
}
