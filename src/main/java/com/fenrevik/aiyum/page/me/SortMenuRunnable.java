/*
 * Builds the sort dropdown: three labels for sort types 1..3, the index of the current type, and a
 * vertical anchor. It then shows the dropdown on the fragment's loading overlay, with a
 * SortChangeCallback that handles the choice.
 */
package com.fenrevik.aiyum.page.me;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the sort menu, anchored below the sort header of the current tab.
 */
public final class SortMenuRunnable implements Runnable {
    public final MeFragment fragment;
    public final int sortType;

    public SortMenuRunnable(MeFragment fragment, int sortType) {
        this.fragment = fragment;
        this.sortType = sortType;
    }

    @Override
    public void run() {
        MeFragment f = fragment;
        int currentSort = sortType;
        // With no loading overlay, the menu is not shown at all.
        if (f.loadingOverlay == null) return;

        // menu labels and the current selection.
        int[] propTypes = new int[]{1, 2, 3};
        String[] entries = new String[propTypes.length];
        int selectedIndex = 0;
        // If currentSort is not 1, 2 or 3, selectedIndex stays 0; for example, currentSort 3 gives
        // index 2.
        for (int i = 0; i < propTypes.length; i++) {
            entries[i] = com.sankuai.meituan.kernel.net.okhttp3.SortTypes.getSortLabel(propTypes[i]);
            if (propTypes[i] == currentSort) selectedIndex = i;
        }

        // anchor: bottom edge of the current tab's sort header.
        int anchorY = 0;
        // anchorY stays 0 when there is no controller, when the current adapter is not a
        // MePoiAdapter, or when it has no header.
        if (f.tabController != null) {
            LoadMoreAdapter adapter = f.tabController.getCurrentAdapter();
            if (adapter instanceof MePoiAdapter) {
                RecyclerView.ViewHolder header = ((MePoiAdapter) adapter).headerViewHolder;
                if (header != null) {
                    View headerView = header.itemView;
                    int[] loc = new int[2];
                    headerView.getLocationOnScreen(loc);
                    // Gives the header's bottom edge in screen coordinates; for example, a top of
                    // 400 and a height of 120 give 520.
                    anchorY = loc[1] + headerView.getHeight();
                }
            }
        }

        SortChangeCallback callback = new SortChangeCallback(f);
        f.loadingOverlay.showDropdown(entries, selectedIndex, anchorY, callback);
    }
}
