/*
 * Immutable bundle of a label, a text color and a Runnable; create() fills in the fixed color
 * #010626 so callers give only the text and the action.
 */
package com.fenrevik.aiyum.foundation.ui;

import android.graphics.Color;

public final class ActionItem {
    public final String text;
    public final int color;
    public final Runnable action;

    public ActionItem(String text, int color, Runnable action) {
        this.text = text;
        this.color = color;
        this.action = action;
    }

    public static ActionItem create(String text, Runnable action) {
        return new ActionItem(text, Color.parseColor("#010626"), action);
    }
}
