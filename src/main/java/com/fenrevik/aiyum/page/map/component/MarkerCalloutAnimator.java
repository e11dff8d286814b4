/*
 * Runnable that swaps the marker's icon for a blank one and opens its info window, offset by the
 * frame's bottom, before the callout appears.
 */
package com.fenrevik.aiyum.page.map.component;

import android.view.View;

import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.fenrevik.aiyum.extension.MarkerViewKt;

/** Shows the marker's InfoWindow with the label hidden and the callout collapsed to scale zero. */
public final class MarkerCalloutAnimator implements Runnable {
    public final Marker marker;
    public final View label;
    public final CalloutComponent component;
    public final View callout;
    public final View anchorView;

    public MarkerCalloutAnimator(
        Marker marker,
        View label,
        CalloutComponent component,
        View callout,
        View anchorView
    ) {
        this.marker = marker;
        this.label = label;
        this.component = component;
        this.callout = callout;
        this.anchorView = anchorView;
    }

    @Override
    public void run() {
        marker.setIcon(MarkerViewKt.createBlankIcon());
        marker.showInfoWindow();
        label.setVisibility(View.INVISIBLE);
        marker.setInfoWindowOffset(0, component.getFrame().bottom, true);
        // The pivot sits at the anchor's bottom center, so scaling grows the callout upward from
        // its base; a measured width of 101 gives pivot x 50 through integer division.
        callout.setPivotX(anchorView.getMeasuredWidth() / 2);
        callout.setPivotY((float) anchorView.getMeasuredHeight());
        // At scale zero the callout draws nothing until something scales it back up.
        callout.setScaleX(0f);
        callout.setScaleY(0f);
    }
}
