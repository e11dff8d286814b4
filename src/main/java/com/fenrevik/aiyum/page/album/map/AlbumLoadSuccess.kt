/*
 * Applies a successful album response to the controller Activity. The DTO becomes the page view
 * model and the pin list, the header title and fast-filter bar are bound to that model, and the
 * map is finally redrawn from the pins. A null body returns before anything is touched, so earlier
 * state stays in place.
 */
package com.fenrevik.aiyum.page.album.map

import android.app.Activity
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.album.AlbumDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.page.album.component.LambdaObserver
import com.fenrevik.aiyum.page.album.create.AlbumCreateCallback
import com.fenrevik.aiyum.page.album.model.FilterItem
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel

class AlbumLoadSuccess<T : Activity>(private val response: Response<AlbumDTO>) : ThreadUtil.ActivityCallback<Activity> {

    override fun onActivity(activity: Activity) {
        val controller = activity as AlbumMapController
        val body = response.body() ?: return
        // albumState is replaced before any binding, so every observer below hangs off this new
        // model.
        val state = AlbumPageViewModel.fromDto(body)
        controller.albumState = state
        val pins = controller.convertData(body)
        // pinList is set here because adaptData at the end reads it.
        controller.pinList = pins

        val titleBinder = AlbumCreateCallback(controller.headerView, 1)
        state.title.observeForever(LambdaObserver<String> { titleBinder(it) })

        val filterView: AlbumFilterView = controller.filterView
        filterView.state = state
        val adapter: AlbumFilterAdapter = filterView.filterAdapter
        adapter.items = state.fastFilters
        // The adapter takes the filter's value once here; later selections reach the controller
        // only through the observer added below.
        adapter.selectedItem = state.selectedFastFilter.value
        adapter.notifyDataSetChanged()
        // Attach the filter adapter to the RecyclerView only once
        if (filterView.getAdapter() == null) {
            filterView.setAdapter(filterView.filterAdapter)
        }
        filterView.post(ViewActionRunnable(filterView, 0))

        val observer = MapDispatchFunction(controller, 0)
        // MapDispatchFunction kind 0 drops the first value it gets while isFirstLoad is set and
        // calls fetchAlbumDetail for each later selected filter.
        state.selectedFastFilter.observeForever(LambdaObserver<FilterItem?>(observer))

        controller.adaptData(controller.pinList, true)
    }
}
