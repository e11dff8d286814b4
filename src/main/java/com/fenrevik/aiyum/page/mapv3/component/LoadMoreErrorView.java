/*
 * Error view with an icon, a title and a rounded retry button, all placed by hand inside a
 * centered inner container. Tapping the button calls onRetry if one is set. onLayout sizes
 * everything from fixed dp values, shrinks the content when the button is hidden, and lifts the
 * block above true center by offset.
 */
package com.fenrevik.aiyum.page.mapv3.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.extension.ColorExtensions;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoadMoreErrorView extends FrameLayout {

    /**
     * A null value makes the retry button do nothing on tap.
     */
    @Nullable
    public Function0<Unit> onRetry;
    @NotNull
    public final FrameLayout container;
    @NotNull
    public final ImageView icon;
    @NotNull
    public final TextView title;
    @NotNull
    public final TextView retry;
    /** Upward shift of the content from the vertical center, in px. */
    public int offset;

    public LoadMoreErrorView(@NotNull Context context) {
        super(context);
        container = new FrameLayout(context);
        icon = new ImageView(context);
        title = new TextView(context);
        retry = new TextView(context);
        // Read on every layout pass, so a new value applies at the next layout.
        offset = SizeUtils.dpToPx(100);

        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageResource(R.drawable.error_load_more);

        TextStyleUtil.setTextSizeDp(title, 30);
        TextStyleUtil.setTypefaceStyle(title, 400);
        title.setTextColor(ColorExtensions.colors(context).getPrimaryColor());
        title.setGravity(Gravity.CENTER);

        TextStyleUtil.setTextSizeDp(retry, 26);
        TextStyleUtil.setTypefaceStyle(retry, 500);
        retry.setGravity(Gravity.CENTER);
        retry.setTextColor(ColorExtensions.colors(context).getOnPrimaryColor());
        GradientDrawable background = new GradientDrawable();
        // A 28dp radius is half the 56dp button height used in onLayout, so the ends are fully
        // round.
        background.setCornerRadius(SizeUtils.dpToPx(28));
        background.setColor(ColorExtensions.colors(context).getPrimaryColor());
        retry.setBackground(background);
        retry.setOnClickListener(view -> {
            if (onRetry != null) {
                onRetry.invoke();
            }
        });

        addView(container);
        container.addView(icon);
        container.addView(title);
        container.addView(retry);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int iconHeight = SizeUtils.dpToPx(220);
        int titleHeight = SizeUtils.dpToPx(44);
        int retryWidth = SizeUtils.dpToPx(150);
        int retryHeight = SizeUtils.dpToPx(56);
        boolean showRetry = retry.getVisibility() == View.VISIBLE;
        // 20dp gap, 220dp icon and 44dp title give 284dp; the 24dp gap and 56dp button add 80dp
        // only when visible, giving 364dp.
        int contentHeight = SizeUtils.dpToPx(20) + iconHeight + titleHeight
                + (showRetry ? SizeUtils.dpToPx(24) + retryHeight : 0);
        // The widest of icon, button and 260dp, which with these constants is always 260dp.
        int contentWidth = Math.max(iconHeight, Math.max(retryWidth, SizeUtils.dpToPx(260)));
        // Centered top raised by offset and clamped at 0; e.g. a 900px view with 364px content and
        // a 100px offset gives (900 - 364) / 2 - 100 = 168.
        int t = Math.max(0, (getHeight() - contentHeight) / 2 - offset);
        container.layout((getWidth() - contentWidth) / 2, t, (getWidth() + contentWidth) / 2, contentHeight + t);

        icon.layout(0, 0, iconHeight, iconHeight);
        title.layout(0, SizeUtils.dpToPx(20) + iconHeight, contentWidth,
                SizeUtils.dpToPx(20) + iconHeight + titleHeight);

        if (showRetry) {
            // (260 - 150) / 2 = 55dp from the left centers the button, 24dp below the title's
            // bottom.
            int tl = (contentWidth - retryWidth) / 2;
            int titleBottom = SizeUtils.dpToPx(20) + iconHeight + titleHeight;
            int tt = SizeUtils.dpToPx(24) + titleBottom;
            retry.layout(tl, tt, retryWidth + tl, retryHeight + tt);
        }
    }
}
