/*
 * Routes one callback, chosen by kind, to the object passed as target. Each kind expects a
 * specific target and argument type and throws ClassCastException when given others. Kinds 0, 1
 * and 4 add child views with fixed dp sizes to a FlexLayoutBuilder, kind 2 applies a picked
 * location suggestion, and kind 3 feeds search bar text into its model. Kind 5 reloads the ranking
 * page, and any other kind rebuilds a throwable. Every kind returns Unit except the last, which
 * returns the rebuilt throwable or null.
 */
package com.fenrevik.aiyum.page.home.view

import android.text.Editable
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.fenrevik.aiyum.data.PersonalRankingDTO
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.locationselection.LocationSelectionActivity
import com.fenrevik.aiyum.page.map.component.SearchBarView
import com.fenrevik.aiyum.page.map.model.SearchState
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView
import com.fenrevik.aiyum.page.personalranking.PersonalRankingActivity
import com.fenrevik.aiyum.page.personalranking.BindRankingDataCoroutine
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class CallbackHandler(val target: Any?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val me = target as CityChangeAlertView
                (arg as FlexLayoutBuilder).apply {
                    // Children are added in this order, each with its own top margin and height:
                    // 28 dp over 76 dp, then 20 dp over 96 dp twice.
                    addViewChild(me.locatedText).apply {
                        setTopMargin(SizeUtils.dp(28))
                        setHeight(SizeUtils.dp(76))
                    }
                    addViewChild(me.switchButton).apply {
                        setTopMargin(SizeUtils.dp(20))
                        setHeight(SizeUtils.dp(96))
                    }
                    addViewChild(me.continueButton).apply {
                        setTopMargin(SizeUtils.dp(20))
                        setHeight(SizeUtils.dp(96))
                    }
                }
            }
            1 -> {
                val me = target as KnowYouDialog
                (arg as FlexLayoutBuilder).apply {
                    addViewChild(me.nameView)
                        .setHeight(SizeUtils.dp(42))
                    addViewChild(me.descView)
                        .setHeight(SizeUtils.dp(34))
                }
            }
            2 -> {
                val me = target as LocationSelectionActivity
                val suggestion = arg as MapV3DTOs.NearbySearchSuggestionDTO
                // The event is reported before any state changes, with an empty title when the
                // suggestion has no name.
                StatisticsReporter.reportPageEvent(
                    me, "b_yum_4hn4ar7l_mc",
                    hashMapOf<String, Any?>("title" to (suggestion.name ?: "")),
                    false,
                )
                me.selectedSuggestion = suggestion
                // The name is stored as is and may be null, even though hasSelection becomes true.
                me.selectedName = suggestion.name
                me.hasSelection = true
                val latitude = suggestion.latitude
                val longitude = suggestion.longitude
                // Without both coordinates the map does not move and currentTarget keeps its
                // previous value.
                if (latitude != null && longitude != null) {
                    val ll = LatLng(latitude, longitude)
                    me.currentTarget = ll
                    me.moveToLocation(ll, true)
                }
                me.adapter?.let { a ->
                    val newIds = suggestion.pinId.orEmpty().takeIf { it.isNotEmpty() }
                    if (newIds != a.selectedPinId) {
                        a.selectedPinId = newIds
                        a.notifyDataSetChanged()
                    }
                }
                // Runs whether or not the map moved or the list refreshed.
                me.updateBubble()
            }
            3 -> {
                val me = target as SearchBarView
                val text = (arg as? Editable)?.toString() ?: ""
                me.model?.let { m ->
                    if (me.isSettingText) {
                        me.isSettingText = false
                    } else {
                        m.queryLive.value = text
                        // Example: typing "a" sets TEXTING, and deleting back to "" sets READY.
                        // The status is written only when it changes, while the query is written
                        // on every change.
                        val newStatus = if (text.isEmpty()) SearchState.READY else SearchState.TEXTING
                        if (m.status.value != newStatus) {
                            m.status.value = newStatus
                        }
                    }
                }
            }
            4 -> {
                val me = target as ReviewCardView
                (arg as FlexLayoutBuilder).apply {
                    // Spoons are added in list order at 18 by 28 dp each, then the recommend icon
                    // is added last at 25 by 25 dp.
                    me.spoonIcons.forEach { spoon ->
                        addViewChild(spoon).apply {
                            setWidth(SizeUtils.dp(18))
                            setHeight(SizeUtils.dp(28))
                        }
                    }
                    addViewChild(me.recommendIcon).apply {
                        setWidth(SizeUtils.dp(25))
                        setHeight(SizeUtils.dp(25))
                    }
                }
            }
            5 -> {
                val me = target as PersonalRankingActivity
                // The cast only checks the type. The selected option is not passed on; the rebind
                // fetches with the model's current sort option.
                arg as PersonalRankingDTO.SortOption
                // The coroutine runs in the activity's lifecycleScope, so it is cancelled when
                // that lifecycle is destroyed.
                me.lifecycleScope.launch { BindRankingDataCoroutine(me).invoke(this) }
            }
            else -> {
                // 用给定函数重建异常，消息对不上或重建失败时返回 null
                val original = target as (Throwable) -> Throwable
                val thr = arg as Throwable
                // A null message on both sides counts as a match. The toString comparison accepts
                // a throwable built with the original as its cause, since such a throwable's
                // default message is the cause's toString().
                return runCatching { original(thr) }.getOrNull()
                    ?.takeIf { it.message == thr.message || it.message == thr.toString() }
            }
        }
        return Unit
    }
}
