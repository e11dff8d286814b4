/*
 * Loads and pages the city ranking lists one category index at a time, and publishes all of it
 * through a single StateFlow of FindUserUiState. The loading actions (refresh, retry, switchCity,
 * loadMore) all lead into requestPage. requestPage launches one coroutine per index, tracked in
 * pageLoadJobs, with that index's PagedRequestManager kept in pagingManagers. Every launch takes a
 * newer serial from pageRequestSerials. A coroutine writes results, errors or cleanup only while
 * its serial is still the latest for that index, so a superseded request cannot overwrite newer
 * state. Every state change is a copy-based update of _state.
 */
package com.fenrevik.aiyum.page.finduser

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenrevik.aiyum.data.finduser.EpicureRankExtraDTO
import com.fenrevik.aiyum.data.finduser.EpicureRankUserCardDTO
import com.fenrevik.aiyum.extension.awaitNextPage
import com.fenrevik.aiyum.feature.CityCache
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.PagedResponseX
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch

/**
 * FindUser页面ViewModel
 *
 * 职责：
 * 1. 维护页面状态 (`state`)
 * 2. 以单一类别为单位维护列表项状态
 * 3. 处理列表加载/刷新动作
 */
class FindUserViewModel : ViewModel() {

    val service = YumNetworkService.createWithLocation(FindUserService::class.java)
    /**
     * All three maps are keyed by the category's position in the categories list.
     */
    private val pagingManagers = mutableMapOf<Int, PagedRequestManager>()
    private val pageLoadJobs = mutableMapOf<Int, Job>()
    private val pageRequestSerials = mutableMapOf<Int, Int>()

    /**
     * A city without an id starts as 0, and one without a name starts as an empty string.
     */
    private val _state = MutableStateFlow(
        FindUserUiState(
            cityId = CityCache.getCurrentCity().cityId ?: 0,
            cityName = CityCache.getCurrentCity().cityName ?: "",
            categoriesLoading = false,
        )
    )
    val state: StateFlow<FindUserUiState> = _state.asStateFlow()

    private var cityId: Int = _state.value.cityId

    // ---------- Public API ----------
    /** Shows category [index] as the selected tab. */
    fun selectCategory(index: Int) {
        _state.update { it.copy(page = it.page.copy(selectedCategoryIndex = index)) }
    }

    /** True while a request for [categoryId] is running. */
    fun isCategoryLoading(categoryId: Int): Boolean = pageLoadJobs[categoryId]?.isActive == true

    /** Pull to refresh on the selected category. */
    fun refreshCurrentCategory() {
        // Refreshes without resetting the category state, so the current list stays visible while
        // reloading.
        requestPage(state.value.page.selectedCategoryIndex, isRefresh = true, isNewCity = false, resetState = false)
    }

    /** The full-page retry of [categoryId]. */
    fun retry(categoryId: Int) {
        requestPage(categoryId, isRefresh = true, isNewCity = false, resetState = true)
    }

    /** Shows the ranking of another city, starting from its first category. */
    fun switchCity(cityId: Int, cityName: String) {
        _state.update { it.copy(cityId = cityId, cityName = cityName) }
        // Index 0 is used because the categories of the new city are not known until its first
        // response arrives.
        requestPage(0, isRefresh = true, isNewCity = true, resetState = true)
    }

    fun loadMore(categoryId: Int) {
        val categoryState = state.value.page.getCategoryState(categoryId)
        // An index that was never requested has no manager, so it cannot page.
        val manager = pagingManagers[categoryId] ?: return
        if (categoryState.listState != LoadState.Normal || !categoryState.hasMore || categoryState.isLoadingMore || manager.isLoading()) {
            return
        }
        if (pageLoadJobs[categoryId]?.isActive == true) return
        // The loading flag is set before launching, so repeated scroll callbacks fail the
        // isLoadingMore guard above.
        updateCategory(categoryId, LoadingStateFunction)
        requestPage(
            categoryId = categoryId,
            isRefresh = false,
            isNewCity = false,
            resetState = false,
        )
    }

    //============================================================
    // 单个keyId加载页面数据
    //============================================================
    fun requestPage(
        categoryId: Int,
        isRefresh: Boolean,
        isNewCity: Boolean,
        resetState: Boolean,
        isNewCategory: Boolean = false,
    ) {
        if (isNewCity) {
            // Bumping the serials of running jobs makes their results and finally blocks ignored
            // after the cancel below.
            pageLoadJobs.keys.forEach { keyId ->
                pageRequestSerials[keyId] = (pageRequestSerials[keyId] ?: 0) + 1
            }
            pageLoadJobs.values.forEach { it.cancel() }
            pageLoadJobs.clear()
            pagingManagers.clear()
        }

        val previousJob = pageLoadJobs[categoryId]
        // A plain page request is dropped while one is running, whereas a refresh or a new
        // category replaces the running one.
        if (!isRefresh && !isNewCategory && previousJob?.isActive == true) return
        if (isRefresh || isNewCategory) previousJob?.cancel()

        val requestSerial = (pageRequestSerials[categoryId] ?: 0) + 1
        pageRequestSerials[categoryId] = requestSerial
        val categoryIdPara =
            if (isNewCity) {
                null
            } else {
                (state.value.page.categories.getOrNull(categoryId) ?: return).categoryId
            }
        val manager =
            if (isRefresh) {
                // A refresh starts paging over with a new manager; load-more reuses the existing
                // one to continue from its last page.
                PagedRequestManager(20).also { pagingManagers[categoryId] = it }
            } else {
                pagingManagers.getOrPut(categoryId) { PagedRequestManager(20) }
            }

        pageLoadJobs[categoryId] = viewModelScope.launch {
            if (isNewCity) _state.updateAndGet { it.copy(page = FindUserPageState(), categoriesLoading = true) }
            if (resetState) updateCategory(categoryId, ResetStateUpdater)
            if (isNewCategory) updateExpanded(categoryId, true)
            try {
                if (isRefresh) {
                    manager.reset()
                    updateCategory(categoryId, FilterStateUpdater(isNewCategory))
                }
                // The parameters are rebuilt on every request, so a changed city or category is
                // never carried over.
                manager.baseParams.clear()
                manager.baseParams["selectedCity"] = _state.value.cityId.toString()
                categoryIdPara?.let { manager.baseParams["categoryId"] = it.toString() }

                val result = manager.awaitNextPage { params -> service.getEpicureRank(params) }
                // Example: refresh with serial 3 is running and another refresh takes serial 4 and
                // cancels it. Even if serial 3's response arrives, it is discarded here.
                if (pageRequestSerials[categoryId] == requestSerial) {
                    handlePageResponse(
                        categoryId = categoryId,
                        result = result,
                        isRefresh = isRefresh,
                        isNewCity = isNewCity,
                        manager = manager,
                    )
                }
            } catch (exception: CancellationException) {
                // Cancellation is rethrown so that it ends the coroutine instead of being shown as
                // a load error.
                throw exception
            } catch (exception: Exception) {
                if (pageRequestSerials[categoryId] == requestSerial) {
                    val uiError = YumNetworkService.uniformedError(exception)
                    updateCategory(categoryId, ErrorPageFunction(isRefresh, isNewCategory, uiError))
                }
            } finally {
                if (pageRequestSerials[categoryId] == requestSerial) {
                    // Only the newest request removes the entry, because an older one would
                    // otherwise remove the job that replaced it.
                    pageLoadJobs.remove(categoryId)
                    updateExpanded(categoryId, false)
                    // Clears the flag set when the new-city load started.
                    if (isNewCity) _state.updateAndGet { it.copy(categoriesLoading = false) }
                }
            }
        }
    }

    /**
     * 处理分页数据
     */
    private fun handlePageResponse(
        categoryId: Int,
        result: PagedResponseX<EpicureRankUserCardDTO, EpicureRankExtraDTO>,
        isRefresh: Boolean,
        isNewCity: Boolean,
        manager: PagedRequestManager,
    ) {
        val newList = result.data ?: emptyList()
        // The category list is replaced only by a new-city load; a missing extra block gives no
        // categories.
        if (isRefresh && isNewCity) _state.update {
            it.copy(page = it.page.copy(categories = result.extra?.categories ?: emptyList()))
        }
        updateCategory(categoryId, AppendPageFunction(isRefresh, newList, manager))
    }

    fun updateState(
        transform: (FindUserPageState) -> FindUserPageState,
    ) {
        _state.update { state ->
            state.copy(page = transform(state.page))
        }
    }

    private fun updateCategory(
        categoryId: Int,
        transform: (FindUserCategoryPageState) -> FindUserCategoryPageState,
    ) {
        updateState { page -> PageUpdateFunction(categoryId, transform).invoke(page) as FindUserPageState }
    }

    private fun updateExpanded(keyId: Int, categoryLoading: Boolean) {
        _state.update { state ->
            val newSet = state.refreshingCategoryIndices.toMutableSet().apply {
                // A new set is built instead of changing the one in the current state, so the
                // updated state is a distinct value.
                if (categoryLoading) add(keyId) else remove(keyId)
            }
            state.copy(refreshingCategoryIndices = newSet)
        }
    }

    companion object {
        internal const val NONE = 0
    }
}
