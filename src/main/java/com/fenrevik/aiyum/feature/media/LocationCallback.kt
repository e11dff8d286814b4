/*
 * Groups three callbacks, chosen by kind, that take their inputs from the two constructor values
 * and the argument. Kind 0 runs CacheLoadSupplier asynchronously through supplyAsync and returns
 * the CompletableFuture; with no executor given, this uses the common fork-join pool. Kind 1 adds
 * a title and a 44dp touch area to a header flex layout. Any other kind applies a location result
 * to a LocationSelectionActivity, but only while that activity is alive and still searching.
 */
package com.fenrevik.aiyum.feature.media

import android.content.Context
import android.widget.TextView
import com.meituan.android.common.locate.MtLocation
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.finduser.FindUserHeaderView
import com.fenrevik.aiyum.page.locationselection.LocationSelectionActivity
import java.util.concurrent.CompletableFuture
import kotlin.math.abs

class LocationCallback(
    private val extra: Any?,
    private val extraB: Any?,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val appContext = extra as Context
                val task = extraB as String
                CompletableFuture.supplyAsync(CacheLoadSupplier(appContext, task))
            }

            1 -> {
                val owner = extra as FlexColumnLayout
                val view = extraB as FindUserHeaderView
                val root = arg as FlexLayoutBuilder
                val titleView = TextView(owner.context).apply {
                    text = "\u9e2d\u89c5\u8bda\u610f\u9080\u7ea6\u7684\u6c11\u95f4\u5bfb\u5473\u4eba"
                    TextStyleUtil.applyTextStyle(this, 26, 400)
                    setTextColor(context.toContextColors().textColor())
                }
                root.addViewChild(titleView)

                // The touch area is 44dp square. A negative 10dp left margin pulls it back toward
                // the title while keeping the large hit area.
                root.addViewChild(view.pinnedQuestionIconTouchArea).apply {
                    val touchSize = SizeUtils.dp(44)
                    setWidthHeight(touchSize, touchSize)
                    setLeftMargin(-SizeUtils.dp(10))
                }
                Unit
            }

            else -> {
                val owner = extra as LocationSelectionActivity
                val target = extraB as MtLocation?
                val location = arg as MtLocation?
                if (owner.isFinishing || owner.isDestroyed) {
                    return Unit
                }
                if (owner.state != LocationSelectionActivity.State.Searching) {
                    return Unit
                }
                // Only finite coordinates other than (0, 0) count as a real fix.
                val validLocation = location?.takeIf {
                    it.latitude.isFinite() && it.longitude.isFinite() &&
                        (it.latitude != 0.0 || it.longitude != 0.0)
                }
                // With no usable fix and no target, the search ends in Idle and the map falls back
                // to the current city if it is ready. With a target, the state is left unchanged.
                if (validLocation == null) {
                    if (target == null) {
                        owner.state = LocationSelectionActivity.State.Idle
                        if (owner.mapReady) {
                            owner.resetToCurrentCity()
                        }
                    }
                    return Unit
                }
                val success = LatLng(validLocation.latitude, validLocation.longitude)
                owner.enableMyLocation()
                // The map moves only when there is no target or the fix differs from currentTarget
                // by more than 0.0001 degrees on either axis, so latitudes 31.20000 and 31.20005
                // count as the same place.
                if (target == null || abs(success.latitude - owner.currentTarget.latitude) > 0.0001 || abs(success.longitude - owner.currentTarget.longitude) > 0.0001) {
                    owner.currentTarget = success
                    owner.moveToLocation(success, animate = false)
                    LocationSelectionActivity.notifySearch(owner, true, 2)
                }
                Unit
            }
        }
    }
}
