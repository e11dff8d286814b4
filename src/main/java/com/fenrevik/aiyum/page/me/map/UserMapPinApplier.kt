/*
 * Applies the user's pin and aggregation data to the personal food map, then may show a one-time
 * unlock popup. The body replaces the activity's aggregation level and pins and rebuilds
 * aggregationsByPinId from the region, district and city lists. It then shows the plain pins
 * followed by one aggregation pin per keyed entry. The popup is considered only on the activity's
 * first load, is guarded by a stored flag and a positive publish count, and when shown starts a
 * countdown on a new main-thread handler. firstLoad is then cleared and onSuccess runs, but a null
 * body returns before either.
 */
package com.fenrevik.aiyum.page.me.map

import android.app.Activity
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.sankuai.meituan.retrofit2.Response
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.map.MapPinDTO
import com.fenrevik.aiyum.data.map.UserMapPinAggregationDTO
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.storage.UserStorage

/**
 * Applies user map pin aggregation DTO onto the activity.
 */
class UserMapPinApplier<T : Activity>(
    val response: Response<UserMapPinAggregationDTO>,
    val animate: Boolean,
    val onSuccess: (() -> Unit)?
) : ThreadUtil.ActivityCallback<Activity> {

    override fun onActivity(activity: Activity) {
        (activity as PersonalFoodMapActivity).let {
            response.let {
                val dto = it.body() ?: return
                // Read before firstLoad is cleared at the end, so the popup check sees the value
                // from before this response.
                val wasFirstLoad = activity.firstLoad
                activity.aggregationLevel = dto.aggregationLevel
                activity.pins = dto.pins.orEmpty()
                // Cleared so keys from an earlier response do not linger. Entries with a null
                // pinId are skipped in all three lists below. A pinId shared by two lists, say 7
                // in both regionList and cityList, leaves the city entry in the map but adds two
                // pins to aggregationPins.
                activity.aggregationsByPinId.clear()
                val aggregationPins = mutableListOf<MapPinDTO>()
                dto.regionList?.forEach { aggregation ->
                    aggregation.pinId?.toString()?.let { pinIdKey ->
                        activity.aggregationsByPinId[pinIdKey] = aggregation
                        aggregationPins.add(activity.toPinAggregation(aggregation))
                    }
                }
                dto.districtList?.forEach { aggregation ->
                    aggregation.pinId?.toString()?.let { pinIdKey ->
                        activity.aggregationsByPinId[pinIdKey] = aggregation
                        aggregationPins.add(activity.toPinAggregation(aggregation))
                    }
                }
                dto.cityList?.forEach { aggregation ->
                    aggregation.pinId?.toString()?.let { pinIdKey ->
                        activity.aggregationsByPinId[pinIdKey] = aggregation
                        aggregationPins.add(activity.toPinAggregation(aggregation))
                    }
                }
                activity.showPins(activity.pins + aggregationPins, animate)
                if (wasFirstLoad) {
                    val publishTotalCount = dto.publishTotalCount
                    val storage = UserStorage.INSTANCE
                    // Only a stored 1 counts as shown, and the flag is written as 1 after the
                    // popup appears, so later first loads skip it.
                    val shown = storage.getInteger("foodMapUnlockPopupShown", 0) == 1
                    if (!shown && publishTotalCount != null && publishTotalCount > 0) {
                        val popupView = FoodMapUnlockPopupView(activity).apply {
                            setUnlockStatus(1)
                            setTitleText("恭喜解锁个人美食地图")
                            screenAction = Runnable {
                                activity.requestDeferredSearchResultSheetAction()
                            }
                        }
                        val subtitle = "已成功发布${publishTotalCount}条评价"
                        val spannable = SpannableStringBuilder(subtitle)
                        val spoonCountText = publishTotalCount.toString()
                        // Bolds the count inside the subtitle: for 12 the text is "已成功发布12条评价",
                        // indexOf finds "12" at 5, and the span covers 5 to 7.
                        val start = subtitle.indexOf(spoonCountText)
                        if (start >= 0) {
                            spannable.setSpan(
                                StyleSpan(Typeface.BOLD),
                                start,
                                start + spoonCountText.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        popupView.setSubtitleSpannable(spannable)
                        // Buttons are rebuilt only when either flag is off, so updateButtons runs
                        // just when the popup is not already in single know-only mode.
                        if (!popupView.singleButton || !popupView.showKnowOnly) {
                            popupView.singleButton = true
                            popupView.showKnowOnly = true
                            popupView.updateButtons()
                        }
                        popupView.knowButton.setTextColor(
                            popupView.context.getColor(R.color.brand_highlight)
                        )
                        popupView.knowButton.setBackgroundColor(
                            popupView.context.getColor(R.color.primary_text)
                        )
                        // 创建 GradientDrawable 设置圆角（82dp）
                        val backgroundDrawable = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            // The radius is half of dp2px(82); if that returns 246 px, the corners
                            // get 123f.
                            cornerRadius = SizeUtils.dp2px(82) / 2f
                            setColor(
                                popupView.context.getColor(R.color.primary_text)
                            )
                        }
                        popupView.knowButton.background = backgroundDrawable
                        popupView.show()
                        storage.setInteger("foodMapUnlockPopupShown", 1)
                        // Any pending refresh is cancelled before refreshToken, refreshHandler and
                        // pendingRefresh are replaced. pendingRefresh is set before posting, so it
                        // names the runnable that is queued.
                        activity.cancelPendingRefresh()
                        activity.refreshToken = 5
                        activity.refreshHandler = Handler(Looper.getMainLooper())
                        activity.selectTab(popupView, activity.refreshToken)
                        val countdown = CountdownRunnable(activity, popupView)
                        activity.pendingRefresh = countdown
                        activity.refreshHandler?.postDelayed(
                            countdown,
                            1000L
                        )
                    }
                }
                activity.firstLoad = false
                onSuccess?.invoke()
            }
        }
    }
}
