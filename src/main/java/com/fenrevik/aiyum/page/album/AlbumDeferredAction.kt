/*
 * Runs one of four fixed actions chosen by kind when invoked with no arguments, casting target to
 * the type that branch needs. Kind 0 forwards to the album page's action click handler. Kind 1
 * reports a click event carrying the user's current tier. Kind 2 opens the personal food map for
 * the signed-in user, and any other kind builds and returns a styled publish button. The first
 * three branches return Unit and only the last returns a Button, so a caller that uses the result
 * must pass a kind outside 0 to 2.
 */
package com.fenrevik.aiyum.page.album

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.widget.Button
import com.fenrevik.aiyum.data.home.PersonalLevelingDTO
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.feature.CityCache
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.home.HomeFeedFragment
import com.fenrevik.aiyum.page.publish.NoteEditFragment

/**
 * 无参回调，根据 kind 分派到不同页面的操作
 */
class AlbumDeferredAction(private val target: Any, private val kind: Int) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            // A target of the wrong type for its kind throws ClassCastException here, and the same
            // holds in every other branch.
            0 -> { val b = target as AlbumActivity
                b.handleActionClick()
                Unit
            }
            1 -> { val b = target as HomeFeedFragment
                val frameData = CityCache.getFrameData()
                // Falls back to the default instance's tier when frame data or its personal level
                // is null, so the event always carries a tier value.
                val currentTier = frameData?.personalLevel?.currentTier
                    ?: PersonalLevelingDTO.defaultInstance().currentTier
                StatisticsReporter.reportClick(b, "b_yum_oju33hmv_mv", hashMapOf<String, Any>(
                    "severity_level" to currentTier.toString()
                ))
                Unit
            }
            2 -> { val b = target as Activity
                LogHelper.log("FoodMapUnlockPopupView", "跳转到个人美食地图页面")
                // A null or blank user id skips navigation entirely, and the log line is the only
                // effect.
                AccountManager.INSTANCE.getUserId()?.takeIf { it.isNotBlank() }?.let { userId ->
                    val portalLink =
                        PortalLink(PortalLink.Route.MAP_V3).apply {
                            addParam(PortalLink.QueryKey.TARGET_USER_ID, userId)
                        }
                    YumPortal.dispatch(b, portalLink.toUri())
                }
                Unit
            }
            else -> { val b = target as NoteEditFragment
                Button(b.requireContext()).apply {
                    text = "发布评价"
                    background =
                        GradientDrawable().apply {
                            // A radius of half of PUBLISH_BUTTON_HEIGHT gives the button pill-shaped ends.
                            cornerRadius = NoteEditFragment.PUBLISH_BUTTON_HEIGHT / 2f
                            setColor(context.toContextColors().primary())
                        }
                    TextStyleUtil.setTextSizeDp(this, 32)
                    setTextColor(context.toContextColors().onPrimary())
                }
            }
        }
}
