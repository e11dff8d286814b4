/*
 * Binds map place cards into a horizontally paged RecyclerView that appears to loop without end,
 * by reporting a huge item count and wrapping each position back into poiItems. The host sets the
 * list, the view mode and the callback lambdas first; onBindViewHolder then copies the callbacks
 * and model onto the MapPoiCardView held by ItemViewHolder. It fills the shared cover, name and
 * distance rows, then shows exactly one of four card sections depending on viewMode. Images load
 * through Picasso and spans come from SpannableStringBuilder, so each bind rebuilds text and child
 * views from scratch for recycled holders.
 */
package com.fenrevik.aiyum.page.map.component

import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.TypefaceSpan
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.operation.OneKeyLoginController
import com.fenrevik.aiyum.page.map.model.MapPinItemBuilder
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.poi.PageName

class MapPoiAdapter : RecyclerView.Adapter<ItemViewHolder>() {
    
    /**
     * Read on every bind; replacing it has no effect on visible cards until the host triggers a
     * rebind itself.
     */
    var poiItems: List<MapPinState> = emptyList()
    /**
     * Chooses which card section onBindViewHolder reveals and whether the rank title and exposure
     * callback apply; like poiItems it only affects cards bound after the change.
     */
    var viewMode: MapPageType = MapPageType.MAP
    
    /**
     * These lambdas are copied onto every card at bind time, so setting them after cards are bound
     * only reaches cards bound later.
     */
    var exposureListener: ((String, Int) -> Unit)? = null
    var clickListener: ((String, Int) -> Unit)? = null
    var navigationListener: (() -> Unit)? = null
    var wishStatusListener: ((String, Boolean) -> Unit)? = null
    var poiReferProvider: (() -> PageName)? = null

    // Items repeat endlessly while the list is non-empty
    override fun getItemCount(): Int = if (poiItems.isEmpty()) 0 else Int.MAX_VALUE

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        // Each card is created in code, with no inflation, and is sized to the screen width minus
        // SizeUtils.dpToPx(60), leaving part of the neighbouring cards in view.
        val itemView = MapPoiCardView(parent.context)
        itemView.layoutParams = FrameLayout.LayoutParams(
            parent.context.resources.displayMetrics.widthPixels - SizeUtils.dpToPx(60),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = holder
        // Wraps the virtually endless position onto the real list; with 3 items, position 7 binds
        // poiItems[1] because 7 % 3 = 1. getItemCount returns 0 for an empty list, so the modulo
        // never divides by zero here.
        val model = poiItems[position % poiItems.size]
        
        // Reassigned on each bind because holders are recycled and must not keep a previous
        // binding's callbacks.
        item.item.onExposureListener = exposureListener
        item.item.onClickListener = clickListener
        item.item.onNavigationClickListener = navigationListener
        item.item.onWishStatusChangedListener = wishStatusListener
        item.item.poiDetailReferProvider = poiReferProvider
        
        // The card gets the raw model and mode as well; the text and visibility below are still
        // set directly from this adapter.
        item.item.model = model
        item.item.mode = viewMode

        // Cover image and name are filled the same way for every view mode.
        val poiImageRequest = Picasso.with(item.item.context).load(model.poi.imageUrl)
        poiImageRequest.c = true
        poiImageRequest.e()
        poiImageRequest.into(item.item.coverImage)
        item.item.subtitleView.text = model.poi.name

        // Builds the address line as category｜district｜distance, with the category in weight 500
        // and each bar tinted with the divider colour; an empty category drops the first part and
        // its bar, giving district｜distance.
        val infoBuilder = SpannableStringBuilder()
        val infoSep = "｜"

        if (model.poi.category.isNotEmpty()) {
            val categoryText = SpannableString(model.poi.category)
            categoryText.setSpan(
                TypefaceSpan(Typeface.create(null, 500, false)),
                0,
                model.poi.category.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            infoBuilder.append(categoryText)
            val sepText = SpannableString(infoSep)
            sepText.setSpan(
                ForegroundColorSpan(item.item.context.toContextColors().dividerColor()),
                0,
                infoSep.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            infoBuilder.append(sepText)
        }

        // District and distance are appended even when empty, so the bar between them always
        // shows.
        val districtText = SpannableString(model.poi.district)
        infoBuilder.append(districtText)
        val sepText1 = SpannableString(infoSep)
        sepText1.setSpan(
            ForegroundColorSpan(item.item.context.toContextColors().dividerColor()),
            0,
            infoSep.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        infoBuilder.append(sepText1)

        val distanceText = SpannableString(model.poi.distance)
        infoBuilder.append(distanceText)
        item.item.addressView.text = infoBuilder

        // Picks one of three contents for the info line: a travel-mode icon with travel
        // distance｜travel time, else a generic icon with distanceText and an optional " ·
        // walkTime" suffix, else a fixed placeholder string.
        item.item.infoView.text = if (model.poi.travelMode != MapPinItemBuilder.TravelMode.NONE) {
            SpannableStringBuilder().apply {
                val iconText = SpannableString(" ")
                // Walking and driving get their own drawables; every other mode other than NONE
                // falls back to the generic icon.
                val iconName = when (model.poi.travelMode) {
                    MapPinItemBuilder.TravelMode.WALKING -> "map_guide_walking"
                    MapPinItemBuilder.TravelMode.DRIVING -> "map_guide_driving"
                    else -> "map_guide_other"
                }
                // Icon widths differ per mode (24, 32 or 26 dp) while the height stays 28 dp, and
                // the bounds must be set for ImageSpan to draw at that size.
                val width = when (model.poi.travelMode) {
                    MapPinItemBuilder.TravelMode.WALKING -> SizeUtils.dpToPx(24)
                    MapPinItemBuilder.TravelMode.DRIVING -> SizeUtils.dpToPx(32)
                    else -> SizeUtils.dpToPx(26)
                }
                // The drawable is looked up by resource name at runtime, so renaming the drawable
                // resource changes what this lookup finds.
                val drawable = item.item.context.getDrawable(
                    item.item.context.resources.getIdentifier(
                        iconName,
                        "drawable",
                        item.item.context.packageName
                    )
                )!!.apply { bounds = Rect(0, 0, width, SizeUtils.dpToPx(28)) }
                // The single space in iconText is the character the ImageSpan replaces with the
                // icon, hence the span range 0 to 1.
                iconText.setSpan(
                    ImageSpan(drawable, ImageSpan.ALIGN_CENTER),
                    0,
                    1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                append(iconText)
                append(SpannableString(model.poi.travelDistance))

                val sepText = SpannableString(infoSep)
                sepText.setSpan(
                    ForegroundColorSpan(item.item.context.toContextColors().dividerColor()),
                    0,
                    infoSep.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                append(sepText)
                append(SpannableString(model.poi.travelTime))
            }
        } else if (model.poi.distanceText.isNotEmpty()) {
            SpannableStringBuilder().apply {
                val iconText = SpannableString(" ")
                val iconName = "map_guide_other"
                val width = SizeUtils.dpToPx(26)
                val drawable = item.item.context.getDrawable(
                    item.item.context.resources.getIdentifier(
                        iconName,
                        "drawable",
                        item.item.context.packageName
                    )
                )!!.apply { bounds = Rect(0, 0, width, SizeUtils.dpToPx(28)) }
                iconText.setSpan(
                    ImageSpan(drawable, ImageSpan.ALIGN_CENTER),
                    0,
                    1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                append(iconText)
                append(SpannableString(model.poi.distanceText))
                // The walk time is added only after distanceText, so it never shows without a
                // distance.
                if (model.poi.walkTime.isNotEmpty()) {
                    append(SpannableString(" · ${model.poi.walkTime}"))
                }
            }
        } else {
            "暂无距离信息"
        }

        // 显示排名（仅在 CATEGORY 类型列表中显示）
        if (viewMode == MapPageType.CATEGORY && model.spoonCount != null) {
            // Shows spoonCount followed by a period, so a count of 3 reads "3.".
            item.item.titleView.let {
                it.visibility = android.view.View.VISIBLE
                it.text = "${model.spoonCount}."
            }
        } else {
            item.item.titleView.visibility = android.view.View.GONE
        }

        // Every branch sets all four section visibilities explicitly, since a recycled card may
        // still show the section from its previous mode.
        when (viewMode) {
            MapPageType.MAP -> {
                item.item.secondaryCard.visibility = android.view.View.GONE
                item.item.reasonCard.visibility = android.view.View.VISIBLE
                item.item.tipCard.visibility = android.view.View.GONE
                item.item.categoryInfoView.visibility = android.view.View.GONE

                // Only the first note is shown; without notes the author row is hidden and the
                // reason line shows its placeholder in the secondary text colour.
                if (model.notes.isNotEmpty()) {
                    val note = model.notes.first()
                    item.item.iconView.visibility = android.view.View.VISIBLE
                    item.item.labelView.visibility = android.view.View.VISIBLE
                    val avatarRequest = Picasso.with(item.item.context).load(note.author.avatarUrl)
                    avatarRequest.c = true
                    avatarRequest.f()
                    avatarRequest.into(item.item.iconView)
                    item.item.labelView.text = note.author.nickname
                    // The verified badge reuses arrowView and is hidden whenever the author has no
                    // badge URL.
                    if (note.author.verifiedIconUrl.isNotEmpty()) {
                        item.item.arrowView.visibility = android.view.View.VISIBLE
                        val verifiedRequest = Picasso.with(item.item.context).load(note.author.verifiedIconUrl)
                        verifiedRequest.c = true
                        verifiedRequest.f()
                        verifiedRequest.into(item.item.arrowView)
                    } else {
                        item.item.arrowView.visibility = android.view.View.GONE
                    }
                    if (note.content.isNotEmpty()) {
                        item.item.reasonView.text = note.content
                        item.item.reasonView.setTextColor(
                            item.item.context.toContextColors().primaryTextColor()
                        )
                    } else {
                        item.item.reasonView.text = "还没写推荐语哦~"
                        item.item.reasonView.setTextColor(
                            item.item.context.toContextColors().secondaryTextColor()
                        )
                    }
                } else {
                    item.item.iconView.visibility = android.view.View.GONE
                    item.item.labelView.visibility = android.view.View.GONE
                    item.item.arrowView.visibility = android.view.View.GONE

                    item.item.reasonView.text = "还没写推荐语哦~"
                    item.item.reasonView.setTextColor(
                        item.item.context.toContextColors().secondaryTextColor()
                    )
                }
            }

            MapPageType.INTIMATE -> {
                item.item.secondaryCard.visibility = android.view.View.VISIBLE
                item.item.reasonCard.visibility = android.view.View.GONE
                item.item.tipCard.visibility = android.view.View.GONE
                item.item.categoryInfoView.visibility = android.view.View.GONE

                // Splits recommenders into epicures and others, e.g. noteCount 5 and epicureCount
                // 2 name both groups with counts 2 and 3, while noteCount 2 and epicureCount 2
                // fall to the epicure-only text.
                item.item.descriptionView.apply {
                    val descText = when {
                        model.noteCount <= 0 -> "还没有小伙伴推荐这家店"
                        model.epicureCount <= 0 -> "${model.noteCount} 只小伙伴推荐"
                        model.noteCount - model.epicureCount > 0 -> "${model.epicureCount} 名推荐官和 ${model.noteCount - model.epicureCount} 只小伙伴推荐"
                        else -> "${model.epicureCount} 名推荐官推荐"
                    }
                    text = descText
                }

                if (model.notes.isNotEmpty()) {
                    item.item.footerLayout.visibility = android.view.View.VISIBLE
                    val note = model.notes.first()
                    val avatarRequest = Picasso.with(item.item.context).load(note.author.avatarUrl)
                    avatarRequest.c = true
                    avatarRequest.f()
                    avatarRequest.into(item.item.avatarView)

                    // The weight-400 span covers the nickname plus the appended colon, hence
                    // length + 1.
                    val nameText = SpannableStringBuilder().apply {
                        val nText = SpannableString("${note.author.nickname}：")
                        nText.setSpan(
                            TypefaceSpan(Typeface.create(null, 400, false)),
                            0,
                            note.author.nickname.length + 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        append(nText)
                        // Prefers the golden quote, then the note content, then a fixed fallback
                        // sentence.
                        val quote = when {
                            note.goldenQuotes.isNotEmpty() -> note.goldenQuotes
                            note.content.isNotEmpty() -> note.content
                            else -> "这家店还不错，推荐给大家"
                        }
                        append(SpannableString(quote))
                    }
                    item.item.nameView.text = nameText
                } else {
                    item.item.footerLayout.visibility = android.view.View.GONE
                }
            }

            MapPageType.PERSONAL -> {
                item.item.secondaryCard.visibility = android.view.View.GONE
                item.item.reasonCard.visibility = android.view.View.GONE
                item.item.tipCard.visibility = android.view.View.VISIBLE
                item.item.categoryInfoView.visibility = android.view.View.GONE

                if (model.notes.isNotEmpty()) {
                    val note = model.notes.first()

                    // A null spoonInfo or count hides the whole bottom layout; a count is needed
                    // to choose between the two styles.
                    val spoonCount = note.spoonInfo?.count
                    if (spoonCount != null) {
                        item.item.bottomLayout.visibility = android.view.View.VISIBLE
                        // Clears icons added by an earlier bind of this recycled card; without it
                        // icons would pile up on every rebind.
                        item.item.headerLayout.removeAllViews()
                        // A count of exactly 0 selects the single-icon style below; any positive
                        // count draws that many spoon icons.
                        val isPopular = spoonCount == 0

                        // 设置背景
                        val backgroundDrawable = GradientDrawable().apply {
                            // Background colour follows the same zero-or-not choice as the icons.
                            cornerRadius = SizeUtils.dpToPx(8).toFloat()
                            setColor(if (isPopular) Color.parseColor("#F8F8F9") else Color.parseColor("#F9F1E2"))
                        }
                        item.item.bottomLayout.background = backgroundDrawable

                        if (isPopular) {
                            // "不推荐" 样式
                            val iconView = ImageView(item.item.context).apply {
                                val iconId = resources.getIdentifier(
                                    "icon_butuijian",
                                    "drawable",
                                    context.packageName
                                )
                                // getIdentifier returns 0 when no drawable has that name, in which
                                // case the icon view is added without an image.
                                if (iconId != 0) {
                                    setImageResource(iconId)
                                }
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            item.item.headerLayout.addView(
                                iconView,
                                LinearLayout.LayoutParams(
                                    SizeUtils.dpToPx(28),
                                    SizeUtils.dpToPx(28)
                                )
                            )

                            item.item.headlineView.text = "不推荐"
                            item.item.headlineView.setTextColor(
                                item.item.context.toContextColors().primaryTextColor()
                            )

                        } else {
                            // "推荐" 样式 - 显示勺子
                            for (i in 0 until spoonCount) {
                                val iconView = ImageView(item.item.context).apply {
                                    val iconId = resources.getIdentifier(
                                        "note_edit_spoon",
                                        "drawable",
                                        context.packageName
                                    )
                                    if (iconId != 0) {
                                        setImageResource(iconId)
                                    }
                                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                                }
                                // Each spoon icon is 18 by 32 dp, and every icon after the first
                                // gets a 2 dp left margin; a count of 3 gives three icons with two
                                // gaps.
                                val layoutParams = LinearLayout.LayoutParams(
                                    SizeUtils.dpToPx(18),
                                    SizeUtils.dpToPx(32)
                                ).apply {
                                    if (i > 0) {
                                        leftMargin = SizeUtils.dpToPx(2)
                                    }
                                }
                                item.item.headerLayout.addView(iconView, layoutParams)
                            }

                            // An empty or missing description falls back to a fixed string.
                            item.item.headlineView.text = note.spoonInfo?.desc?.takeIf { it.isNotEmpty() } ?: "值得专程去吃"
                            item.item.headlineView.setTextColor(Color.parseColor("#BF7440"))
                        }
                    } else {
                        item.item.bottomLayout.visibility = android.view.View.GONE
                    }

                    item.item.rankView.visibility = android.view.View.VISIBLE
                    // The text is cleared rather than left alone, so a recycled card never keeps a
                    // previous note's date.
                    if (note.noteTime.isNotEmpty()) {
                        item.item.rankView.text = "评价于${note.noteTime}"
                    } else {
                        item.item.rankView.text = ""
                    }

                    // Uses the same quote-then-content order as the INTIMATE branch, but with an
                    // empty fallback so the placeholder below can apply.
                    val summaryText = when {
                        note.goldenQuotes.isNotEmpty() -> note.goldenQuotes
                        note.content.isNotEmpty() -> note.content
                        else -> ""
                    }
                    
                    item.item.summaryView.visibility = android.view.View.VISIBLE
                    // Resets any line limit a previous bind or layout adjustment may have left on
                    // the recycled view.
                    item.item.summaryView.maxLines = Int.MAX_VALUE
                    if (summaryText.isNotEmpty()) {
                        // Line breaks become spaces so the quoted summary reads as a single
                        // paragraph before it is wrapped in quotes.
                        val cleanText = summaryText
                            .replace("\n", " ")
                            .replace("\r", " ")
                        item.item.summaryView.text = "\"$cleanText\""
                        item.item.summaryView.setTextColor(item.item.context.toContextColors().primaryTextColor())
                    } else {
                        item.item.summaryView.text = "还没有添加评价详情哦～"
                        item.item.summaryView.setTextColor(item.item.context.toContextColors().secondaryTextColor())
                    }

                    // Deferred with post so updateSummaryGravity runs after this bind returns,
                    // once the new text can be measured.
                    item.item.summaryView.post { item.item.updateSummaryGravity() }
                } else {
                    item.item.bottomLayout.visibility = android.view.View.GONE
                    item.item.rankView.visibility = android.view.View.GONE
                    item.item.summaryView.visibility = android.view.View.GONE
                }
            }

            MapPageType.CATEGORY -> {
                item.item.secondaryCard.visibility = android.view.View.GONE
                item.item.reasonCard.visibility = android.view.View.GONE
                item.item.tipCard.visibility = android.view.View.GONE
                item.item.categoryInfoView.visibility = android.view.View.VISIBLE
                
                item.item.categoryInfoView.apply {
                    // A missing promotion counts as not wished and a missing reservation as 0 when
                    // seeding the helper state.
                    val isWishList = model.poi.promotion?.value ?: false
                    val helper = OneKeyLoginController.create(
                        model.poi.poiId,
                        OneKeyLoginController.LoginState(
                            isWishList,
                            model.poi.reservation?.value ?: 0
                        )
                    )
                    operationHelper = helper
                    // Helper state changes update the button, and setWantToGoState is also called
                    // directly so the card shows the initial state at once.
                    helper.setListener { state -> setWantToGoState(state.active) }
                    setWantToGoState(isWishList)
                }
                // Forwards wish changes with the current poiId; the lambda captures this bind's
                // model and is replaced on every rebind.
                item.item.categoryInfoView.onWishStatusChangedListener = { isWishList ->
                    item.item.onWishStatusChangedListener?.invoke(model.poi.poiId, isWishList)
                }
            }
        }

        // Exposure is reported from bind only in PERSONAL mode, with the first note's spoon count
        // or 0 when no note or count exists; it fires again each time the card is rebound.
        if (viewMode == MapPageType.PERSONAL) {
            val note = model.notes.firstOrNull()
            item.item.onExposureListener?.invoke(model.poi.poiId, note?.spoonInfo?.count ?: 0)
        }

        // Asks for a new layout because section visibility and header children may have changed
        // the card's height.
        item.itemView.requestLayout()
    }
}
