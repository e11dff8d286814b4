/*
 * Overlay that covers a parent with a white mask and a centered spinner above a loading label.
 * attachTo appends it to the parent and hides it at once. setMaskVisible shows it with or without
 * the mask, hide() collapses it, and detach() removes it from whatever parent it has. The root is
 * clickable and focusable, so while visible it takes the touches meant for views under it, even
 * with the mask hidden.
 */
package com.fenrevik.aiyum.foundation.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class LoadingOverlay extends FrameLayout {

    public ProgressBar progressBar;
    public TextView loadingText;
    public FrameLayout maskView;
    public FrameLayout contentLayout;

    public LoadingOverlay(Context context) {
        super(context);

        setLayoutParams(new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The root stays transparent, so with the mask hidden the content beneath shows through.
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(true);
        setFocusable(true);
        maskView = new FrameLayout(getContext());
        LayoutParams maskParams = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(maskParams);
        maskView.setBackgroundColor(Color.WHITE);
        // contentLayout wraps loadingLayout, and both use CENTER gravity, which keeps the spinner
        // and the text in the middle of the overlay.
        contentLayout = new FrameLayout(getContext());
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(contentParams);
        LinearLayout loadingLayout = new LinearLayout(getContext());
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingLayoutParams.gravity = Gravity.CENTER;
        loadingLayout.setLayoutParams(loadingLayoutParams);

        progressBar = new ProgressBar(getContext());
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
            dpToPx(48), dpToPx(48)
        );
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        progressBar.setLayoutParams(progressParams);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateTintList(
            ColorStateList.valueOf(Color.parseColor("#FFEE42")));

        loadingText = new TextView(getContext());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.topMargin = dpToPx(16);
        loadingText.setLayoutParams(textParams);
        loadingText.setText("加载中...");
        loadingText.setTextColor(Color.BLACK);
        // The single-argument setTextSize reads the value as sp, so this label follows the user's
        // font scale, while the spinner size is fixed in pixels by dpToPx.
        loadingText.setTextSize(14);
        loadingText.setGravity(Gravity.CENTER);

        loadingLayout.addView(progressBar);
        loadingLayout.addView(loadingText);

        contentLayout.addView(loadingLayout);

        // The mask is added first so that contentLayout, added second, draws above it.
        addView(maskView);
        addView(contentLayout);
    }

    /**
     * Multiplies by the display density and rounds: 48 dp at density 2.75 gives 132 px, and 16 dp
     * at 1.5 gives 24.
     */
    public final int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static LoadingOverlay attachTo(ViewGroup parent) {
        LoadingOverlay overlay = new LoadingOverlay(parent.getContext());
        parent.addView(overlay);
        // Hiding right after adding keeps the overlay from showing until setMaskVisible is called.
        overlay.hide();
        return overlay;
    }

    public final void setMaskVisible(boolean visible) {
        if (visible) {
            maskView.setVisibility(VISIBLE);
        } else {
            maskView.setVisibility(GONE);
        }
        // The overlay is always made visible here; only hide() or detach() take it away.
        setVisibility(VISIBLE);
    }

    public void setLoadingText(String text) {
        if (loadingText != null) {
            loadingText.setText(text);
        }
    }

    public final void hide() {
        setVisibility(GONE);
    }

    public final void detach() {
        ViewGroup parent = (ViewGroup) getParent();
        // With no parent, as after an earlier detach, the call does nothing.
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
