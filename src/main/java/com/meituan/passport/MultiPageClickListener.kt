/*
 * Handles clicks for several unrelated screens in one listener: the constructor's `type` chooses
 * one of twelve branches (0 through 10 plus else), and `target` is cast to that branch's class, so
 * a wrong pairing throws ClassCastException when clicked. Branches report analytics and navigate,
 * dismiss a dialog or panel, or forward to a nullable listener or delegate on the target, doing
 * nothing when it is absent. No state is held across clicks.
 */
package com.meituan.passport

import android.view.View
import com.meituan.passport.exception.babel.LoginBiReporter
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment
import com.meituan.passport.utils.StatisticsReporter
import com.meituan.passport.utils.Utils
import com.sankuai.meituan.navigation.Navigator
import com.fenrevik.aiyum.app.MainActivity
import com.fenrevik.aiyum.feature.share.ShareDialog
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.page.album.AlbumActivity
import com.fenrevik.aiyum.page.album.PoiOrderDialog
import com.fenrevik.aiyum.page.album.model.AlbumMode
import com.fenrevik.aiyum.page.album.map.AlbumMapController
import com.fenrevik.aiyum.page.message.MessageViewHolder
import com.fenrevik.aiyum.page.personalranking.SortHeaderView
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.poi.PoiTagPanel
import com.fenrevik.aiyum.page.poi.dish.DishListComponent

// Shared click listener; `type` selects which screen's click action runs on `target`.
class MultiPageClickListener(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val handler = target as LoginActivity.LoginDialogHandler
                StatisticsReporter.reportClick(handler, "b_group_6ggaw7e8_mc", "c_group_e84oft53", null)
                LoginBiReporter.reportCloseAndBackDefault("返回", "账号密码登录")
                // Steps back one destination in the activity's navigation host instead of
                // cancelling login.
                Navigator.from(handler.activity.navHost).navigateUp()
                return
            }
            1 -> {
                val fragment = target as DynamicAccountLoginFragment
                StatisticsReporter.reportClick(fragment, "b_group_z8kzlyr3_mc", "c_ph4yzc83")
                // This branch only reports the click and hides the soft keyboard; no navigation
                // follows.
                Utils.hideSoftInput(fragment)
                return
            }
            2 -> {
                YumPortal.open(target as MainActivity, "iyum://dev")
                return
            }
            3 -> {
                (target as ShareDialog).dismissWithAnimation()
                return
            }
            4 -> {
                val activity = target as AlbumActivity
                // Comment input opens only in VIEWING mode; a null view model or any other mode
                // makes the click a no-op.
                if (activity.viewModel?.mode == AlbumMode.VIEWING) {
                    activity.showCommentInput("评论")
                }
                return
            }
            5 -> {
                (target as PoiOrderDialog).dismiss()
                return
            }
            6 -> {
                val controller = target as AlbumMapController
                // Fits the map to all current pins, then swaps the locate buttons so the
                // self-locate one shows and the POI one hides.
                controller.fitBoundsToPins(controller.pinList)
                controller.locatePoiButton.visibility = View.GONE
                controller.locateSelfButton.visibility = View.VISIBLE
                return
            }
            7 -> {
                val holder = target as MessageViewHolder
                val item = holder.messageItem
                // Messages of type 9 do not react to this click.
                if (holder.listener != null && item != null && item.messageType.toInt() != 9) {
                    // The non-null assertions rely on the null checks of the same fields in the
                    // condition above.
                    holder.listener!!.onFollowClick(holder.messageItem!!)
                }
                return
            }
            8 -> {
                val callback = (target as SortHeaderView).orderButtonListener
                callback?.invoke()
                return
            }
            9 -> {
                val clearListener = (target as PoiTagPanel).onDismissListener
                // The dismiss listener runs before the panel is dismissed; the earlier cast
                // smart-casts `target`, so `target.dismiss()` is a PoiTagPanel call.
                clearListener?.invoke()
                target.dismiss()
                return
            }
            10 -> {
                (target as PoiCardView).delegate?.openGallery()
                return
            }
            else -> {
                val component = target as DishListComponent
                val dish = component.dish
                // A click with no bound dish does nothing.
                if (dish != null) {
                    component.listener?.onImageClick(dish)
                }
                return
            }
        }
    }
}
