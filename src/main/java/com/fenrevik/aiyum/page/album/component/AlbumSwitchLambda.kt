/*
 * Dispatches on caseId to one of seven callbacks that update album filter chips, the create-album
 * screen, message cards, map search panels, the photo picker, POI cards and tag deep links. As
 * with AlbumBindLambda, each case casts receiver and the argument to fixed types, so a mismatched
 * pair throws ClassCastException. Case 2 lays out the container that AlbumBindLambda case 2 passes
 * in, and case 5 passes its description flex on to AlbumFlexLambda case 8. Every call returns
 * Unit.
 */
package com.fenrevik.aiyum.page.album.component

import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.view.View
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle as setFontWeight
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.AlbumFlexLambda
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity
import com.fenrevik.aiyum.page.album.model.FilterItem
import com.fenrevik.aiyum.page.knowyou.MessageCardView
import com.fenrevik.aiyum.page.knowyou.MessageItemView
import com.fenrevik.aiyum.page.map.component.MapComponent
import com.fenrevik.aiyum.page.map.model.SearchState
import com.fenrevik.aiyum.page.photopicker.PhotoPickerActivity
import com.fenrevik.aiyum.page.photopicker.PhotoPickerItem
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.tagcollection.TagCollectionActivity

class AlbumSwitchLambda(
    @JvmField val receiver: Any,
    @JvmField val caseId: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            0 -> {
                val bar = receiver as AlbumFilterBar
                // A null filter matches only items whose own key is null, so passing null normally
                // deselects every chip.
                val filter = p1 as FilterItem?
                bar.items.forEach {
                    val isSelected = it.item?.key == filter?.key
                    // Font weight and background change only when the selection state flips, so a
                    // chip is never run through the same transition twice.
                    if (isSelected != it.selectedState) {
                        it.selectedState = isSelected
                        if (it.selectedState) {
                            it.label.setFontWeight(500)
                            (it.background as TransitionDrawable).startTransition(0)
                        } else {
                            it.label.setFontWeight(300)
                            (it.background as TransitionDrawable).reverseTransition(0)
                        }
                    }
                    if (isSelected) {
                        bar.scrollView.post {   // 当布局发生变化后，选中的放到中间
                            val itemLeft = it.left
                            val itemRight = it.right
                            val viewWidth = bar.scrollView.width
                            val screenCenter = viewWidth / 2
                            // For example, with a 400px scroll view and an item from 500 to 600,
                            // the item centre is 550 and distance is 200 minus 550, which is -350.
                            // Scrolling to x=350 then puts the item centre at 200, the middle of
                            // the view.
                            val itemCenter = itemLeft + (itemRight - itemLeft) / 2
                            val distance = screenCenter - itemCenter
                            bar.scrollView.smoothScrollTo(-distance, 0)
                        }
                    }
                }
            }
            1 -> {
                val activity = receiver as AlbumCreateActivity
                // The Int argument is only cast and is otherwise ignored.
                p1 as Int
                val navBar = activity.navBar
                // 设置成键盘模式
                navBar.setKeyboardMode(true)
                activity.actionButton.visibility = View.GONE
            }
            2 -> {
                val view = receiver as MessageCardView
                val bubble = p1 as FlexLayoutBuilder
                bubble.addViewChild(view.labelView).alignSelfEnd()
                val contentParams = bubble.addViewChild(view.titleView)
                contentParams.setHeight(MessageItemView.LINE_HEIGHT)
                contentParams.alignSelfEnd()
            }
            3 -> {
                val component = receiver as MapComponent
                val state = p1 as SearchState?
                when (component.searchModel.status.getValue()) {
                    SearchState.STANDBY -> component.searchView.visibility = View.GONE
                    SearchState.READY -> {
                        if (component.searchView.visibility == View.GONE) {
                            component.searchView.visibility = View.VISIBLE
                        }
                        component.sectionContainer.visibility = View.VISIBLE
                        component.resultContainer.visibility = View.GONE
                    }

                    // TEXTING and SELECTING set the same visibilities: results are shown and
                    // suggestions are hidden.
                    SearchState.TEXTING -> {
                        if (component.searchView.visibility == View.GONE) {
                            component.searchView.visibility = View.VISIBLE
                        }
                        component.sectionContainer.visibility = View.GONE
                        component.resultContainer.visibility = View.VISIBLE
                    }


                    SearchState.SELECTING -> {
                        if (component.searchView.visibility == View.GONE) {
                            component.searchView.visibility = View.VISIBLE
                        }
                        component.sectionContainer.visibility = View.GONE
                        component.resultContainer.visibility = View.VISIBLE
                    }

                    SearchState.COMPLETE -> {
                        component.searchView.visibility = View.GONE
                    }

                    else -> Unit
                }
                // The listener gets the argument, which must be non-null: a null state throws
                // NullPointerException even though the cast above allows it.
                component.onStatusChangeListener?.invoke(state!!)
            }
            4 -> {
                val activity = receiver as PhotoPickerActivity
                val photoItem = p1 as PhotoPickerItem
                // Availability is checked only while fast scroll is hidden.
                if (!activity.fastScrollVisible) {
                    activity.checkPhotoAvailable(photoItem)
                }
            }
            5 -> {
                val cardView = receiver as PoiCardView
                val titleFlex = p1 as FlexLayoutBuilder
                // The title is fixed at 120dp by 30dp.
                val titleParams = titleFlex.addViewChild(cardView.titleView)
                titleParams.setHeight(SizeUtils.dp2px(30))
                titleParams.setWidth(SizeUtils.dp2px(120))
                val descriptionFlex = titleFlex.addFlexChild(cardView.pinnedDescriptionView).apply {
                    withColumnDirection()
                    withWidth(-1)
                    withHeight(SizeUtils.dp2px(44))
                    withTopMargin(SizeUtils.dp2px(16))
                    withAlignItemsCenter()
                }
                // This runs after the description flex has its direction, size, margin and
                // alignment set.
                AlbumFlexLambda(cardView, 8).invoke(descriptionFlex)
            }
            else -> {
                // Any caseId outside 0 to 5 lands here and requires a TagCollectionActivity
                // receiver.
                val activity = receiver as TagCollectionActivity
                val link = p1 as String?
                val deepLink = link?.takeIf(String::isNotBlank)
                if (deepLink != null) YumPortal.dispatch(activity, Uri.parse(deepLink))
                else if (activity.tagName.isNotBlank()) {
                    val uri = Uri.Builder()
                            .scheme("iyum")
                            .authority("categoryRecommenderIntro")
                            .appendQueryParameter("tagName", activity.tagName)
                            .build()
                    YumPortal.dispatch(activity, uri)
                }
            }
        }
        return Unit
    }
}
