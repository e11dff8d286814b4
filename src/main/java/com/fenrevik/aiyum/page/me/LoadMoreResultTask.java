/*
 * Applies a finished load-more result to one tab of the Me page once the fragment is available.
 * The result is always stored into the tab at index. The main adapter is refreshed only if that
 * tab is still the selected one, so a late response for a tab the user has left updates its data
 * without redrawing the visible list.
 */
package com.fenrevik.aiyum.page.me;

import androidx.fragment.app.Fragment;

import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;

import java.util.Collections;
import java.util.List;

public final class LoadMoreResultTask implements ThreadUtil.FragmentCallback {
    public final MeFragment.TabController tabHolder;
    public final int index;
    public final Throwable error;
    public final boolean hasMore;
    public final List items;

    public LoadMoreResultTask(MeFragment.TabController tabHolder, int index, Throwable error, boolean hasMore, List items) {
        this.tabHolder = tabHolder;
        this.index = index;
        this.error = error;
        this.hasMore = hasMore;
        this.items = items;
    }

    @Override
    public final void onFragment(Fragment fragment) {
        // The callback must be delivered to a MeFragment, or the cast throws.
        MeFragment outer = (MeFragment) fragment;
        MeFragment.TabInfo tab = tabHolder.tabs[index];

        if (error != null) {
            LogHelper.log("MeFragment", "加载更多失败: " + error.getMessage());
            // On failure the items are dropped and an empty list is passed, but the hasMore value
            // from the result is still applied.
            tab.updateData(Collections.emptyList(), hasMore);
        } else {
            tab.updateData(items, hasMore);
        }

        // 只有用户当前还在该Tab时才更新界面
        if (outer.selectedTab == index) {

            if (outer.mainAdapter != null) {
                // The refresh receives the same hasMore value that was stored in the tab.
                outer.mainAdapter.refreshContent(hasMore);
            }

            LogHelper.log("MeFragment", "Tab数据更新完成，触发界面刷新: index=" + index);
        } else {
            LogHelper.log("MeFragment", "Tab已切换，只存储数据不刷新界面: 请求index=" + index + ", 当前index=" + outer.selectedTab);
        }
    }
}
