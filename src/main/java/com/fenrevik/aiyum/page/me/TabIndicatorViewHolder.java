/*
 * A RecyclerView holder for a white frame that holds four wrap-width text tabs in a horizontal
 * row, with an indicator image drawn behind them. moveIndicatorTo checks the index, then posts an
 * IndicatorUpdater to the container; the updater clears the pending state, resizes the indicator
 * and moves or animates it. The last x is stored in indicatorX, which IndicatorXSetter writes when
 * an animation ends. At most one move is queued at a time.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

/**
 * RecyclerView ViewHolder that manages the bottom indicator of the tab layout.
 */
public final class TabIndicatorViewHolder extends RecyclerView.ViewHolder {

    // tab metadata
    public TextView[] tabViews;
    /**
     * Read by setFirstTabCount to decide whether to re-align the indicator; the code here never
     * changes it.
     */
    public int selectedTab = 0;

    // indicator
    public FrameLayout container;
    public ImageView indicator;
    public LinearLayout tabLayout;
    public Context context;
    public boolean enabled = true;
    /**
     * -1 means no stored position, and IndicatorUpdater then starts from the view's getX().
     */
    public float indicatorX = -1f;
    /**
     * True only while an animated move is queued and has not yet run, because IndicatorUpdater
     * clears it when it starts.
     */
    public boolean animating;
    /**
     * Kept so a queued move can be removed before a new one is posted; IndicatorUpdater sets it to
     * null when it runs.
     */
    public IndicatorUpdater pendingAnimation;

    public TabIndicatorViewHolder(Context context) {
        // The itemView must exist before any field is set, so the container comes from a static
        // factory.
        super(createContainer(context));
        this.context = context;
        this.container = (FrameLayout) this.itemView;

        // indicator
        this.indicator = new ImageView(this.context);
        this.indicator.setId(View.generateViewId());
        // This initial size is replaced when IndicatorUpdater runs.
        FrameLayout.LayoutParams phantomParams = new FrameLayout.LayoutParams(
                SizeUtils.toPx(130), SizeUtils.toPx(4));
        phantomParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.indicator.setLayoutParams(phantomParams);
        this.indicator.setImageResource(R.drawable.mepageindicator);
        this.indicator.setScaleType(ImageView.ScaleType.FIT_XY);
        // The indicator is added before the tab layout, so the frame draws it beneath the tabs.
        this.container.addView(this.indicator);

        // tab layout
        this.tabLayout = createTabLayout(this.context);
        this.container.addView(this.tabLayout);

        // The tab array mirrors the layout's children, which are the four text views from
        // createTabLayout.
        int tabCount = this.tabLayout.getChildCount();
        this.tabViews = new TextView[tabCount];
        for (int i = 0; i < tabCount; i++) {
            this.tabViews[i] = (TextView) this.tabLayout.getChildAt(i);
        }
    }

    // ==================== internal methods ====================

    // Root view of the holder: full-width white frame with side and top padding.
    private static FrameLayout createContainer(Context ctx) {
        FrameLayout view = new FrameLayout(ctx);
        view.setId(View.generateViewId());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.leftMargin = SizeUtils.toPx(0);
        params.rightMargin = SizeUtils.toPx(0);
        view.setLayoutParams(params);
        // The color -1 is 0xFFFFFFFF, opaque white.
        view.setBackgroundColor(-1);
        view.setPadding(SizeUtils.toPx(30), SizeUtils.toPx(10), SizeUtils.toPx(30), 0);
        return view;
    }

    private LinearLayout createTabLayout(Context ctx) {
        LinearLayout layout = new LinearLayout(ctx);
        layout.setId(View.generateViewId());
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Creates four wrap-width tabs; every tab after the first gets a left margin of toPx(60).
        for (int i = 0; i < 4; i++) {
            TextView tab = new TextView(ctx);
            tab.setId(View.generateViewId());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            if (i > 0) {
                params.leftMargin = SizeUtils.toPx(60);
            }
            tab.setLayoutParams(params);
            TextStyleUtil.applyTextStyle(tab, 34, 600);
            tab.setTextColor(ctx.getResources().getColor(R.color.tab_normal));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, SizeUtils.toPx(30), 0, SizeUtils.toPx(20));
            layout.addView(tab);
        }
        return layout;
    }

    // ==================== public methods ====================

    // Gives every tab the dimmed text color.
    public final void applyDimmedTextColor() {
        // Replaces the tab_normal color set in createTabLayout on every tab; no tab keeps a
        // separate selected color here.
        int color = this.context.getResources().getColor(R.color.secondary_30_text);
        for (TextView tab : this.tabViews) {
            tab.setTextColor(color);
        }
    }

    // Shows the count on the first tab and re-aligns the indicator if that tab is selected.
    public final void setFirstTabCount(int newCount, boolean hasContent) {
        // Does nothing when there is no tab array or only one tab.
        if (this.tabViews == null || this.tabViews.length <= 1) return;
        // For example, 12 becomes "12", while 0 or a negative count clears the text.
        String formatted = newCount > 0 ? String.valueOf(newCount) : "";
        // Because the tabs are wrap-width, new text changes the first tab's width and its center.
        // Skipping unchanged text avoids a needless indicator move.
        if (!formatted.contentEquals(this.tabViews[0].getText())) {
            this.tabViews[0].setText(formatted);
            if (hasContent && this.selectedTab == 0) {
                // An immediate move re-centers the indicator under the resized tab.
                moveIndicatorTo(0, false);
            }
        }
    }

    // Schedules moving the indicator under the given tab.
    public final void moveIndicatorTo(int index, boolean animated) {
        if (this.indicator == null || this.tabLayout == null) return;
        // An out-of-range index is ignored.
        if (this.tabViews == null || index < 0 || index >= this.tabViews.length) return;
        if (this.pendingAnimation != null) {
            // An immediate request is dropped while an animated one is queued. Otherwise, the
            // queued move is removed and replaced, so the last request wins.
            if (!animated && this.animating) return;
            this.container.removeCallbacks(this.pendingAnimation);
        }
        this.animating = animated;
        this.pendingAnimation = new IndicatorUpdater(this, index, animated);
        // Posting defers the move to the container's UI queue instead of running it inside this
        // call.
        this.container.post(this.pendingAnimation);
    }
}
