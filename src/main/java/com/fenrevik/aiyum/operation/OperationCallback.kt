/*
 * Dispatches on arity to one of eight single-argument actions, casting both target and value to
 * the types its branch expects, so a mismatched type makes the cast throw. Branch 0 returns a
 * Boolean test over weak references, and every other branch acts for side effects and returns
 * Unit. The branches toggle an album fast filter, fill FlexLayoutBuilder layouts, open a POI link,
 * focus a tapped map pin and flip a live photo's effect flag.
 */
package com.fenrevik.aiyum.operation

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.createBlankIcon
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.model.PoiType
import com.fenrevik.aiyum.page.album.create.AlbumCreateCallback
import com.fenrevik.aiyum.page.album.create.CoverUploadResultHandler
import com.fenrevik.aiyum.page.album.map.AlbumFilterView
import com.fenrevik.aiyum.page.album.map.AlbumFilterViewHolder
import com.fenrevik.aiyum.page.album.model.FilterItem
import com.fenrevik.aiyum.page.finduser.FindUserHeaderView
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity
import com.fenrevik.aiyum.page.photopicker.PhotoPickerActivity
import com.fenrevik.aiyum.page.photopicker.PhotoPickerItem
import com.fenrevik.aiyum.page.poi.PageName
import com.fenrevik.aiyum.page.poi.PoiCardView
import java.lang.ref.WeakReference

// Runs one of several single-argument actions on [target], selected by [arity].
class OperationCallback(
    val target: Any?,
    val arity: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (arity) {
            0 -> {
                val callback = target as FollowStatusListener
                val reference = value as WeakReference<*>
                // The result is true for a reference that points at target or whose referent has
                // been collected, so as a removeAll predicate it drops both the listener and dead
                // entries.
                reference.get() === callback || reference.get() == null
            }
            1 -> {
                val filterView = target as AlbumFilterView
                val clicked = value as FilterItem?
                val state = filterView.state
                // When the view has no state, nothing happens, and the listener is not called
                // either.
                if (state != null) {
                    val count = state.fastFilters.size
                    for (index in 0 until count) {
                        // Only holders that are currently bound are returned; positions off screen
                        // give null and are skipped.
                        val holder = filterView.findViewHolderForAdapterPosition(index) as? AlbumFilterViewHolder
                        holder?.setBorderVisible(false)
                    }

                    // Clicking the selected filter again clears the selection.
                    val previous = state.selectedFastFilter.value
                    // Keys are compared by equality. With key A selected, clicking A gives
                    // selectNew false and clears the selection, and clicking B selects B. A null
                    // click with nothing selected compares null to null, so the selection stays
                    // null.
                    val selectNew = previous?.key != clicked?.key
                    state.selectedFastFilter.value = if (selectNew) clicked else null

                    val adapter = filterView.filterAdapter
                    val filters = state.fastFilters
                    val selected = state.selectedFastFilter.value
                    adapter.items = filters
                    adapter.selectedItem = selected
                    // The adapter gets the full list and the resolved selection, then a full
                    // notifyDataSetChanged rebinds every row.
                    adapter.notifyDataSetChanged()

                    if (selectNew) {
                        try {
                            // Feedback fires only on a new selection, and any exception is
                            // swallowed so that the scroll and the listener call still run.
                            filterView.performHapticFeedback(1, 2)
                        } catch (e: Exception) {
                        }
                        if (clicked != null) {
                            // The position is looked up by key rather than by reference, and a key
                            // not in the list skips the scroll.
                            val position = state.fastFilters.indexOfFirst { it.key == clicked.key }
                            if (position >= 0) {
                                filterView.smoothScrollToPosition(position)
                            }
                        }
                    }
                    // The listener is called on every click, a deselect included, with the new
                    // selection or null.
                    filterView.filterSelectedListener?.invoke(state.selectedFastFilter.value)
                }
                Unit
            }
            2 -> {
                val header = target as FindUserHeaderView
                val flex = value as FlexLayoutBuilder
                flex.addViewChild(header.titleView)
                val touchArea = flex.addViewChild(header.questionIconTouchArea)
                val touchSize = SizeUtils.dp(44)
                touchArea.setWidthHeight(touchSize, touchSize)
                // The 44 dp square touch area is pulled 10 dp left by a negative margin, so it
                // overlaps the title.
                touchArea.setLeftMargin(-SizeUtils.dp(10))
                Unit
            }
            3 -> {
                val activity = target as MapV3Activity
                val poiId = value as String
                // The POI link is tagged with the map page name and dispatched through YumPortal
                // from this activity.
                val link = PortalLinks.poi(poiId, PageName.forMap(activity.pageName))
                YumPortal.dispatch(activity, link.toUri())
                Unit
            }
            4 -> {
                val activity = target as PersonalFoodMapActivity
                val pin = value as MapPinState?
                if (!activity.programmaticMove && pin != null) {
                    if (pin.poiType == PoiType.CLUSTER) {
                        return Unit
                    }
                    // Without a holder for this poi id, highlighting, reporting and the marker are
                    // skipped, but the camera still centres on the pin.
                    val holder = activity.markersByPoiId[pin.poi.id] as PinMarkerHolder?
                    if (holder != null) {
                        // Any earlier overlay marker is removed before the new one replaces it, so
                        // each holder keeps at most one.
                        holder.clusterMarker?.remove()
                        if (pin.highlighted.value != true) {
                            pin.highlighted.value = true
                        }
                        if (pin.selected.value != true) {
                            pin.selected.value = true
                        }
                        if (pin.poiType == PoiType.SHOP) {
                            val poiId = pin.poi.id
                            val selectedPoiId = activity.mapViewModel?.selectedPin?.value?.poi?.id
                            // The click is reported only for a shop pin that differs from the view
                            // model's selected pin, and a missing selection counts as different.
                            if (selectedPoiId != poiId) {
                                StatisticsReporter.reportClick(
                                    activity,
                                    "b_yum_s27gvgdq_mv",
                                    mapOf("button_type" to 1, "poi_id" to poiId)
                                )
                            }
                        }
                        val map = activity.map
                        val poi = pin.poi
                        // A marker with a blank icon is added to carry an always-shown info window
                        // at z-index 10000. addMarker may return null, and that null is then
                        // stored on the holder.
                        val marker = map.addMarker(
                            MarkerOptions().id(pin.poi.id)
                                .position(LatLng(poi.latitude, poi.longitude))
                                .infoWindowEnable(true)
                                .infoWindowAlwaysShow(true)
                                .infoWindowAllowOverlap(false)
                                .draggable(false)
                                .icon(createBlankIcon())
                        )
                        if (marker != null) {
                            marker.setInfoWindowZIndex(10000f)
                            marker.showInfoWindow()
                        }
                        holder.clusterMarker = marker
                        // DeferredAction(holder, 5) runs on the main thread 50 ms later, after the
                        // new marker has been stored on the holder.
                        ThreadUtil.postToMainThread(com.fenrevik.aiyum.page.edituserinfo.DeferredAction(holder, 5), 50L)
                    }
                    val poi = pin.poi
                    val update = CameraUpdateFactory.newLatLng(LatLng(poi.latitude, poi.longitude))
                    activity.animateCameraTo(update, null, null)
                }
                Unit
            }
            5 -> {
                val activity = target as PhotoPickerActivity
                val item = value as PhotoPickerItem
                // Photos are matched by id. An unknown id or a non-live photo changes nothing and
                // skips the refresh.
                val index = activity.photos.indexOfFirst { it.id == item.id }
                if (index >= 0) {
                    val photo = activity.photos[index]
                    if (photo.isLive) {
                        val updated = photo.copy(isLiveEffectEnabled = !photo.isLiveEffectEnabled)
                        activity.photos[index] = updated
                        if (activity.selectedIds.contains(updated.id)) {
                            // selectedPhotos is updated only for selected ids, so both collections
                            // hold the same flipped copy.
                            activity.selectedPhotos[updated.id] = updated
                        }
                        activity.refreshList(false)
                    }
                }
                Unit
            }
            6 -> {
                val card = target as PoiCardView
                val row = value as FlexLayoutBuilder
                val column = row.addNewFlexChild()
                column.withColumnDirection()
                column.withFlexGrowInt(1)
                column.withFlexShrinkInt(1)
                // The row gets a growing, shrinking column filled by AlbumCreateCallback(card, 5),
                // then a centred trailing row filled by CoverUploadResultHandler(card, 3).
                AlbumCreateCallback(card, 5).invoke(column)
                val trailing = row.addNewFlexChild()
                trailing.withRowDirection()
                trailing.withAlignItemsCenter()
                trailing.withAlignSelfCenter()
                CoverUploadResultHandler(card, 3).invoke(trailing)
                Unit
            }
            else -> {
                val context = target as Context
                val flex = value as FlexLayoutBuilder
                // Builds an empty-result column pushed to the end of the main axis and centred
                // across it, holding a 400 dp square image and a label 74 dp below it with a 42 dp
                // height.
                flex.withColumnDirection()
                flex.withJustifyEnd()
                flex.withAlignItemsCenter()
                val image = ImageView(context)
                image.setImageResource(com.fenrevik.aiyum.R.drawable.empty_search_result)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                val imageLayout = flex.addViewChild(image)
                val imageSize = SizeUtils.dp(400)
                imageLayout.setWidthHeight(imageSize, imageSize)
                val text = TextView(context)
                text.text = "\u6ca1\u6709\u627e\u5230\u4efb\u4f55\u7ed3\u679c"
                TextStyleUtil.applyTextStyle(text, 30, 300)
                text.setTextColor(ContextCompat.getColor(context, com.fenrevik.aiyum.R.color.primary_text))
                // The value 4 is View.TEXT_ALIGNMENT_CENTER.
                text.textAlignment = 4
                val textLayout = flex.addViewChild(text)
                textLayout.setTopMargin(SizeUtils.dp(74))
                textLayout.setHeight(SizeUtils.dp(42))
                Unit
            }
        }
    }
}
