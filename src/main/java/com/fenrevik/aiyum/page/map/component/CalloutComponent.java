/*
 * Describes a map callout: its size frame, its label and callout views, and whether the callout is
 * showing.
 */
package com.fenrevik.aiyum.page.map.component;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface CalloutComponent {
    @NotNull
    CalloutFrame getFrame();

    @NotNull
    View getLabel();

    @NotNull
    View getCallout();

    boolean isCalloutVisible();
}
