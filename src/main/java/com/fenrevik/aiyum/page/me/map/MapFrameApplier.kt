/*
 * Runs on the activity once a map frame response arrives. It builds a fresh MapSearchModel from
 * the body and wires the search sheet and shop gallery to that model and to listener objects that
 * each receive the activity. It then registers observers on the model's selected result and
 * selected pin, and last installs the tabs from the response. The model must be assigned to
 * activity.mapViewModel before any wiring, because every binding step reads it back with !!. A
 * response with a null body leaves the activity untouched.
 */
package com.fenrevik.aiyum.page.me.map

import android.app.Activity
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.data.map.MapFrameDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.operation.OperationCallback
import com.fenrevik.aiyum.page.album.create.AlbumCreateHandler
import com.fenrevik.aiyum.page.category.map.CategoryMapBinder
import com.fenrevik.aiyum.page.map.component.MapPageType
import com.fenrevik.aiyum.page.map.model.MapSearchModel
import com.fenrevik.aiyum.page.mapv3.PageActionLambda
import kotlin.jvm.internal.Ref
import com.fenrevik.aiyum.page.map.model.SearchState
import com.fenrevik.aiyum.page.poi.PageName

/**
 * Applies the map frame response onto the activity.
 */
class MapFrameApplier<T : Activity>(
    val response: Response<MapFrameDTO>
) : ThreadUtil.ActivityCallback<Activity> {

    override fun onActivity(activity: Activity) {
        (activity as PersonalFoodMapActivity).let {
            response.let {
                it.body()?.let { dto ->
                    // 初始化 ViewModel 并应用基础数据
                    activity.mapViewModel = MapSearchModel().apply {
                        applyFrame(dto)
                    }
                    // Starts empty and is handed to MapStatusObserver, so whatever that observer
                    // stores in it is kept across the listener's later calls.
                    val statusHolder = Ref.ObjectRef<SearchState>()

                    activity.apply {
                        let { _ ->
                            // 监听搜索面板状态变化
                            searchSheet.onStatusChangeListener = MapStatusObserver(statusHolder, activity)
                            searchSheet.bindModel(mapViewModel!!)
                            // 观察卡片曝光
                            shopGallery.onCardExposureListener = PoiSpoonCountTracker(activity)
                            shopGallery.onCardClickListener = { poiId, count -> PageActionLambda(activity, 1).invoke(poiId, count) }
                            shopGallery.poiDetailReferProvider = { PoiDataSupplier.INSTANCE.invoke() as PageName }
                            shopGallery.bind(mapViewModel!!, MapPageType.PERSONAL)
                            // 搜索关键字
                            searchSheet.onKeywordChangeListener = { CategoryMapBinder(activity, 4).invoke(it) }
                            // 主动触发搜索
                            searchSheet.onSearchTriggeredListener = { AlbumCreateHandler(activity, 2).invoke(it) }
                            searchSheet.onSearchResultSelectedListener = SearchResultTracker(activity)
                            // 观察底部选中
                            mapViewModel!!.selectedResult.observeForever(MapStateObserver(activity))
                            // 观察地图选中标记
                            mapViewModel!!.selectedPin.observeForever(
                                PersonalFoodMapActivity.FunctionObserver(OperationCallback(activity, 4))
                            )
                        }
                    }

                    // A null tab list becomes an empty list, so both the activity field and
                    // setTabs always get a non-null list.
                    activity.tabs = dto.tabs.orEmpty()
                    activity.tabCollectionView.setTabs(activity.tabs)
                }
            }
        }
    }
}
