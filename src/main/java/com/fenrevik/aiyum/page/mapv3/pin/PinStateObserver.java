package com.fenrevik.aiyum.page.mapv3.pin;

import androidx.lifecycle.Observer;

/** Forwards each observed Boolean state to the owning label view. */
public final class PinStateObserver implements Observer {
    public final PinLabelView owner;

    public PinStateObserver(PinLabelView owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        // The observed value must be a Boolean; any other type throws ClassCastException here.
        owner.applyColors((Boolean) value);
    }
}
