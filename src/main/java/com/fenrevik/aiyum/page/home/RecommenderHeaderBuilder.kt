/*
 * Builds the recommender header of a PoiCardFragment, or a small icon-and-text row, depending on
 * caseIndex. In case 0, invoke creates a horizontal header with an avatar, an overlapping badge
 * and a weighted text column, and stores each created view on the fragment's fields. It then
 * passes flex builders for the text column and for a new action row to PageActionFunction and
 * AddRestaurantHandler, and finishes with a faint band. The root builder receives three children
 * in order: the header, the action row and the band. Holder and context are cast per branch, so
 * they must match the chosen caseIndex or the cast throws.
 */
package com.fenrevik.aiyum.page.home

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.feature.ShapeDrawables
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.addrestaurant.AddRestaurantHandler
import com.fenrevik.aiyum.page.citysearch.PageActionFunction
import com.fenrevik.aiyum.page.search.adapter.ResultAdapter

class RecommenderHeaderBuilder(
    private val holder: Any,
    private val context: Any,
    private val caseIndex: Int
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (caseIndex) {
            0 -> {
                val homeFragment = holder as PoiCardFragment
                val context = context as android.content.Context
                val rootFlexLayoutBuilder = o as FlexLayoutBuilder
                // Clipping is turned off here and on the image container. This lets the badge,
                // which extends 2dp past the avatar's bottom-end corner, draw fully instead of
                // being cut off.
                homeFragment.recommenderHeaderLayout = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    clipChildren = false
                    clipToPadding = false
                }
                // The header is 32dp tall, with 30dp margins on both sides and 24dp below.
                rootFlexLayoutBuilder.addViewChild(homeFragment.recommenderHeaderLayout).apply {
                    setHeight(SizeUtils.dp(32))
                    setLeftMargin(SizeUtils.dp(30))
                    setRightMargin(SizeUtils.dp(30))
                    setBottomMargin(SizeUtils.dp(24))
                }
                val imageContainer = FrameLayout(context).apply {
                    clipChildren = false
                    clipToPadding = false
                }
                // The oval GradientDrawable background also serves as the view's outline.
                // clipToOutline crops the centre-cropped image to that oval, and light grey shows
                // wherever the image leaves the oval uncovered.
                homeFragment.recommenderImage = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setImageResource(R.drawable.img_placeholder)
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Color.LTGRAY)
                    }
                    clipToOutline = true
                }
                imageContainer.addView(homeFragment.recommenderImage, FrameLayout.LayoutParams(SizeUtils.dp(30), SizeUtils.dp(30)))
                // The badge starts hidden. It is 16dp square and pinned to the end-bottom corner
                // with -2dp margins, so it overlaps the edge of the 30dp avatar.
                homeFragment.recommendBadge = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setImageResource(R.drawable.home_recommend_icon)
                    visibility = View.GONE
                }
                val badgeParams = FrameLayout.LayoutParams(SizeUtils.dp(16), SizeUtils.dp(16)).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                    rightMargin = -SizeUtils.dp(2)
                    bottomMargin = -SizeUtils.dp(2)
                }
                imageContainer.addView(homeFragment.recommendBadge, badgeParams)
                homeFragment.recommenderHeaderLayout.addView(imageContainer, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ))
                // Width 0 with weight 1 gives this column all the header width left after the
                // avatar and its 10dp left margin; its height is PoiCardFragment.ROW_HEIGHT. The
                // layout params are set before addView, so the LinearLayout keeps them.
                val recommenderTextContainer = FlexColumnLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        PoiCardFragment.ROW_HEIGHT,
                        1f
                    ).apply { leftMargin = SizeUtils.dp(10) }
                }
                homeFragment.recommenderHeaderLayout.addView(recommenderTextContainer)
                // This method only stores recommenderName, headerTitleContainer, recommendTag and
                // recommendLabel on the fragment; it never attaches headerTitleContainer,
                // recommendTag or recommendLabel to a parent.
                homeFragment.recommenderName = TextView(context).apply {
                    setTextColor(context.getColor(R.color.primary_text))
                    maxLines = 1
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER_VERTICAL
                    includeFontPadding = false
                    TextStyleUtil.applyTextStyle(this, 24, 400)
                }
                homeFragment.headerTitleContainer = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    minimumWidth = 0
                }
                // A vertical divider, 1dp wide and 16dp tall, added as the first child of the
                // title container. Its colour comes from ColorExtensions.withAlpha called with
                // 0.4.
                homeFragment.headerDivider = android.view.View(context).apply {
                    background = ShapeDrawables.createShape(0).apply {
                        setColor(ColorExtensions.withAlpha(-16710106, 0.4f))
                    }
                }
                homeFragment.headerTitleContainer.addView(homeFragment.headerDivider, LinearLayout.LayoutParams(
                    SizeUtils.dp(1),
                    SizeUtils.dp(16)
                ).apply { gravity = Gravity.CENTER_VERTICAL })
                homeFragment.headerSubtitle = TextView(context).apply {
                    setTextColor(context.getColor(R.color.secondary_text))
                    maxLines = 1
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER_VERTICAL
                    includeFontPadding = false
                    TextStyleUtil.applyTextStyle(this, 24, 400)
                }
                // The subtitle wraps its width, uses ROW_HEIGHT as its height and sits 10dp after
                // the divider.
                homeFragment.headerTitleContainer.addView(homeFragment.headerSubtitle, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    PoiCardFragment.ROW_HEIGHT
                ).apply { leftMargin = SizeUtils.dp(10) })
                // The star starts hidden. It is 24dp square, vertically centred, and sits 4dp
                // after the subtitle.
                homeFragment.headerStar = ImageView(context).apply {
                    setImageResource(R.drawable.home_star)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    visibility = View.GONE
                }
                homeFragment.headerTitleContainer.addView(homeFragment.headerStar, LinearLayout.LayoutParams(
                    SizeUtils.dp(24),
                    SizeUtils.dp(24)
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = SizeUtils.dp(4)
                })
                // The tag starts hidden. Its rounded background uses an 8dp corner radius, and the
                // text has 10dp of horizontal padding.
                homeFragment.recommendTag = TextView(context).apply {
                    gravity = Gravity.CENTER
                    setPadding(SizeUtils.dp(10), 0, SizeUtils.dp(10), 0)
                    TextStyleUtil.applyTextStyle(this, 22, 300)
                    setTextColor(context.getColor(R.color.primary_text))
                    includeFontPadding = false
                    background = GradientDrawable().apply {
                        cornerRadius = SizeUtils.dp(8).toFloat()
                        setColor(context.getColor(R.color.label_background))
                    }
                    visibility = View.GONE
                }
                homeFragment.recommendLabel = TextView(context).apply {
                    "推荐".also { text = it }
                    setTextColor(context.getColor(R.color.secondary_text))
                    gravity = Gravity.CENTER_VERTICAL
                    includeFontPadding = false
                    TextStyleUtil.applyTextStyle(this, 24, 400)
                }
                // The text column is turned into a centred row builder and handed to
                // PageActionFunction with 1. This happens only after all fragment fields above
                // have been set.
                val secondRow = recommenderTextContainer.toFlexBuilder()
                secondRow.withRowDirection()
                secondRow.withAlignItemsCenter()
                PageActionFunction(homeFragment,1)(secondRow)
                // The action row is added to the root builder inside apply, so it lands after the
                // header. AddRestaurantHandler with 2 then fills it as a start-aligned row.
                val actionRow = FlexColumnLayout(context).apply {
                    rootFlexLayoutBuilder.addFlexChild(this)
                }
                val finalRow = actionRow.toFlexBuilder()
                finalRow.withRowDirection()
                finalRow.withAlignItemsStart()
                AddRestaurantHandler(homeFragment, 2)(finalRow)
                // A black view at 0.02 alpha, 10dp tall with 24dp above and 20dp below, forming a
                // barely visible band under the action row.
                homeFragment.recommenderOverlay = android.view.View(context).apply {
                    setBackgroundColor(Color.BLACK)
                    alpha = 0.02f
                }
                rootFlexLayoutBuilder.addViewChild(homeFragment.recommenderOverlay).apply {
                    setHeight(SizeUtils.dp(10))
                    setTopMargin(SizeUtils.dp(24))
                    setBottomMargin(SizeUtils.dp(20))
                }
            }

            else -> {
                // Here context is the ImageView taken from holder, and context2 is the TextView
                // taken from the constructor's context argument.
                val context = holder as ImageView
                val context2 = this.context as TextView
                val rootFlexLayoutBuilder = o as FlexLayoutBuilder
                val itemViewType = ResultAdapter.VIEW_TYPE_ITEM
                // The row keeps 10dp of padding on its right. The image and the text are both 40dp
                // tall and vertically centred, with 10dp between them.
                rootFlexLayoutBuilder.withRowDirection()
                rootFlexLayoutBuilder.withRightPadding(SizeUtils.dp(10))
                rootFlexLayoutBuilder.withAlignItemsCenter()
                rootFlexLayoutBuilder.addViewChild(context)
                    .apply {
                        setHeight(SizeUtils.dp(40))
                    }
                rootFlexLayoutBuilder.addViewChild(context2)
                    .apply {
                        setLeftMargin(SizeUtils.dp(10))
                        setHeight(SizeUtils.dp(40))
                    }
            }
        }
    }
}
