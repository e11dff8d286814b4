/*
 * Puts four unrelated callbacks behind one Function1 and picks one by kind. Kind 0 lays out a
 * MessageBubbleView's badge and a row. Kind 1 handles a distance-type result for
 * LocationSelectionActivity. Kind 2 lays out a ReviewCardView's cover and tags. Any other kind
 * compares two PublishTaskDraft values by poiId. Each branch casts owner and value to the types it
 * expects, so a mismatched owner, kind and argument throws ClassCastException. The layout branches
 * return Unit and the last branch returns a Boolean.
 */
package com.fenrevik.aiyum.page.knowyou

import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.feature.media.LocationCallback
import com.fenrevik.aiyum.feature.note.PublishTaskDraft
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.category.map.CategoryMapInvoker
import com.fenrevik.aiyum.page.locationselection.LambdaConsumer
import com.fenrevik.aiyum.page.locationselection.LocationSelectionActivity
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView

class KnowYouLambda(val owner: Any?, val kind: Int) :
    Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val bubble = this.owner as MessageBubbleView
                val flex = value as FlexLayoutBuilder
                // The badge goes above the row, with ICON_SIZE height and a MARGIN_LARGE gap below
                // it.
                flex.addViewChild(bubble.badge).apply {
                    setAlignSelf(2)
                    setHeight(MessageItemView.ICON_SIZE)
                    setBottomMargin(MessageItemView.MARGIN_LARGE)
                }
                flex.addNewFlexChild().apply {
                    withRowDirection()
                    // The row's contents are delegated to CategoryMapInvoker with the same bubble
                    // and kind 1.
                    CategoryMapInvoker(bubble, 1).invoke(this)
                }
                Unit
            }

            1 -> {
                val locationActivity = this.owner as LocationSelectionActivity
                val distType = value as Int

                // Does nothing once the activity is finishing or destroyed, so a late call never
                // touches a dead screen.
                if (!locationActivity.isFinishing && !locationActivity.isDestroyed) {
                    // A zero or negative distType returns to Idle, and the map is re-centred on
                    // the current city only when it is ready.
                    if (distType <= 0) {
                        // 重置状态
                        locationActivity.state = LocationSelectionActivity.State.Idle
                        if (locationActivity.mapReady) locationActivity.resetToCurrentCity()
                    } else {
                        var mtLocation0 = YumLocationManager.getLastLocation()
                        // A cached fix is kept only if both coordinates are finite and they are
                        // not both exactly 0.0. For example, (0.0, 0.0) or a NaN latitude gives
                        // null, while (0.0, 12.5) is kept.
                        val mtLocation = if (mtLocation0 != null
                            && !mtLocation0.latitude.isInfinite()
                            && !mtLocation0.latitude.isNaN()
                            && !mtLocation0.longitude.isInfinite()
                            && !mtLocation0.longitude.isNaN()
                            && (mtLocation0.latitude != 0.0 || mtLocation0.longitude != 0.0)
                        ) {
                            // 有效缓存：非无穷大/NaN且非0点
                            mtLocation0!!
                        } else {
                            // 无效缓存：置null
                            null
                        }

                        // With a usable cached fix, the map moves there and suggestions refresh
                        // before the fresh fix arrives.
                        if (mtLocation != null) {
                            val latLng = LatLng(mtLocation.latitude, mtLocation.longitude)
                            locationActivity.currentTarget = latLng
                            locationActivity.enableMyLocation()
                            // 将地图视图切换到当前定位
                            locationActivity.moveToLocation(latLng, false)
                            locationActivity.applySuggestions(true)
                        }
                        // 异步获取当前定位
                        YumLocationManager.locateFromActivity(locationActivity)
                            .thenAccept(LambdaConsumer(LocationCallback(locationActivity, mtLocation, 2)))
                    }
                }
                Unit
            }

            2 -> {
                val view = this.owner as ReviewCardView
                val fl = value as FlexLayoutBuilder
                val coverSize = SizeUtils.scaled(200)
                // The cover is a fixed square of 200 scaled units at the start. The tag row after
                // it wraps and may shrink, so it gives up width and the cover keeps its size.
                fl.addViewChild(view.coverContainer).apply {
                    setWidthHeight(coverSize, coverSize)
                    alignSelfStart()
                }
                fl.addFlexChild(view.tagRow).apply {
                    withLeftMargin(SizeUtils.scaled(20))
                    withWrap()
                    withFlexShrink(1f)
                }
                Unit
            }

            else -> {
                val allRoute = this.owner as PublishTaskDraft
                val simpleAllRoute = value as PublishTaskDraft
                // Matches on poiId alone, so drafts that differ elsewhere but share a poiId count
                // as equal.
                simpleAllRoute.draft.poiId == allRoute.draft.poiId
            }
        }
    }
}
