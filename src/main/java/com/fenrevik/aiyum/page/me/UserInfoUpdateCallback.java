/*
 * Applies a finished profile load to the Me page on the fragment. It ends the loading and refresh
 * indicators, stores and binds the user info, sets the first tab's count, and sets the floating
 * map button's visibility, width and icon. It then hands author info, album cards and tab data to
 * the tab controller and main adapter, and marks the page initialized. Steps that need the main
 * adapter or the floating button are skipped when those are null. The tab controller is used
 * unconditionally, so it must already exist.
 */
package com.fenrevik.aiyum.page.me;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.data.UserPublishNoteInfoDTO;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UserInfoUpdateCallback implements ThreadUtil.FragmentCallback {
    /**
     * When true, the full-page loading view is hidden; the refresh spinner is stopped in either
     * case.
     */
    private final boolean refreshing;
    private final UserInfoDTO userInfoData;
    private final UserPublishNoteInfoDTO noteInfoData;
    private final List albumData;
    private final List tabData;
    private final int currentTab;

    UserInfoUpdateCallback(boolean refreshing, UserInfoDTO userInfoData, UserPublishNoteInfoDTO noteInfoData,
                           List albumData, List tabData, int currentTab) {
        super();
        this.refreshing = refreshing;
        this.userInfoData = userInfoData;
        this.noteInfoData = noteInfoData;
        this.albumData = albumData;
        this.tabData = tabData;
        this.currentTab = currentTab;
    }

    @Override
    public void onFragment(Fragment fragment) {
        boolean refreshing = this.refreshing;
        UserInfoDTO userInfoData = this.userInfoData;
        UserPublishNoteInfoDTO noteInfoData = this.noteInfoData;
        List albumData = this.albumData;
        List tabData = this.tabData;
        int currentTab = this.currentTab;

        MeFragment page = (MeFragment) fragment;
        if (refreshing) {
            page.setLoadingVisible(false);
        }
        if (page.refreshLayout != null) {
            page.refreshLayout.setRefreshing(false);
        }

        // This is stored before the later steps because the floating button block checks
        // page.userInfo, not the argument.
        page.userInfo = userInfoData;

        if (noteInfoData == null && !page.isGuestMode()) {
            UserPublishNoteInfoDTO defaultInfo = new UserPublishNoteInfoDTO();
            defaultInfo.unlockMap = true;
            defaultInfo.unlockNoteLimit = 0;
            defaultInfo.publishTotalCount = 0;
        }

        page.bindUserInfo(userInfoData);

        if (userInfoData != null && page.mainAdapter != null && page.mainAdapter.tabsHolder != null) {
            int poiCount = 0;
            if (userInfoData.poiCount != null) {
                poiCount = userInfoData.poiCount;
            }
            // A missing poiCount shows as 0 on the first tab.
            page.mainAdapter.tabsHolder.setFirstTabCount(poiCount, true);
        }

        // 根据用户信息更新悬浮按钮状态
        if (page.floatingButton != null && page.userInfo != null) {
            boolean hasTags = page.hasPois();
            boolean isGuestMode = page.isGuestMode();
            // 游客模式下，没有标签就隐藏悬浮按钮，否则显示
            if (isGuestMode && !hasTags) {
                page.floatingButton.setVisibility(View.GONE);
            } else {
                // 显示悬浮按钮
                if (!page.isHeaderReady) {
                    page.isHeaderReady = true;
                }
                // 更新按钮状态和图标
                page.updateFloatingButtonVisibility();
                // 悬浮球展示的曝光点位
                Map<String, Object> params = new HashMap<>();
                // status is 1 when the user has POIs and 0 otherwise.
                params.put("status", hasTags ? 1 : 0);
                StatisticsReporter.reportClick(page, "b_yum_v5xige7c_mv", params);

                // 设置宽度
                if (page.floatingButton != null && page.unlockIcon != null) {
                    // 设置指定宽度
                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) page.floatingButton.getLayoutParams();
                    int width = 96;
                    frameParams.width = SizeUtils.dpToPx(width);
                    page.floatingButton.setLayoutParams(frameParams);

                    // 更新图标
                    if (hasTags) {
                        page.unlockIcon.setImageResource(R.drawable.map_person_icon);
                    } else {
                        page.unlockIcon.setImageResource(R.drawable.map_person_unlock_icon);
                    }
                }
            }
        }

        // Author info is always sent to the controller, but the derived authorInfo and the album
        // cards are stored only when a main adapter exists.
        page.tabController.updateAuthorInfo(userInfoData);
        if (page.mainAdapter != null) {
            page.authorInfo = page.tabController.toAuthorInfo(userInfoData);
            page.albumCards = albumData;
        }

        // The content adapter is read only after updateTabData has applied tabData and currentTab.
        page.tabController.updateTabData(tabData, currentTab);
        if (page.mainAdapter != null) {
            LoadMoreAdapter<?> currentAdapter = page.tabController.getCurrentAdapter();
            if (currentAdapter != null) {
                page.mainAdapter.contentAdapter = currentAdapter;
                // The new content adapter is attached to the fragment held by the main adapter's
                // delegate reference before the content is refreshed.
                currentAdapter.attachFragment(page.mainAdapter.delegateRef.get());
            }
            page.mainAdapter.refreshContent(true);
        }

        // The flag is set last, after every piece of data has been applied.
        page.isInitialized = true;
        LogHelper.log("MeFragment", "用户信息、Tab数据和专辑数据更新完成");
    }
}
