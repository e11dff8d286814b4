/*
 * Fills a FlexLayoutBuilder according to the kind given at construction. Kind 0 turns a list of
 * PoiTagVO into chips on a PoiCardView. Each chip is a horizontal LinearLayout holding an optional
 * rank cell and a text cell. Each chip registers its exposure tracking, gets a click listener only
 * when a jump link can be built, and is added to the row with flex settings. Any other kind adds a
 * star TextView that grows into free space, followed by the given tags layout. Target and layout
 * are cast unchecked for each kind.
 */
package com.fenrevik.aiyum.page.poi

import android.graphics.Typeface
import android.net.Uri
import android.widget.TextView
import com.fenrevik.aiyum.data.PoiTagVO
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.applyArrowsAndDividers
import com.fenrevik.aiyum.foundation.richtext.TypefaceMetricSpan
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.StatisticsEvent
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.note.MultiClickListener

class PoiTagLambda(private val target: Any?, private val layout: FlexColumnLayout, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(builder: Any?) {
        when (this.kind) {
            0 -> {
                val tags = target as List<PoiTagVO>
                val thisRef = layout as PoiCardView
                val fb = builder as FlexLayoutBuilder

                // An empty list adds nothing to the builder.
                tags.forEachIndexed { index, tagVO ->
                    val rawText = tagVO.text?.toString()?.trim() ?: ""
                    // The type is compared ignoring case. A rank cell exists only for RANK tags
                    // whose trimmed rankOrder is non-empty.
                    val isRank = tagVO.type.equals("RANK", ignoreCase = true)
                    val rankOrder = tagVO.attachment?.rankOrder?.trim() ?: ""

                    // The container draws a 1px stroke at 6% black around a transparent fill with
                    // 10px corners. The 1px padding keeps the inner cell backgrounds inside the
                    // stroke, and clipToOutline clips them to the rounded shape.
                    val tagContainer = android.widget.LinearLayout(thisRef.context).apply {
                        orientation = android.widget.LinearLayout.HORIZONTAL
                        gravity = android.view.Gravity.CENTER_VERTICAL
                        background = android.graphics.drawable.GradientDrawable().apply {
                            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                            cornerRadius = SizeUtils.px(10).toFloat()
                            setStroke(
                                SizeUtils.px(1),
                                ColorExtensions.withAlpha(
                                    android.graphics.Color.BLACK,
                                    0.06f
                                )
                            )
                            setColor(android.graphics.Color.TRANSPARENT)
                        }
                        clipToOutline = true
                        minimumWidth = 0
                        setPadding(
                            SizeUtils.px(1),
                            SizeUtils.px(1),
                            SizeUtils.px(1),
                            SizeUtils.px(1)
                        )
                    }

                    val rankCell = if (isRank && rankOrder.isNotEmpty()) {
                        TextView(thisRef.context).apply {
                            setPadding(SizeUtils.px(16), 0, SizeUtils.px(8), 0)
                            setTextColor(0xFFD5A853.toInt())
                            gravity = android.view.Gravity.CENTER_VERTICAL
                            maxLines = 1
                            includeFontPadding = false
                            TextStyleUtil.applyTextStyle(this, 24, 400)
                        }
                    } else {
                        null
                    }

                    val tagText = TextView(thisRef.context).apply {
                        setTextColor(0xFFD5A853.toInt())
                        gravity = android.view.Gravity.CENTER_VERTICAL
                        maxLines = 1
                        // Single-line mode together with END ellipsize truncates long tag text
                        // with an ellipsis instead of wrapping it.
                        setSingleLine(true)
                        ellipsize = android.text.TextUtils.TruncateAt.END
                        includeFontPadding = false
                        TextStyleUtil.applyTextStyle(this, 24, 400)
                    }

                    if (isRank && rankOrder.isNotEmpty()) {
                        rankCell?.visibility = android.view.View.VISIBLE
                        val rankSpannable = android.text.SpannableString(rankOrder)
                        // digitStart is the index of the first digit. For example, "Top12" gives
                        // 3, so "Top" gets weight 400 and "12" gets weight 500. When the text
                        // starts with a digit (0) or has no digit (-1), no spans are set.
                        var digitStart = -1
                        for (i in rankOrder.indices) {
                            if (Character.isDigit(rankOrder[i])) {
                                digitStart = i
                                break
                            }
                        }
                        if (digitStart > 0) {
                            // Prefix in regular weight, rank number in medium weight.
                            rankSpannable.setSpan(
                                TypefaceMetricSpan(Typeface.create(null as Typeface?, 400, false)),
                                0,
                                digitStart,
                                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            rankSpannable.setSpan(
                                TypefaceMetricSpan(Typeface.create(null as Typeface?, 500, false)),
                                digitStart,
                                rankOrder.length,
                                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        // rankCell is non-null here because the same condition created it above.
                        rankCell!!.text = rankSpannable
                        // The rank cell and the text cell pass different flag pairs to
                        // createTagBackground and get different fills.
                        rankCell.background = thisRef.createTagBackground(true, false).apply {
                            setColor(0xFFFEEFDB.toInt())
                        }
                        tagContainer.addView(rankCell, android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT
                        ))

                        tagText.setPadding(SizeUtils.px(8), 0, SizeUtils.px(12), 0)
                        tagText.background = thisRef.createTagBackground(false, true).apply {
                            setColor(0xFFFFF7EC.toInt())
                        }
                        // Width 0 with weight 1 makes the text cell take whatever width the rank
                        // cell leaves in the chip.
                        tagContainer.addView(tagText, android.widget.LinearLayout.LayoutParams(
                            0,
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            1f
                        ))
                    } else {
                        // Without a rank, the text cell alone passes true for both flags and gets
                        // a left-to-right gradient that fades the same color to 70% alpha.
                        tagText.setPadding(SizeUtils.px(16), 0, SizeUtils.px(12), 0)
                        tagText.background = thisRef.createTagBackground(true, true).apply {
                            orientation = android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT
                            colors = intArrayOf(0xFFFDF9F0.toInt(), ColorExtensions.withAlpha(0xFFFDF9F0.toInt(), 0.7f))
                        }
                        tagContainer.addView(tagText, android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT
                        ).apply {
                            weight = 1f
                        })
                    }

                    // Anything between angle brackets is stripped before " >" is appended; for
                    // example, "<b>Spicy</b>" shows as "Spicy >".
                    val cleanText = rawText.replace("<[^>]+>".toRegex(), "")
                    tagText.setTextColor(0xFFD5A853.toInt())
                    tagText.text = "$cleanText >"
                    tagText.applyArrowsAndDividers(0xFFD5A853.toInt())

                    // --- statistics exposure + click jump for the tag -->
                    val labelMap = thisRef.buildLabelMap(tagVO)
                    val topicJump = run {
                        val base = tagVO.jumpUrl?.takeIf { it.isNotBlank() }?.let { Uri.parse(it) }
                        base?.buildUpon()
                            ?.appendQueryParameter("label_name", labelMap["label_name"].toString())
                            ?.appendQueryParameter("label_type", labelMap["label_type"].toString())
                            ?.build()
                            ?.toString()
                            ?: tagVO.tagId?.takeIf { it.isNotBlank() }?.let { tagId ->
                                Uri.Builder()
                                    .scheme("iyum")
                                    .authority("tagCollection")
                                    .appendQueryParameter("tagName", tagId)
                                    .build()
                                    .buildUpon()
                                    .appendQueryParameter("label_name", labelMap["label_name"].toString())
                                    .appendQueryParameter("label_type", labelMap["label_type"].toString())
                                    .build()
                                    .toString()
                            }
                    }

                    // The tracking key joins the TAG model view key with label_type and
                    // label_name, so runOnce is keyed separately for each distinct label.
                    val statMap = thisRef.buildLabelMap(tagVO)
                    val trackingEventKey = StatisticsEvent.EventDefaults.modelViewKey(
                        PoiCardView.ModuleType.TAG
                    ) + "_" + statMap["label_type"] + "_" + statMap["label_name"]
                    thisRef.exposureTracker.runOnce(trackingEventKey, PoiTagExposureLambda(thisRef, statMap, 0))

                    // Without a jump target the chip is made non-clickable and any earlier
                    // listener is cleared, so a reused view cannot keep a stale link.
                    if (topicJump != null) {
                        tagContainer.isClickable = true
                        tagContainer.setOnClickListener(MultiClickListener(thisRef, statMap, topicJump, 1))
                    } else {
                        tagContainer.isClickable = false
                        tagContainer.setOnClickListener(null)
                    }
                    val isLastTag = index == tags.lastIndex

                    // Chips are 44px tall, with a 12px gap before every chip except the first.
                    // Only the last chip can shrink, and its min width of 0 lets it shrink below
                    // its content, so earlier chips keep their full width while the last one
                    // truncates.
                    fb.addViewChild(tagContainer).apply {
                        setHeight(SizeUtils.px(44))
                        setLeftMargin(if (index == 0) 0 else SizeUtils.px(12))
                        setFlexShrinkInt(if (isLastTag) 1 else 0)
                        setMinWidth(0)
                    }
                }
            }
            else -> {
                // In this branch the star takes all free space through flex grow 1, which pushes
                // the tags layout to the end of the row.
                val star = target as TextView
                val tagsLayout = layout
                val fb = builder as FlexLayoutBuilder
                fb.addViewChild(star)
                    .setFlexGrowInt(1)
                fb.addFlexChild(tagsLayout)
            }
        }
    }
}
