/*
 * Loading overlay that inflates its layout into itself and starts hidden with GONE. Callers must
 * make it visible themselves. setProgressBarVisibility changes only the spinner and leaves the
 * overlay's own visibility as it is.
 */
package com.meituan.android.edfu.cardscanner.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.CardScannerIds;
import com.meituan.android.edfu.cardscanner.CardScannerLayouts;

public final class LoadingView extends FrameLayout {
    public View rootView;
    public ProgressBar progressBar;

    public LoadingView(@NonNull Context context) {
        super(context);
        // Passing this as root attaches the inflated layout, so rootView refers to this frame.
        rootView = LayoutInflater.from(context).inflate(CardScannerLayouts.layout_card_loading, this);
        ImageView bgImage = rootView.findViewById(CardScannerIds.bg_img);
        progressBar = rootView.findViewById(CardScannerIds.progress_bar);
        TextView loadingText = rootView.findViewById(CardScannerIds.text_loading);
        // Hidden until a caller sets it visible, so adding it to a layout shows nothing at first.
        setVisibility(GONE);
    }

    public void setListener(LoadingListener listener) {
    }

    /**
     * Accepts View.VISIBLE, INVISIBLE or GONE and applies it to the spinner only.
     */
    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public interface LoadingListener {
    }
}
