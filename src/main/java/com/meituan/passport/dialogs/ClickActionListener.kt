/*
 * Routes one View.OnClickListener to one of fifteen handlers chosen by the integer action, and
 * casts the untyped target to the type that handler needs. Each branch works through the cast
 * object: dialogs pass the click to their own listeners, views call their own methods, and some
 * branches first read state such as the last known location or an adapter's list. If a target is
 * paired with the wrong action, a ClassCastException is thrown at click time, not at construction.
 * Any action outside 0 to 13 falls to the else branch and finishes the activity.
 */
package com.meituan.passport.dialogs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.meituan.passport.exception.babel.LoginBiReporter
import com.meituan.passport.login.fragment.CheckOtherLoginClickAction
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment
import com.sankuai.meituan.mapsdk.maps.CameraUpdate
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.fenrevik.aiyum.feature.privacy.YumLocationManager
import com.fenrevik.aiyum.feature.share.ShareChannel
import com.fenrevik.aiyum.feature.share.ShareDialog
import com.fenrevik.aiyum.page.album.create.component.AlbumTextField
import com.fenrevik.aiyum.page.albumlist.AlbumCardView
import com.fenrevik.aiyum.page.comment.CommentView
import com.fenrevik.aiyum.page.edituserinfo.HometownSelectView.HometownAdapter.HometownViewHolder
import com.fenrevik.aiyum.page.home.PoiCardFragment
import com.fenrevik.aiyum.page.home.view.CityChangeAlertView
import com.fenrevik.aiyum.page.home.view.CityDetailTask
import com.fenrevik.aiyum.page.map.component.MapPoiCardView
import com.fenrevik.aiyum.page.me.map.CameraAnimationCallback
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity
import com.fenrevik.aiyum.page.personalranking.PersonalRankingTitleBar
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.poi.dish.RecommendDishActivity

/**
 * Click listener shared by several views; [action] selects which handler runs for [target].
 */
class ClickActionListener(
    val target: Any,
    val action: Int
) : View.OnClickListener {
    /**
     * No state is kept between clicks, so every click repeats the same cast and dispatch for the
     * stored pair.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val dialog = target as ConfirmDialog
                // The positive listener runs before the confirm callback, and either one is
                // skipped when null.
                dialog.positiveListener?.onClick(v)
                dialog.callback?.onConfirm()
            }
            1 -> {
                val fragment = target as DynamicAccountLoginFragment
                // The other login types of the entered number are asked for; their dialog follows.
                CheckOtherLoginClickAction(fragment).onClick(v)
                // The report runs after the switch action starts, with a fixed mode key and the
                // button's label text.
                LoginBiReporter.reportSwitchLoginTypeBtn("dynamic", "使用其他方式登录")
            }
            2 -> {
                val dialog = target as ShareDialog
                // Acts as if the copy channel had been picked from the share items.
                dialog.onItemClick(ShareChannel.COPY)
            }
            3 -> {
                val field = target as AlbumTextField
                field.editText.requestFocus()
            }
            4 -> {
                val view = target as AlbumCardView
                // Nothing happens when the card has no album, and the delegate is also optional.
                view.album?.let { album ->
                    view.delegate?.onItemClick(view, album)
                }
            }
            5 -> {
                val view = target as CommentView
                view.openProfile()
            }
            6 -> {
                val viewHolder = target as HometownViewHolder
                val adapterPosition = viewHolder.getAdapterPosition()
                // NO_POSITION means the holder has no valid adapter position, so the click is
                // ignored instead of indexing with -1.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // The item is read before the list is cleared, because after clear() the index
                    // would no longer point at it.
                    val dto = viewHolder.getAdapter().selectView.hometowns[adapterPosition]
                    viewHolder.getAdapter().selectView.hometowns.clear()
                    // The whole list is emptied and redrawn before the listener hears of the
                    // chosen item.
                    viewHolder.getAdapter().notifyDataSetChanged()
                    viewHolder.getAdapter().selectView.selectedListener?.onHometownSelected(dto)
                }
            }
            7 -> {
                val f = target as PoiCardFragment
                val poi = f.poiCard
                // Without a bound POI the click does nothing.
                if (poi != null) {
                    f.actionListener.onWishClick(poi)
                }
            }
            8 -> {
                val alert = target as CityChangeAlertView
                val city = alert.currentCity
                // With no current city, nothing is logged and the alert stays open.
                if (city != null) {
                    alert.logger.log(
                        StringBuilder("stay button tapped, currentCity: ").append(city.cityName)
                            .toString()
                    )
                    // The dismiss call is given a CityDetailTask built from this alert and the
                    // city.
                    alert.dismiss(CityDetailTask(alert, city))
                }
            }
            9 -> {
                val command = target as Runnable
                command.run()
            }
            10 -> {
                val cardView = target as MapPoiCardView
                cardView.navigateToPoi()
            }
            11 -> {
                val mapActivity = target as PersonalFoodMapActivity
                val location = YumLocationManager.getLastLocation()
                // Without a last known location the click does nothing and the relocate button
                // stays visible.
                if (location != null) {
                    mapActivity.relocateButton.setVisibility(View.GONE)
                    val lastLocation = LatLng(location.latitude, location.longitude)
                    // The selected pin is cleared before the camera starts to move.
                    mapActivity.mapViewModel?.selectPin(null, true)
                    // 13f is the zoom level passed with the last location.
                    val update: CameraUpdate = CameraUpdateFactory.newLatLngZoom(lastLocation, 13f)
                    mapActivity.animateCameraTo(update, 200, CameraAnimationCallback(mapActivity))
                }
            }
            12 -> {
                val titleBar = target as PersonalRankingTitleBar
                titleBar.onShareButtonClickedListener?.invoke()
            }
            13 -> {
                val poiCardView = target as PoiCardView
                poiCardView.updateStyle()
            }
            else -> {
                // Every action number not matched above lands here, so the target must then be a
                // RecommendDishActivity.
                val activity = target as RecommendDishActivity
                activity.finish()
            }
        }
    }
}
