package com.fenrevik.aiyum.page.finduser

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 state 的 collect 包进 STARTED 生命周期。
 * repeatOnLifecycle 模式：view 离屏时自动取消收集，回来时重新开始。
 */
internal class RepeatOnStartedCollector(private val fragment: FindUserFragment) {

    suspend fun collect() {
        // A destroyed view lifecycle never reaches STARTED again, so return without collecting.
        if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // This block restarts on every entry to STARTED and is cancelled below it, so each
            // start re-collects the state.
            fragment.viewModel.state.collect(UiStateCollector(fragment))
        }
    }
}

/** 把每次收到的 state 映射到 Fragment 的 header、分类栏、ViewPager 和下拉刷新。 */
internal class UiStateCollector(
    private val fragment: FindUserFragment
) : FlowCollector<FindUserUiState> {

    override suspend fun emit(value: FindUserUiState) {
        fragment.headerView.setupCityLabel(value.cityName)
        // One page per category; before the categories arrive the first page stands alone.
        val pageCount = value.page.categories.size.coerceAtLeast(1)
        val pagerAdapter = fragment.pagerAdapter
        if (pagerAdapter.pageCount != pageCount) {
            pagerAdapter.pageCount = pageCount
            pagerAdapter.notifyDataSetChanged()
        }
        fragment.categoriesView.setCategories(value.page.categories, value.page.selectedCategoryIndex)
        fragment.categoryAdapters.forEach { (index, adapter) ->
            adapter.updateState(value.page.getCategoryPage(index), value.cityName)
        }
        val selected = fragment.selectedCategoryId
        fragment.swipeRefreshLayout.isRefreshing =
            value.refreshingCategoryIndices.contains(selected) &&
                value.page.getCategoryPage(selected).items.isNotEmpty()
    }
}
