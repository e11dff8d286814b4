/*
 * Dispatches on caseId to one of nine unrelated callbacks for album, search header, message card,
 * location, map, photo picker and loading layouts. Each case casts receiver and the argument to
 * the types it expects, so a mismatched pair throws ClassCastException. The builder cases add
 * views to a FlexLayoutBuilder. The other cases update screen state, such as toggling a fast
 * filter, moving the map to a fix, syncing the spoon-count filter tab or preloading photo ids.
 * Case 2 hands its container on to AlbumSwitchLambda case 2. Every call returns Unit, whichever
 * branch ran.
 */
package com.fenrevik.aiyum.page.album.component

import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.meituan.android.common.locate.MtLocation
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.model.FilterItem
import com.fenrevik.aiyum.page.finduser.FindUserHeaderView
import com.fenrevik.aiyum.page.knowyou.MessageCardView
import com.fenrevik.aiyum.page.knowyou.MessageItemView
import com.fenrevik.aiyum.page.locationselection.LocationSelectionActivity
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.mapv3.component.PoiListSheet
import com.fenrevik.aiyum.page.me.map.MapPoint
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity
import com.fenrevik.aiyum.page.me.map.SpoonTabView.TabOption as FilterTypeOption
import com.fenrevik.aiyum.page.photopicker.PhotoPickerActivity
import com.fenrevik.aiyum.page.photopicker.PhotoPickerItem
import com.fenrevik.aiyum.page.photopicker.collectPreloadIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlbumBindLambda(
    @JvmField val receiver: Any,
    @JvmField val caseId: Int
) : (Any?) -> Any? {
    /**
     * Cases 0 to 7 are matched exactly, and any other caseId, negative ones included, falls to the
     * loading-indicator layout at the end.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            0 -> {
                val bar = receiver as AlbumFilterBar
                val filter = p1 as FilterItem
                // The bar must already hold a filter model, because the non-null assertion throws
                // NullPointerException when selectedFilter is null.
                val model = bar.selectedFilter!!
                // Keys are compared, so tapping the filter that is already selected posts null and
                // clears it. For example, with "A" selected, tapping "A" clears it and tapping "B"
                // selects "B".
                if (filter.key == model.selectedFastFilter.getValue()?.key) {
                    model.selectedFastFilter.postValue(null)
                } else {
                    model.selectedFastFilter.postValue(filter)
                    // Vibration only happens when a filter gets selected, not when one is cleared.
                    VibrationHelper.vibrate(-1)
                }
            }
            1 -> {
                val headerView = receiver as FindUserHeaderView
                val flex = p1 as FlexLayoutBuilder
                // With basis 0 and grow and shrink both 1, the icons split the row's free space
                // equally whatever their content size.
                headerView.tagIconList.forEachIndexed { index, imageView ->
                    val params = flex.addViewChild(imageView)
                    params.withFlexBasis(SizeUtils.dp2px(0))
                    params.withFlexGrowInt(1)
                    val shrinkParams = params.withFlexShrinkInt(1)
                    // Every icon except the last also gets a 16dp width, so with three icons only
                    // the first two get it.
                    if (index < headerView.tagIconList.lastIndex) {
                        shrinkParams.setWidth(SizeUtils.dp2px(16))
                    }
                }
            }
            2 -> {
                val view = receiver as MessageCardView
                val row = p1 as FlexLayoutBuilder
                // The container grows and shrinks to fill the row and lays its own children out
                // horizontally.
                val containerFlex = row.addFlexChild(view.container).apply {
                    withFlexGrowInt(1)
                    withFlexShrinkInt(1)
                    withRowDirection()
                }
                val padding = MessageItemView.PADDING_SMALL
                containerFlex.view.setPadding(padding, padding, padding, padding)
                // The padded container is passed on, and that case adds the card's label and title
                // views aligned to the end.
                AlbumSwitchLambda(view, 2).invoke(containerFlex)
            }
            3 -> {
                val activity = receiver as LocationSelectionActivity
                val location = p1 as MtLocation?
                if (location != null) {
                    val latLng = LatLng(location.latitude, location.longitude)
                    // currentTarget is assigned first, so the change callback, the map move and
                    // the suggestion refresh all run after it holds the new position.
                    activity.currentTarget = latLng
                    activity.onTargetChanged()
                    activity.moveToLocation(latLng, true)
                    activity.applySuggestions(true)
                }
            }
            4 -> {
                val activity = receiver as MapV3Activity
                // The panel state is only cast and never read, so any state hides both the panel
                // and the shop gallery.
                p1 as PoiListSheet.PanelState
                activity.showPanel(false)
                activity.hideShopGallery()
            }
            5 -> {
                val activity = receiver as PersonalFoodMapActivity
                val option = p1 as MapPoint
                // The MapPoint ordinal picks the tab option, and the number falls as the ordinal
                // rises. For example, ordinal 1 gives CustomOption(title, 3) and ordinal 3 gives
                // CustomOption(title, 1).
                val filterItem: FilterTypeOption = when (option.ordinal) {
                    0 -> FilterTypeOption.AllOption
                    1 -> FilterTypeOption.CustomOption(option.title, 3)
                    2 -> FilterTypeOption.CustomOption(option.title, 2)
                    3 -> FilterTypeOption.CustomOption(option.title, 1)
                    4 -> FilterTypeOption.NotRecommendedOption
                    else -> throw NoWhenBranchMatchedException()
                }
                activity.selectedFilter = filterItem

                val tabCollectionView = activity.tabCollectionView
                // Every tab whose data key is "spoonCount" gets the option, not only the first one
                // found.
                for (tabView in tabCollectionView.tabViews) {
                    if (tabView.data?.key == "spoonCount") {
                        tabView.selectOption(filterItem)
                    }
                }
                // Choosing All deselects the spoon-count tab and drops it from the activity's tab
                // list.
                if (filterItem is FilterTypeOption.AllOption) {
                    val tabCollectionView = activity.tabCollectionView
                    val target = tabCollectionView.tabViews.find { tabView ->
                        tabView.data?.key == "spoonCount"
                    }
                    if (target != null) {
                        target.tabSelected = false
                        tabCollectionView.selectedTabViews.remove(target)
                    }
                    activity.tabs = activity.tabs.filter { it.key != "spoonCount" }
                } else {
                    val tabCollectionView = activity.tabCollectionView
                    val target = tabCollectionView.tabViews.find { tabView ->
                        tabView.data?.key == "spoonCount"
                    }
                    if (target != null) {
                        if (!tabCollectionView.selectedTabViews.contains(target)) {
                            target.tabSelected = true
                            tabCollectionView.selectedTabViews.add(target)
                            tabCollectionView.scrollToTab(target)
                        }
                    }
                    // A removed spoon-count tab is restored from previousTabs and appended at the
                    // end of the list.
                    if (activity.tabs.none { it.key == "spoonCount" }) {
                        val catchTab = activity.previousTabs.filter { it.key == "spoonCount" }
                        activity.tabs = activity.tabs.toMutableList().apply {
                            addAll(catchTab)
                        }
                    }
                }
                // Pins are requested only after the filter and tabs have been updated.
                activity.requestPins(false)
                activity.hideShopGallery()
            }
            6 -> {
                val activity = receiver as PhotoPickerActivity
                val photoItem = p1 as PhotoPickerItem
                // The preload runs on the IO dispatcher, off the caller's thread.
                CoroutineScope(Dispatchers.IO).launch {
                    activity.collectPreloadIds(photoItem)
                }
            }
            7 -> {
                val titleView = receiver as TextView
                val row = p1 as FlexLayoutBuilder
                row.addViewChild(titleView)
            }
            else -> {
                // The receiver here must be a Context. The column is end-justified and centred, so
                // the 64dp by 64dp progress bar sits at the bottom centre.
                val context = receiver as Context
                val builder = p1 as FlexLayoutBuilder
                builder.withColumnDirection()
                builder.withJustifyEnd()
                builder.withAlignItemsCenter()
                val progressBar = ProgressBar(context).apply {
                    indeterminateDrawable.setTint(ContextCompat.getColor(context, R.color.secondary_text))
                }
                val params = builder.addViewChild(progressBar)
                val size = SizeUtils.dp2px(64)
                params.setWidthHeight(size, size)
            }
        }
        return Unit
    }
}
