/*
 * Routes one argument through a branch chosen by kind. Each branch casts the receiver and the
 * argument to the types it expects. Most branches return Unit; kind 6 returns a Boolean and the
 * fallback returns a new Throwable. The branches handle an image upload result, a filter pick on
 * the album map, two flex layouts, a search bar redrawn from its model, a shop-only pin list, an
 * author id check and reflective throwable construction. A receiver or argument of the wrong type
 * fails its cast with ClassCastException.
 */
package com.fenrevik.aiyum.page.addrestaurant

import android.util.Log
import android.view.View
import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.feature.media.VenusResponseData
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.portal.PortalRunnable
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.model.PoiType
import com.fenrevik.aiyum.page.album.AlbumViewConfigLambda
import com.fenrevik.aiyum.page.album.map.AlbumMapController
import com.fenrevik.aiyum.page.album.model.FilterItem
import com.fenrevik.aiyum.page.citysearch.PageEventFunction
import com.fenrevik.aiyum.page.home.PoiCardFragment
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.map.component.MapPoiAdapter
import com.fenrevik.aiyum.page.map.component.SearchBarView
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.map.model.SearchState
import java.lang.reflect.Constructor

/**
 * Single-argument function dispatching on kind: image upload result, album filter selection,
 * flex layouts, search bar state, shop pin filtering, author matching and exception construction.
 */
class AddRestaurantHandler(
    val receiver: Any,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        // Kinds 0 to 6 each have their own branch; any other value, negative ones included, falls
        // through to the reflective constructor branch.
        return when (kind) {
            0 -> {
                val activity = receiver as YumAddRestaurantActivity
                val response = p1 as VenusResponseData?
                val imageUrl = response?.processedLink()
                if (imageUrl != null) {
                    Log.d("YumAddRestaurant", "Image upload success: $imageUrl")
                } else {
                    LogHelper.log("YumAddRestaurant", "Image upload failed: response is null")
                }
                // Runs in both outcomes, so PortalRunnable kind 1 is built with the activity and
                // imageUrl, null on failure, and run on the UI thread.
                ThreadUtil.runOnUiThread(PortalRunnable(activity, imageUrl, 1))
                Unit
            }
            1 -> {
                val controller = receiver as AlbumMapController
                val item = p1 as FilterItem
                // Cleared first, so no pin stays selected while album detail for the chosen item
                // is fetched.
                controller.selectedPin = null
                controller.fetchAlbumDetail(item)
                Unit
            }
            2 -> {
                val fragment = receiver as PoiCardFragment
                val flexLayoutBuilder = p1 as FlexLayoutBuilder
                // The cover is a fixed 212 by 212 dp square, with size and margins set on the
                // child item the builder returns.
                val coverItem = flexLayoutBuilder.addViewChild(fragment.coverView)
                coverItem.setWidth(SizeUtils.dp(212))
                coverItem.setHeight(SizeUtils.dp(212))
                coverItem.setTopMargin(SizeUtils.dp(2))
                coverItem.setLeftMargin(SizeUtils.dp(30))
                // Grow and shrink of 1 let the content take whatever width the cover and margins
                // leave; its 212 dp height and 2 dp top margin match the cover so the two line up.
                val contentItem = flexLayoutBuilder.addFlexChild(fragment.contentLayout)
                contentItem.withFlexGrowInt(1)
                contentItem.withFlexShrinkInt(1)
                contentItem.withTopMargin(SizeUtils.dp(2))
                contentItem.withHeight(SizeUtils.dp(212))
                contentItem.withLeftMargin(SizeUtils.dp(20))
                contentItem.withRightMargin(SizeUtils.dp(20))
                Unit
            }
            3 -> {
                val dialog = receiver as KnowYouDialog
                val flexLayoutBuilder = p1 as FlexLayoutBuilder
                // A nested row with its buttons pushed to both edges, padded 46 dp at the sides,
                // and then filled by PageEventFunction kind 1.
                val buttonsFlex = flexLayoutBuilder.addNewFlexChild()
                buttonsFlex.withRowDirection()
                buttonsFlex.withJustifySpaceBetween()
                buttonsFlex.withHorizontalPadding(SizeUtils.dp(46))
                buttonsFlex.withTopPadding(SizeUtils.dp(4))
                buttonsFlex.withBottomPadding(SizeUtils.dp(30))
                val buttonsInit = PageEventFunction(dialog, 1)
                buttonsInit.invoke(buttonsFlex)
                // The action button's 46 dp side margins match the button row's side padding; its
                // remaining setup comes from AlbumViewConfigLambda kind 4.
                val actionsFlex = flexLayoutBuilder.addFlexChild(dialog.actionButton)
                actionsFlex.withHorizontalMargin(SizeUtils.dp(46))
                actionsFlex.withColumnDirection()
                actionsFlex.withHorizontalPadding(SizeUtils.dp(30))
                val actionsInit = AlbumViewConfigLambda(dialog, 4)
                actionsInit.invoke(actionsFlex)
                Unit
            }
            4 -> {
                val bar = receiver as SearchBarView
                val state = p1 as SearchState?
                val s = bar.model ?: return Unit
                // Every listed state sets the visibility of all six views, so the bar's look
                // depends only on the current status; an unmatched status leaves the views as they
                // were.
                when (s.status.value) {
                    SearchState.STANDBY -> {
                        // Standby shows only the placeholder and the left separator, with no edit
                        // field or buttons.
                        bar.placeholderText.visibility = View.VISIBLE
                        bar.leftSeparator.visibility = View.VISIBLE
                        bar.searchEdit.visibility = View.GONE
                        bar.clearButton.visibility = View.GONE
                        bar.rightSeparator.visibility = View.GONE
                        bar.searchButton.visibility = View.GONE
                    }
                    // TEXTING and COMPLETE show the same views. Only COMPLETE hides the keyboard.
                    SearchState.TEXTING -> {
                        bar.placeholderText.visibility = View.GONE
                        bar.leftSeparator.visibility = View.GONE
                        bar.searchEdit.visibility = View.VISIBLE
                        bar.clearButton.visibility = View.VISIBLE
                        bar.rightSeparator.visibility = View.VISIBLE
                        bar.searchButton.visibility = View.VISIBLE
                        bar.searchButton.isClickable = true
                        bar.searchButton.setTextColor(ColorExtensions.toContextColors(bar.searchButton.context).enabledColor())
                    }
                    // While selecting, the edit field and clear button stay; the search button and
                    // its separator are hidden and the keyboard is closed.
                    SearchState.SELECTING -> {
                        bar.placeholderText.visibility = View.GONE
                        bar.leftSeparator.visibility = View.GONE
                        bar.searchEdit.visibility = View.VISIBLE
                        bar.clearButton.visibility = View.VISIBLE
                        bar.rightSeparator.visibility = View.GONE
                        bar.searchButton.visibility = View.GONE
                        bar.keyboard.hideKeyboard()
                    }
                    // READY (nothing typed yet) keeps the search button visible but not clickable,
                    // in the disabled color, and hides the clear button.
                    SearchState.READY -> {
                        bar.placeholderText.visibility = View.GONE
                        bar.leftSeparator.visibility = View.GONE
                        bar.searchEdit.visibility = View.VISIBLE
                        bar.clearButton.visibility = View.GONE
                        bar.rightSeparator.visibility = View.VISIBLE
                        bar.searchButton.visibility = View.VISIBLE
                        bar.searchButton.isClickable = false
                        bar.searchButton.setTextColor(ColorExtensions.toContextColors(bar.searchButton.context).disabledColor())
                        // Posted to the edit field's queue, so the focus request runs after this
                        // update has made the field visible.
                        bar.searchEdit.post { bar.searchEdit.requestFocus() }
                    }
                    SearchState.COMPLETE -> {
                        bar.placeholderText.visibility = View.GONE
                        bar.leftSeparator.visibility = View.GONE
                        bar.searchEdit.visibility = View.VISIBLE
                        bar.clearButton.visibility = View.VISIBLE
                        bar.rightSeparator.visibility = View.VISIBLE
                        bar.searchButton.visibility = View.VISIBLE
                        bar.searchButton.isClickable = true
                        bar.searchButton.setTextColor(ColorExtensions.toContextColors(bar.searchButton.context).enabledColor())
                        bar.keyboard.hideKeyboard()
                    }
                    else -> {}
                }
                Unit
            }
            5 -> {
                val adapter = receiver as MapPoiAdapter
                @Suppress("UNCHECKED_CAST")
                val pins = p1 as List<MapPinState>
                // Only SHOP pins reach the adapter. For example, five pins of which two are shops
                // give a two-item list, and an input that is empty or has no shops clears the
                // adapter.
                val shopPins = pins.filter { it.poiType == PoiType.SHOP }
                adapter.poiItems = shopPins
                // The whole list is replaced, so a full rebind is signalled instead of per-item
                // changes.
                adapter.notifyDataSetChanged()
                Unit
            }
            6 -> {
                val author = receiver as AuthorInfoDTO
                val userInfo = p1 as AuthorInfoDTO
                // Kotlin == compares with equals and is null-safe, so two null ids count as a
                // match.
                userInfo.yumUserId == author.yumUserId
            }
            else -> {
                val ctor = receiver as Constructor<*>
                val e = p1 as Throwable
                // The throwable is the constructor's only argument. An exception thrown inside the
                // constructor arrives wrapped in InvocationTargetException, and a result that is
                // not a Throwable fails the cast.
                ctor.newInstance(e) as Throwable
            }
        }
    }
}
