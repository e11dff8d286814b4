package com.fenrevik.aiyum.page.mapv3.pin;

import androidx.lifecycle.Observer;

/** Forwards each observed Boolean state to the pin view, animating the change. */
public final class PinSelectionObserver
        implements Observer {

    public final VisitedPinView owner;

    public PinSelectionObserver(VisitedPinView owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        Boolean selected =
                (Boolean) value;
        // Every change is passed with true as the second argument; a value that is not a Boolean
        // fails the cast above.
        owner.animateTo(selected, true);
    }
}
