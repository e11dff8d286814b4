/*
 * Dispatches a click to one action chosen by the integer type, casting target to the class that
 * branch expects; types 0 to 12 have branches and any other value goes to the SearchHistoryView
 * branch. Most branches forward to a single call on the target. A few do more work: reading the
 * user's tier from the city cache for a statistics event, building a category-map portal link from
 * ranking data, persisting a closed-tip flag, or resetting view state before a refresh.
 */
package com.meituan.android.yoda.fragment.face

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.meituan.passport.dialogs.BottomDialogFragment
import com.fenrevik.aiyum.app.EntryActivity
import com.fenrevik.aiyum.data.home.PersonalLevelingDTO
import com.fenrevik.aiyum.feature.CityCache
import com.fenrevik.aiyum.feature.taste.TasteTestNavigator
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
import com.fenrevik.aiyum.page.category.map.CategoryMapController
import com.fenrevik.aiyum.page.home.SearchClickListener
import com.fenrevik.aiyum.page.home.view.HomeTopBarView
import com.fenrevik.aiyum.page.personalranking.PersonalRankingActivity
import com.fenrevik.aiyum.page.publish.NoteDraftListActivity
import com.fenrevik.aiyum.page.poi.PoiCardComponent
import com.fenrevik.aiyum.page.publish.DishSuggestBar
import com.fenrevik.aiyum.page.citysearch.CitySearchView
import com.fenrevik.aiyum.page.comment.CommentItemView
import com.fenrevik.aiyum.page.message.MessageViewHolder
import com.fenrevik.aiyum.page.search.SearchHistoryView
import java.util.HashMap

class FaceClickListener(
    @JvmField val target: Any,
    @JvmField val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val faceVerifyFragment = target as FaceVerifyFragment
                // Posting defers the fragment action until after the current click handling
                // finishes.
                faceVerifyFragment.contentView.post(FragmentActionRunnable(faceVerifyFragment, 0))
            }

            1 -> {
                val bottomDialogFragment = target as BottomDialogFragment
                bottomDialogFragment.animateDismiss()
            }

            2 -> {
                val entryActivity = target as EntryActivity
                entryActivity.startBackgroundInit()
            }

            3 -> {
                val addRestaurantActivity = target as YumAddRestaurantActivity
                // The text may be null, and clearing is skipped then. The three updates run after
                // clearing, so they see the emptied field.
                addRestaurantActivity.addressEditText.text?.clear()
                addRestaurantActivity.updatePlaceholders()
                addRestaurantActivity.updateAddressCount()
                addRestaurantActivity.updateAddressClearButton()
            }

            4 -> {
                val categoryMapController = target as CategoryMapController
                // The camera is fitted to the pins, then the visible locate control switches from
                // the POI button to the self button.
                categoryMapController.moveCameraToBounds(categoryMapController.pinList)
                categoryMapController.locatePoiButton.visibility = View.GONE
                categoryMapController.locateSelfButton.visibility = View.VISIBLE
            }

            5 -> {
                val citySearchView = target as CitySearchView
                // The safe cast means a service that is not an InputMethodManager simply does
                // nothing; flags 0 hides the keyboard unconditionally.
                val systemService = citySearchView.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                (systemService as? InputMethodManager)
                    ?.hideSoftInputFromWindow(citySearchView.searchBar.windowToken, 0)
            }

            6 -> {
                val commentItemView = target as CommentItemView
                commentItemView.openProfilePortal()
            }

            7 -> {
                val homeTopBarView = target as HomeTopBarView
                // Nothing happens without a listener, and a listener that is not a
                // SearchClickListener throws at the cast below.
                if (homeTopBarView.listener != null) {
                    val cityCache = CityCache.getFrameData()
                    cityCache?.personalLevel?.enabled
                    val searchClickListener = homeTopBarView.listener as SearchClickListener
                    val activity = searchClickListener.fragment.activity
                    if (activity != null) {
                        // When the fragment has no activity, navigation is skipped but the
                        // statistics event is still reported.
                        TasteTestNavigator.launch(activity, ActionRunnable(activity, 6))
                    }
                    val cityCache2 = CityCache.getFrameData()
                    val defaultInstance = PersonalLevelingDTO.defaultInstance()
                    // The default tier is kept when the cache, its personalLevel or currentTier is
                    // null; a cached tier of 3 is sent as "3".
                    var currentTier: Int = defaultInstance.currentTier
                    if (cityCache2 != null) {
                        val personalLevel = cityCache2.personalLevel
                        if (personalLevel != null) {
                            val tier = personalLevel.currentTier
                            if (tier != null) {
                                currentTier = tier
                            }
                        }
                    }
                    val map = HashMap<String, Any?>()
                    map["severity_level"] = currentTier.toString()
                    StatisticsReporter.reportPageEvent(
                        searchClickListener.fragment,
                        "b_yum_oju33hmv_mc",
                        map as MutableMap<String, Any>,
                        false
                    )
                }
            }

            8 -> {
                val messageViewHolder = target as MessageViewHolder
                val messageClickListener = messageViewHolder.listener
                // Both the listener and messageItem must be set, and messageItem is read again for
                // the call.
                if (messageClickListener != null && messageViewHolder.messageItem != null) {
                    messageClickListener.onPoiClick(messageViewHolder.messageItem!!)
                }
            }

            9 -> {
                val personalRankingActivity = target as PersonalRankingActivity
                // This event is reported on every click, before the ranking id is checked.
                StatisticsReporter.reportPageEvent(
                    personalRankingActivity,
                    "b_yum_ydfbse07_mc",
                    emptyMap(),
                    true
                )
                val ranking = personalRankingActivity.model.rankingData
                // A missing ranking or id becomes "", and then no navigation happens.
                val rankId = ranking?.id ?: ""
                if (rankId.isNotEmpty()) {
                    val portalLink = PortalLink(PortalLink.Route.CATEGORY_MAP)
                    portalLink.addParam(PortalLink.QueryKey.RANK_ID, rankId)
                    portalLink.addParam(PortalLink.QueryKey.FROM_PERSONAL_RANKING, "true")
                    YumPortal.dispatch(
                        personalRankingActivity,
                        portalLink.toUri()
                    )
                }
            }

            10 -> {
                PoiCardComponent.handleClick(target as PoiCardComponent)
            }

            11 -> {
                val noteDraftListActivity = target as NoteDraftListActivity
                noteDraftListActivity.logger.log("close tip")
                // The flag is stored before refreshVisibility runs, so a refresh that reads it
                // sees the tip as closed.
                UserStorage.INSTANCE.setBoolean("noteDraftListTipClosed", true)
                noteDraftListActivity.refreshVisibility()
            }

            12 -> {
                (target as DishSuggestBar).listener?.onMoreDishesClick()
            }

            else -> {
                val searchHistoryView = target as SearchHistoryView
                // Both flags are reset before updateDeleteMode and refreshHistory run, so those
                // calls see the collapsed, non-deleting state.
                searchHistoryView.deleteMode = false
                searchHistoryView.expanded = false
                searchHistoryView.updateDeleteMode()
                searchHistoryView.refreshHistory()
            }
        }
    }
}
