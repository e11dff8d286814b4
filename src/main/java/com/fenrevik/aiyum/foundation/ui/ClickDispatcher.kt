/*
 * One click listener class serves many screens: clickType selects the handler, and dataHolder is
 * cast to the type that handler needs. The number and the holder must match, or the cast throws
 * ClassCastException. Every value outside 0 to 10 falls through to the CustomTagView case.
 */
package com.fenrevik.aiyum.foundation.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.fenrevik.aiyum.feature.CityCache
import com.fenrevik.aiyum.feature.note.NoteSource
import com.fenrevik.aiyum.feature.note.PublishTaskManager
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.addrestaurant.AddRestaurantMapActivity
import com.fenrevik.aiyum.page.albumlist.AlbumListActivity
import com.fenrevik.aiyum.page.changeavatarimage.PortraitImageActivity
import com.fenrevik.aiyum.page.home.EmptyHomeView
import com.fenrevik.aiyum.page.home.HomeFeedFragment
import com.fenrevik.aiyum.page.mapv3.component.DismissibleOverlay
import com.fenrevik.aiyum.page.mapv3.component.ImageLoadHolder
import com.fenrevik.aiyum.page.me.MeFragment
import com.fenrevik.aiyum.page.me.MePageHost
import com.fenrevik.aiyum.page.me.map.FoodMapUnlockPopupView
import com.fenrevik.aiyum.page.poi.PoiCardComponent
import com.fenrevik.aiyum.page.publish.MateSearchDialog
import com.fenrevik.aiyum.page.publish.NotePublishActivity
import com.fenrevik.aiyum.page.tastetag.CustomTagView
import kotlinx.coroutines.launch

class ClickDispatcher(
    private val dataHolder: Any?,
    private val clickType: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (clickType) {
            0 -> (dataHolder as LoadMoreView).listener?.onRetry()
            1 -> {
                val activity = dataHolder as AddRestaurantMapActivity
                // The location job is cancelled before finishing, so it does not keep running
                // after the screen closes.
                activity.locationJob?.cancel(null)
                activity.finish()
            }
            2 -> {
                val activity = dataHolder as AlbumListActivity
                // Launched in the activity's lifecycleScope, so the load is cancelled if the
                // activity is destroyed.
                activity.lifecycleScope.launch { activity.loadAlbumCategories() }
            }
            3 -> (dataHolder as PortraitImageActivity).onImageSourceSelected(0)
            4 -> {
                val holder = dataHolder as EmptyHomeView
                // A null cityId is reported as city 0.
                val cityId = CityCache.getCurrentCity().cityId?.toInt() ?: 0
                val homeFragment = holder.tracker
                // The click is reported only when a tracker is attached, but publishing below does
                // not depend on it.
                if (homeFragment != null) {
                    StatisticsReporter.reportPageEvent(homeFragment, "b_yum_0nh3n78f_mc", mapOf("city_id" to cityId), false)
                }
                val shareAction = holder.shareAction
                if (shareAction != null) {
                    val fragment: Fragment = shareAction.a_4 as HomeFeedFragment
                    val context = shareAction.b as Context
                    // The publish screen opens only when tryStartPublish returns false; when it
                    // returns true, nothing else happens here.
                    if (!PublishTaskManager.instance.tryStartPublish(context)) {
                        NotePublishActivity.start(fragment.requireActivity(), NoteSource.FEED_PLUS, null, null, null)
                    }
                }
            }
            5 -> {
                val holder = dataHolder as ImageLoadHolder
                val context = holder.context
                // Login needs an Activity, so a holder with any other kind of context ignores the
                // click.
                if (context is Activity) {
                    holder.loginController?.startLogin(context)
                }
            }
            6 -> (dataHolder as DismissibleOverlay).dismiss()
            7 -> {
                val fragment: Fragment = (dataHolder as MePageHost) as MeFragment
                // Opens the edit-personal-info page through YumPortal with a URI in the app's own
                // scheme.
                YumPortal.dispatch(fragment.context, Uri.Builder().scheme("iyum").authority("editPersonalInfo").build())
            }
            8 -> {
                val view2 = dataHolder as FoodMapUnlockPopupView
                // The click key depends on unlockStatus: 0 picks the first key, and any other
                // value picks the second. It is reported before the callback runs and the popup
                // hides.
                StatisticsReporter.submitEvent("FoodMapUnlockPopupView", "c_yum_i4scqswf", if (view2.unlockStatus == 0) "b_yum_dnar19dp_mc" else "b_yum_tz14mpzq_mc", emptyMap<String, Any?>(), true)
                view2.onGoClick?.invoke()
                view2.hide()
            }
            9 -> PoiCardComponent.handleClick(dataHolder as PoiCardComponent)
            10 -> {
                val dialog = dataHolder as MateSearchDialog
                val context = dialog.context
                if (context is Activity) {
                    (context as Activity).currentFocus?.clearFocus()
                }
                // Focus is cleared first, then the keyboard is hidden for the dialog's window.
                val imm = dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Flag 0 hides the keyboard with no extra conditions.
                imm.hideSoftInputFromWindow(dialog.rootView.windowToken, 0)
            }
            else -> (dataHolder as CustomTagView).onAddClick?.invoke()
        }
    }
}
