package com.fenrevik.aiyum.page.finduser

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.fenrevik.aiyum.feature.media.DeferredAction
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 uiState 的 collect 包进 STARTED 生命周期。
 * repeatOnLifecycle 模式：view 离屏时自动取消收集，回来时重新开始。
 */
internal class RepeatOnStartedCollector(private val fragment: FindUserFragment) {

    suspend fun collect() {
        // A destroyed view lifecycle never reaches STARTED again, so return without collecting.
        if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // This block restarts on every entry to STARTED and is cancelled below it, so each
            // start builds a fresh job and re-collects uiState.
            CollectUiStateJob(fragment).collect()
        }
    }

    /** 在生命周期协程中收集 uiState，每次状态变化通过 [UiStateCollector] 映射到视图。 */
    private class CollectUiStateJob(private val fragment: FindUserFragment) {
        suspend fun collect() {
            fragment.viewModel.uiState.collect(UiStateCollector(fragment))
        }
    }
}

/** 把每次收到的 uiState 映射到 Fragment 的 header、分类栏、ViewPager 和下拉刷新。 */
internal class UiStateCollector(
    private val fragment: FindUserFragment
) : FlowCollector<FindUserUiState> {

    override suspend fun emit(value: FindUserUiState) {
        val rank = value.rankState
        fragment.headerView.setupCityLabel(value.city)
        if (value.categoriesHidden) {
            fragment.categoriesView.tabsLayout.alpha = 0.0f
        } else {
            fragment.categoriesView.tabsLayout.animate().alpha(1.0f).setDuration(150L).start()
        }

        // 没有分类但已有页面数据时仍保留一页
        val pageCount = if (rank.categories.isEmpty() && rank.pages.isNotEmpty()) {
            1
        } else {
            rank.categories.size
        }
        val adapter = fragment.pagerAdapter
        // Notify only when the count changes, so pages are not rebuilt on every emission.
        if (adapter.pageCount != pageCount) {
            adapter.pageCount = pageCount
            adapter.notifyDataSetChanged()
        }
        if (pageCount > 0) {
            val limit = pageCount - 1
            // The limit is never below 1. Example: 1 page gives limit 0, raised to 1; 4 pages
            // gives 3.
            fragment.viewPager.offscreenPageLimit = if (limit < 1) 1 else limit
        }
        // With no categories, selectedIndex is not applied to the pager; the jump is not animated.
        if (rank.categories.isNotEmpty()) {
            val selectedIndex = rank.selectedIndex
            if (fragment.viewPager.currentItem != selectedIndex) {
                fragment.viewPager.setCurrentItem(selectedIndex, false)
            }
        }
        fragment.categoriesView.bind(rank.categories, rank.selectedIndex)

        // 每个分类只上报一次曝光
        rank.categories.forEachIndexed { index, category ->
            val defender = fragment.exposureDefender
            val refId = "category_${category.categoryId}"
            // reportedIds is read and added to without locking, so this must run on the main
            // thread.
            ThreadUtil.checkMainThread()
            if (!defender.reportedIds.contains(refId)) {
                defender.reportedIds.add(refId)
                StatisticsReporter.report(fragment, "b_yum_nvi8tkgi_mv", fragment.buildCategoryParams(index))
            }
        }

        for ((index, page) in rank.pages) {
            val version = fragment.pageVersions[index]
            // A new refreshVersion resets that page's exposure defender, so the refreshed content
            // reports again.
            if (version == null || version != page.refreshVersion) {
                fragment.pageVersions[index] = page.refreshVersion
                fragment.pageExposureDefenders[index] = OnceDefender()
            }
            fragment.pageViews[index]?.bind(page, value.city)
        }

        val pendingIndex = fragment.pendingScrollIndex
        if (pendingIndex != null) {
            fragment.currentPageView()?.post(DeferredAction(fragment, pendingIndex))
            // While the selected page is still Loading, the index is kept and posted again on the
            // next emission.
            if (rank.pageAt(rank.selectedIndex).loadState != LoadState.FullLoading) {
                fragment.pendingScrollIndex = null
            }
        }

        fragment.swipeRefreshLayout.setRefreshing(value.refreshingIndices.contains(rank.selectedIndex))
    }
}
