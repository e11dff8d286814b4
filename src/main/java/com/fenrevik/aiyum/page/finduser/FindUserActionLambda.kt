/*
 * Implements one (Any?) -> Any? callback that switches on an integer kind and casts the stored
 * target and the input to whatever that branch expects. Kinds 0, 1, 2 and 5 take a
 * FlexLayoutBuilder and add the target's views as flex children with sizes, margins and alignment.
 * Kinds 1 and 2 pass nested builders on to CallbackHandler for further layout. Kind 3 refreshes a
 * map activity, kind 4 handles a tab tap on the personal food map, and every other kind inserts
 * picked dish names into a note editor. Each branch returns Unit, and a target or input of the
 * wrong type for the chosen kind fails with a cast exception.
 */
package com.fenrevik.aiyum.page.finduser

import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenrevik.aiyum.data.PoiDishDTO
import com.fenrevik.aiyum.data.map.MapTabDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.album.component.AlbumBindLambda
import com.fenrevik.aiyum.page.feed.LazyViewFactory
import com.fenrevik.aiyum.page.home.view.CallbackHandler
import com.fenrevik.aiyum.page.home.view.CityChangeAlertView
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.me.map.FoodFilterPopup
import com.fenrevik.aiyum.page.me.map.MapActionRunner
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.personalranking.PersonalRankingCardView
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import com.meituan.android.yoda.fragment.face.ViewTaskRunnable

/**
 * Shared callback whose behaviour is selected by [kind]; [target] is the owner the callback acts on.
 */
class FindUserActionLambda(
    private val target: Any,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * The else branch makes the when exhaustive, so any kind outside 0..5 runs the note-editor
     * case rather than being rejected.
     */
    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> {
            val flex = input as FlexLayoutBuilder
            val rankUserCardView = target as RankUserCardView
            // Both texts get flex shrink 0, so neither is compressed when the row runs short of
            // space.
            flex.addViewChild(rankUserCardView.areaText).setFlexShrinkInt(0)
            flex.addViewChild(rankUserCardView.rankDescText).apply {
                setLeftMargin(RankUserCardView.LayoutDimens.smallSpacing8)
                setFlexShrinkInt(0)
            }
            Unit
        }

        1 -> {
            val builder = input as FlexLayoutBuilder
            val cityChangeAlertView = target as CityChangeAlertView
            builder.addFlexChild(cityChangeAlertView.card).apply {
                setWidth(SizeUtils.dp(600))
                setHeight(SizeUtils.dp(364))
                withColumnDirection()
                withHorizontalPadding(SizeUtils.dp(28))
                // The card gets its fixed size and column direction before CallbackHandler kind 0
                // fills it, so those children stack vertically inside that box.
                CallbackHandler(cityChangeAlertView, 0)(this)
            }
            Unit
        }

        2 -> {
            val flex = input as FlexLayoutBuilder
            val knowYouDialog = target as KnowYouDialog
            flex.addViewChild(knowYouDialog.iconView).apply {
                setWidthHeight(KnowYouDialog.ICON_SIZE, KnowYouDialog.ICON_SIZE)
                setLeftMargin(SizeUtils.dp(36))
            }
            flex.addNewFlexChild().apply {
                withColumnDirection()
                withLeftMargin(SizeUtils.dp(16))
                CallbackHandler(knowYouDialog, 1)(this)
            }
            // This empty child with grow 1 takes up the leftover space, pushing the close view to
            // the far end of the main axis.
            flex.addNewFlexChild().withFlexGrowInt(1)
            flex.addViewChild(knowYouDialog.closeView).apply {
                setAlignSelf(0)
                setWidthHeight(SizeUtils.dp(52), SizeUtils.dp(52))
                setMarginEnd2(SizeUtils.dp(36))
            }
            // Z 100 with no outline provider lets the host draw above lower-Z siblings without an
            // outline-based shadow.
            flex.host.apply {
                setZ(100f)
                setOutlineProvider(null)
            }
            Unit
        }

        // Pin state is reset on every call, even when the map is not ready yet.
        3 -> {
            val activity = target as MapV3Activity
            val list = input as List<*>
            activity.resetPinState()
            // suppressNextUpdate is a one-shot skip: when set, this call only clears it and the
            // next call refreshes. While the map is not ready, neither the flag nor the map
            // changes.
            if (activity.isMapReady) if (activity.suppressNextUpdate) {
                activity.suppressNextUpdate = false
            } else {
                activity.refreshMap(false)
                activity.poiSheet?.refreshEmptyState()
            }
            Unit
        }

        4 -> {
            val activity = target as PersonalFoodMapActivity
            val tab = input as MapTabDTO
            // The tap is reported for every tab before any branching. A null tab name is sent as
            // an empty string.
            StatisticsReporter.reportPageEvent(
                activity,
                "b_yum_210ahrua_mc",
                mapOf("tab_name" to (tab.name ?: "")),
                false,
            )
            // The spoonCount tab toggles a filter popup instead of being added to filterTabs.
            if (tab.key == "spoonCount") {
                val pendingTask = activity.pendingTask
                // The popup counts as shown only while it is attached and not fully transparent. A
                // popup that is detached or at alpha 0 is rebuilt rather than hidden.
                val isVisible = pendingTask?.let {
                    it.parent != null && it.alpha > 0f
                } ?: false
                if (isVisible) {
                    activity.pendingTask?.hide()
                    activity.pendingTask = null
                } else {
                    // The popup goes into the first child of the content frame. If that child is
                    // missing or is not a ViewGroup, nothing happens and pendingTask keeps its old
                    // value.
                    val rootView = activity.findViewById<ViewGroup?>(android.R.id.content)
                    val rootChild = rootView?.getChildAt(0)
                    val contentView = rootChild as? ViewGroup
                    if (contentView != null) {
                        // The search sheet and tab bar get elevations 22 and 21, above the popup's
                        // 10, so they stay drawn over it.
                        activity.searchSheet.setElevation(22f)
                        activity.tabCollectionView.setElevation(21f)
                        val popup = FoodFilterPopup(activity).apply {
                            setElevation(10f)
                        }
                        activity.toFilterType(activity.selectedFilter)
                        // Each hook forwards to another kind-dispatched callback bound to the same
                        // activity. onWillShow is also invoked by hand right after the popup is
                        // attached.
                        popup.onOptionSelected = { AlbumBindLambda(activity, 5).invoke(it) }
                        popup.onWillShow = { LazyViewFactory(activity, 1).invoke() }
                        popup.onWillHide = { MapActionRunner(activity, 0).invoke() }
                        activity.pendingTask = popup
                        val popupPanel = activity.tabCollectionView
                        popup.selectedOption = activity.toFilterType(activity.selectedFilter)
                        val panelLocation = IntArray(2)
                        popupPanel.getLocationOnScreen(panelLocation)
                        val contentLocation = IntArray(2)
                        contentView.getLocationOnScreen(contentLocation)
                        // offset is the distance from the content view's top to the tab bar's
                        // bottom. With a tab bar 100 px tall at screen y 300 and content at screen
                        // y 80, it is 100 + 300 - 80 = 320.
                        popup.offset = (popupPanel.height + panelLocation[1] - contentLocation[1]).toFloat()
                        // The surface view is full width (-1 is MATCH_PARENT) and exactly offset
                        // tall, covering everything above the tab bar's bottom. The options stack
                        // starts right below that.
                        val surfaceParams = popup.surfaceView.layoutParams as? FrameLayout.LayoutParams ?: FrameLayout.LayoutParams(
                            -1,
                            popup.offset.toInt(),
                        )
                        surfaceParams.width = -1
                        surfaceParams.height = popup.offset.toInt()
                        surfaceParams.topMargin = 0
                        popup.surfaceView.layoutParams = surfaceParams
                        val optionParams = popup.optionsStackView.layoutParams as FrameLayout.LayoutParams
                        optionParams.topMargin = popup.offset.toInt()
                        optionParams.bottomMargin = SizeUtils.dp(20)
                        popup.optionsStackView.layoutParams = optionParams
                        popup.refreshSelection()
                        // The popup fills its parent. Its content view is full width and wraps its
                        // height (-2 is WRAP_CONTENT).
                        popup.layoutParams = ViewGroup.LayoutParams(-1, -1)
                        val contentParams = popup.contentView.layoutParams as FrameLayout.LayoutParams
                        contentParams.width = -1
                        contentParams.height = -2
                        popup.contentView.layoutParams = contentParams
                        popup.elevation = 10f
                        contentView.addView(popup)
                        popup.onWillShow?.invoke()
                        popup.alpha = 0f
                        // This measures at the exact content width (MeasureSpec.EXACTLY) with
                        // unspecified height. That gives the natural height before layout, so the
                        // slide can start fully above the content's final position.
                        popup.contentView.measure(
                            View.MeasureSpec.makeMeasureSpec(contentView.width, 1073741824),
                            View.MeasureSpec.makeMeasureSpec(0, 0),
                        )
                        // For example, a measured height of 480 px starts the content at -480.
                        // Both animators then run 250 ms together, sliding it to 0 while the popup
                        // fades in.
                        val initialTranslationY = (-popup.contentView.measuredHeight - 0).toFloat()
                        popup.contentView.translationY = initialTranslationY
                        val fadeAnimator = ObjectAnimator.ofFloat(popup, "alpha", 0f, 1f)
                        val slideAnimator = ObjectAnimator.ofFloat(popup.contentView, "translationY", initialTranslationY, 0f)
                        fadeAnimator.duration = 250L
                        slideAnimator.duration = 250L
                        fadeAnimator.start()
                        slideAnimator.start()
                        // The content frame is looked up again and a task is posted to it, so that
                        // task runs on a later main-thread pass after this setup returns.
                        val postTarget = activity.findViewById<ViewGroup?>(android.R.id.content)?.getChildAt(0) as? ViewGroup
                        postTarget?.post(ViewTaskRunnable(activity, 5))
                    }
                }
            } else {
                // A non-spoonCount tab is appended only when no tab with the same key exists, so
                // repeated taps add no duplicates. The old list is replaced by a new one rather
                // than mutated.
                val exists = activity.filterTabs.any { map ->
                    map.key == tab.key
                }
                if (!exists) {
                    val mutable = activity.filterTabs.toMutableList()
                    mutable.add(tab)
                    activity.filterTabs = mutable
                }
                VibrationHelper.vibrate(2)
                // The vibration, removeTab call and gallery hide happen whether or not the tab was
                // new.
                PersonalFoodMapActivity.removeTab(activity, false, null, null, null, null, 30)
                activity.hideShopGallery()
            }
            Unit
        }

        5 -> {
            val cardView = target as PersonalRankingCardView
            val flex = input as FlexLayoutBuilder
            flex.addViewChild(cardView.expandIcon).apply {
                setWidth(PersonalRankingCardView.Dimens.mediumPadding)
                setHeight(PersonalRankingCardView.Dimens.largePadding)
                alignSelfEnd()
            }
            Unit
        }

        else -> {
            // Inserts the names of the picked dishes into the note at the cursor and records each
            // name in the fragment's list.
            val fragment = target as NoteEditFragment
            val dishes = input as List<PoiDishDTO>
            LogHelper.log("NoteEditFragment", "user added dishes, count=" + dishes.size)
            val dishNames = dishes.map { dto ->
                dto.dishName
            }
            for (name in dishNames) {
                // A name enters the fragment's list only once, but the inserted text below uses
                // every picked name, duplicates included.
                if (!fragment.dishNames.contains(name!!)) {
                    fragment.dishNames.add(name)
                }
            }
            // If the field still shows the placeholder, it is cleared first so the names are not
            // spliced into the placeholder text.
            if (fragment.noteEditText.text.toString() == "这家怎么样，给友鸭一点小贴士...") {
                fragment.noteEditText.setText("")
            }
            val noteText = fragment.noteEditText.text?.toString().orEmpty()
            val effectiveText = if (noteText == "这家怎么样，给友鸭一点小贴士...") "" else noteText
            val selectionStart = fragment.noteEditText.selectionStart
            val selectionEnd = fragment.noteEditText.selectionEnd
            // Names are joined with a full-width comma. For example, text "ab" with the cursor at
            // 1 and picks x and y gives "ax，yb".
            val names = dishNames.joinToString("，")
            val sb = StringBuilder(effectiveText)
            // The current selection range is replaced: selected text is overwritten, and a
            // collapsed cursor simply receives the names.
            sb.replace(selectionStart, selectionEnd, names)
            val newText = sb.toString()
            fragment.noteEditText.setText(newText)
            // The cursor lands just after the inserted names. In the example that is 1 + 3 = 4,
            // between y and b.
            fragment.noteEditText.setSelection(selectionStart + names.length)
            fragment.pendingDishQuery = ""
            Unit
        }
    }
}
