/*
 * Opens a tab's filter menu just below the list header. It first measures where the header
 * holder's view ends on screen. Type 3 then shows the sectioned district picker, with the result
 * going to MeFragmentCallback. Every other type flattens all section items into one dropdown of
 * titles with the selected row marked, with the result going to FilterOptionListener. When no
 * items exist, the page's overlay flags and bottom padding are reset instead, so the page does not
 * stay in its menu-open state.
 */
package com.fenrevik.aiyum.page.me;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.data.FilterModDTO;
import com.fenrevik.aiyum.data.FilterSectionDTO;

import java.util.ArrayList;
import java.util.List;

final class FilterMenuTask implements Runnable {
    private final MeFragment page;
    private final WishlistAdapter holder;
    private final int filterType;
    private final FilterModDTO filterMod;

    FilterMenuTask(MeFragment page, WishlistAdapter holder, int filterType, FilterModDTO filterMod) {
        super();
        this.page = page;
        this.holder = holder;
        this.filterType = filterType;
        this.filterMod = filterMod;
    }

    @Override
    public void run() {
        MeFragment host = this.page;
        WishlistAdapter holder = this.holder;
        int filterType = this.filterType;
        FilterModDTO filterMod = this.filterMod;

        // 计算筛选组件底部位置（Y坐标），让菜单出现在组件下方
        int anchorY = 0;
        RecyclerView.ViewHolder h = holder.headerHolder;
        View anchorView = h != null ? h.itemView : null;
        if (anchorView != null) {
            int[] loc = new int[2];
            anchorView.getLocationOnScreen(loc);
            // 组件底部 = 组件顶部Y + 组件高度
            anchorY = loc[1] + anchorView.getHeight();
        }

        if (filterType == 3) {
            // 区域筛选
            host.loadingOverlay.show(
                filterMod.sections, anchorY,
                null,
                true,
                "districtFilter",
                new MeFragmentCallback(host, holder));
            return;
        } else {
            // 菜单使用 FilterSectionDTO.items
            List<FilterItemDTO> items = new ArrayList<>();
            // Null sections and sections without items are skipped, but filterMod.sections itself
            // must be non-null.
            for (FilterSectionDTO s : filterMod.sections) {
                if (s != null && s.items != null) {
                    items.addAll(s.items);
                }
            }
            if (items.isEmpty()) {
                // 当前 tab 暂无可筛选项：恢复 overlay 和 padding，确保不卡住
                host.overlayShown = false;
                host.overlayDismissed = false;
                host.restoreBottomPadding();
                return;
            }

            String[] titles = new String[items.size()];
            // This stays -1 when no item is flagged as selected; if several are flagged, the last
            // one wins.
            int selectedIndex = -1;
            for (int i = 0; i < items.size(); i++) {
                FilterItemDTO it = items.get(i);
                // 类型 1 显示 countDesc，其余类型显示 filterName
                String name = filterType == 1
                    ? (it.countDesc != null ? it.countDesc : "")
                    : (it.filterName != null ? it.filterName : "");
                titles[i] = name;
                if (it.selected) selectedIndex = i;
            }

            host.loadingOverlay.showDropdown(
                titles, selectedIndex, anchorY,
                new FilterOptionListener(host, items, holder));
        }
    }
}
