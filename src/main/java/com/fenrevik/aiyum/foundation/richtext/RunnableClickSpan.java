/*
 * Clickable span that runs its stored action on click and draws in a fixed link color with no
 * underline.
 */
package com.fenrevik.aiyum.foundation.richtext;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public final class RunnableClickSpan extends ClickableSpan {

    public final Runnable action;

    public RunnableClickSpan(Runnable action) {
        this.action = action;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
        // Also stores the color in linkColor, so the paint's link color matches the drawn color.
        ds.setColor(ds.linkColor = Color.parseColor("#FF1165C4"));
    }

    @Override
    public void onClick(@NonNull View widget) {
        action.run();
    }
}
