/*
 * List footer that shows one of four states: a spinner while loading, a tappable failure message
 * with an icon, an end-of-list message, or a tall empty-data panel. A footer row and an empty
 * panel are stacked inside it, and setStatus keeps exactly one of them visible before showing the
 * whole view; hide() collapses it again. It starts GONE, so nothing appears until the first
 * setStatus call. Taps reach RetryListener only in the failed state.
 */
package com.fenrevik.aiyum.foundation.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.size.SizeUtil;

public final class LoadMoreView extends LinearLayout {

    /**
     * EMPTY_DATA swaps to the empty panel; the other three states use the footer row.
     */
    public enum LoadState {
        NO_MORE_DATA,
        LOAD_FAILED,
        LOADING,
        EMPTY_DATA
    }

    public interface RetryListener {
       void onRetry();
    }

    public LinearLayout footerLayout;
    public LinearLayout emptyLayout;
    public ProgressBar progressBar;
    public TextView statusText;
    public ImageView errorIcon;
    public ImageView emptyIcon;
    public TextView emptyText;
    public RetryListener listener;

    public LoadMoreView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // The footer row holds the spinner, the status text and the error icon in that order. The
        // spinner's right margin and the icon's left margin space them from the text.
        footerLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams footerLayoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.toPx(100));
        footerLayout.setLayoutParams(footerLayoutParams);
        footerLayout.setBackgroundColor(getContext().getColor(R.color.white));
        footerLayout.setOrientation(HORIZONTAL);
        footerLayout.setGravity(Gravity.CENTER);


        progressBar = new ProgressBar(getContext());
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                SizeUtil.toPx(48), SizeUtil.toPx(48)
        );
        progressParams.rightMargin = SizeUtil.toPx(16);
        progressBar.setLayoutParams(progressParams);
        progressBar.setIndeterminate(true);

        statusText = new TextView(getContext());
        LinearLayout.LayoutParams statusTextParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        statusText.setLayoutParams(statusTextParams);
        TextStyleUtil.applyTextStyle(statusText, 30, 400);
        statusText.setTextColor(getContext().getColor(R.color.secondary_text));
        statusText.setGravity(Gravity.CENTER);

        // Hidden by default; only LOAD_FAILED shows it, to the right of the status text.
        errorIcon = new ImageView(getContext());
        LinearLayout.LayoutParams errorIconParams = new LinearLayout.LayoutParams(
                SizeUtil.toPx(36), SizeUtil.toPx(36)
        );
        errorIconParams.leftMargin = SizeUtil.toPx(8);
        errorIcon.setLayoutParams(errorIconParams);
        errorIcon.setImageResource(R.drawable.errorloadmore);
        errorIcon.setVisibility(GONE);

        footerLayout.addView(progressBar);
        footerLayout.addView(statusText);
        footerLayout.addView(errorIcon);

        addView(footerLayout);

        emptyLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.toPx(600));
        emptyLayout.setLayoutParams(emptyLayoutParams);
        emptyLayout.setOrientation(VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        emptyLayout.setBackgroundColor(getContext().getColor(R.color.white));

        emptyIcon = new ImageView(getContext());
        LinearLayout.LayoutParams emptyIconParams = new LinearLayout.LayoutParams(
                SizeUtil.toPx(240), SizeUtil.toPx(240)
        );
        emptyIconParams.bottomMargin = SizeUtil.toPx(100);
        emptyIcon.setLayoutParams(emptyIconParams);
        emptyIcon.setImageResource(R.drawable.errorhomeempty);

        emptyText = new TextView(getContext());
        LinearLayout.LayoutParams emptyTextParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        emptyText.setLayoutParams(emptyTextParams);
        emptyText.setText("这里空空如也");
        TextStyleUtil.applyTextStyle(emptyText, 30, 400);
        emptyText.setTextColor(getContext().getColor(R.color.primary_text));
        emptyText.setGravity(Gravity.CENTER);

        emptyLayout.addView(emptyIcon);
        emptyLayout.addView(emptyText);

        addView(emptyLayout);
        // Starts hidden. Every setStatus branch then sets both containers explicitly, so after any
        // call exactly one of them is visible.
        emptyLayout.setVisibility(GONE);
        
        
        setVisibility(GONE);
    }

    public void setStatus(LoadState state) {
        // A null state throws NullPointerException here, because an enum switch reads the ordinal.
        switch (state) {
        case LOADING:
            emptyLayout.setVisibility(GONE);
            footerLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            // While loading, only the spinner shows; the status text keeps its last message but is
            // hidden.
            statusText.setVisibility(GONE);
            errorIcon.setVisibility(GONE);
            setClickable(false);
            setVisibility(VISIBLE);
            break;
        case LOAD_FAILED:
            emptyLayout.setVisibility(GONE);
            footerLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            statusText.setVisibility(VISIBLE);
            errorIcon.setVisibility(VISIBLE);
            statusText.setText("哎呀！加载失败");
            statusText.setTextColor(getContext().getColor(R.color.secondary_text));
            // Other states call setClickable(false). A view that is not clickable does not pass
            // taps to its click listener, even though the listener stays attached.
            setClickable(true);
            // Each failure replaces the previous lambda. listener is read when the view is tapped,
            // so setOnRetryClickListener may be called before or after this.
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRetry();
                }
            });
            setVisibility(VISIBLE);
            break;
        case NO_MORE_DATA:
            emptyLayout.setVisibility(GONE);
            footerLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            statusText.setVisibility(VISIBLE);
            errorIcon.setVisibility(GONE);
            statusText.setText("没有更多了鸭~");
            statusText.setTextColor(getContext().getColor(R.color.secondary_text));
            setClickable(false);
            setVisibility(VISIBLE);
            break;
        case EMPTY_DATA:
            emptyLayout.setVisibility(VISIBLE);
            // Hiding the footer row hides the spinner, text and icon with it. Their own visibility
            // is left as it was, and the next footer state resets it.
            footerLayout.setVisibility(GONE);
            setClickable(false);
            setVisibility(VISIBLE);
        }
    }

    public final void hide() {
        // A later setStatus makes the view visible again; the visibility of its children is left
        // untouched.
        setVisibility(GONE);
    }

    public void setOnRetryClickListener(RetryListener listener) {
        this.listener = listener;
    }
}
