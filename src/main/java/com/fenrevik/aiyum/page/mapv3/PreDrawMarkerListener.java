package com.fenrevik.aiyum.page.mapv3;

import android.view.View;
import android.view.ViewTreeObserver;

import com.fenrevik.aiyum.page.map.component.CalloutComponent;
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder;

/** One-shot pre-draw listener that hands the view over to MapV3Activity. */
public final class PreDrawMarkerListener implements ViewTreeObserver.OnPreDrawListener {
    public final View view;
    public final PinMarkerHolder marker;
    public final CalloutComponent component;
    public final MapV3Activity activity;
    public final String markerId;

    public PreDrawMarkerListener(View view, PinMarkerHolder marker, CalloutComponent component, MapV3Activity activity, String markerId) {
        this.view = view;
        this.marker = marker;
        this.component = component;
        this.activity = activity;
        this.markerId = markerId;
    }

    /** Removes itself while the observer is alive, runs once and lets the draw continue. */
    @Override
    public boolean onPreDraw() {
        // Removing on a dead observer would throw IllegalStateException, hence the check. Removal
        // comes first so later frames never repeat the hand-off.
        if (view.getViewTreeObserver().isAlive()) {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        MapV3Activity.onCalloutPreDraw(marker, component, activity, markerId, view);
        // Returning true lets this frame draw instead of cancelling it.
        return true;
    }
}
