/*
 * Horizontal tab bar with one equal-width tab per entry of modeLabels, each tab showing a title
 * over a value such as a duration. updateTabStyles derives all colours from selectedIndex and each
 * tab's available flag, setTabValue changes a tab's text and flag, and each tab's click listener
 * calls setSelectedIndex before notifying the page.
 */
package com.fenrevik.aiyum.page.poi;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import java.util.ArrayList;

public final class TransportModeSelector extends LinearLayout {

    /**
     * Array order fixes the tab index: entry i is tab i in tabViews and the index given to its
     * TransportModeClickListener.
     */
    public static final String[] modeLabels = new String[]{
            "驾车",
            "公共交通",
            "骑车",
            "步行"
    };

    public interface OnTransportModeChangedListener {}

    public final ArrayList tabViews;
    public int selectedIndex;
    public OnTransportModeChangedListener listener;

    public TransportModeSelector(Context context) {
        super(context);
        this.tabViews = new ArrayList();
        this.selectedIndex = 0;
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        int i = 0;
        // Views and list are cleared first so the bar holds exactly one tab per label.
        removeAllViews();
        this.tabViews.clear();
        while (i < modeLabels.length) {
            String label = modeLabels[i];
            TransportModeTab tab = new TransportModeTab(getContext(), label);
            tab.setOnClickListener(new TransportModeClickListener(this, i));
            this.tabViews.add(tab);
            // Width 0 with weight 1 splits the width evenly among the tabs; height -1 is
            // MATCH_PARENT.
            addView(tab, new LinearLayout.LayoutParams(0, -1, 1.0f));
            i++;
        }
        updateTabStyles();
    }

    /**
     * Recomputes every tab's background and text colours; it must run again after selectedIndex or
     * an available flag changes for the change to show.
     */
    public final void updateTabStyles() {
        for (int i = 0; i < this.tabViews.size(); i++) {
            TransportModeTab tab = (TransportModeTab) this.tabViews.get(i);
            boolean selected = i == this.selectedIndex;
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);

            // Only the selected tab gets a rounded, tinted background; the others get a fully
            // transparent fill.
            if (selected) {
                background.setCornerRadius(SizeUtils.dp(20));
                background.setColor(0x40D7DAE4);
            } else {
                background.setColor(0x00000000);
            }
            tab.setBackground(background);
            tab.titleView.setTextColor(selected ? 0xFF010626 : 0x80010626);
            // Selected values are fully opaque; unselected ones use alpha 0x80 when available and
            // the fainter 0x4D when not, over the same base colour.
            int valueColor = 0xFF010626;
            if (!selected) {
                // 不可用的数值颜色更浅
                valueColor = tab.available ? 0x80010626 : 0x4D010626;
            }
            tab.valueView.setTextColor(valueColor);
        }
    }

    public final void setTabValue(int index, String value, boolean available) {
        if (index < 0 || index >= this.tabViews.size()) {
            return;
        }
        TransportModeTab tab = (TransportModeTab) this.tabViews.get(index);
        tab.available = available;
        // An unavailable mode or a null value shows the minus placeholder; the new flag only
        // affects colours on the next updateTabStyles call.
        tab.valueView.setText(!available || value == null ? "\u2212" : value);
    }

    public void setSelectedIndex(int index) {
        // Out-of-range indexes are ignored; reselecting the current index still restyles, which
        // applies flags changed by setTabValue.
        if (index >= 0 && index < this.tabViews.size() && index != this.selectedIndex) {
            this.selectedIndex = index;
            updateTabStyles();
        } else if (index >= 0 && index < this.tabViews.size()) {
            updateTabStyles();
        }
    }

    public void setOnTransportModeChangedListener(OnTransportModeChangedListener listener) {
        this.listener = listener;
    }

    public static final class TransportModeTab extends LinearLayout {

        public final TextView titleView;
        public final TextView valueView;
        /**
         * Starts true, so a tab is styled as available until setTabValue says otherwise.
         */
        public boolean available = true;

        public TransportModeTab(Context context, String title) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);

            // 标题："驾车" 等文字标签
            titleView = new TextView(context);
            titleView.setText(title);
            TextStyleUtil.applyTextStyle(titleView, 28, 500);
            titleView.setTextColor(0xFF010626);
            titleView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            addView(titleView, titleParams);

            // 数值：驾车时长等信息
            valueView = new TextView(context);
            valueView.setText("\u2212"); // −
            TextStyleUtil.applyTextStyle(valueView, 24, 400);
            valueView.setTextColor(0x80010626);
            valueView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Keeps a 4dp gap between the title and the value.
            valueParams.topMargin = SizeUtils.dp(4);
            valueView.setLayoutParams(valueParams);
            addView(valueView);
        }
    }
}
