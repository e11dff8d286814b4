/*
 * A white card with a header and a horizontally scrolling strip of scene tags, each toggled by
 * tapping. setAllScenes builds one pill TextView per scene and stores the pill's list index in its
 * view tag. selectTag and deselectTag restyle a pill and add or remove that index in
 * selectedIndices. getPickedScenes maps those indices back to pill texts. The strip stays empty
 * until setAllScenes is called.
 */
package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class SceneTagPicker(context: Context) : LinearLayout(context) {
    companion object {
        val horizontalMargin = SizeUtils.scale(30)
        val labelListHeight = SizeUtils.scale(54)
        val tagSpacing = SizeUtils.scale(16)
    }

    /**
     * Holds the list last passed to setAllScenes.
     */
    var scenes = listOf<String>()

    private val labelList: HorizontalScrollView by lazy { HorizontalScrollView(context) }
    private val labelContainer: LinearLayout by lazy { LinearLayout(context) }

    /**
     * One pill per scene, in scene order, each tagged with its Int index.
     */
    val tagViews = mutableListOf<TextView>()

    /**
     * Holds the indices of picked pills within the current scene list.
     */
    val selectedIndices = mutableSetOf<Int>()

    init {
        orientation = VERTICAL
        setBackgroundColor(context.getColor(R.color.white_bg))
        clipToOutline = true
        background = GradientDrawable().apply {
            val r = SizeUtils.scale(40).toFloat()
            // GradientDrawable radii come in pairs starting top-left and going clockwise, so only
            // the two top corners are rounded.
            cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
            setColor(context.getColor(R.color.white_bg))
        }

        var labelContainerContainer = LinearLayout(context).apply {
            orientation = HORIZONTAL
        }
        addView(
            labelContainerContainer,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = SizeUtils.scale(30)
                leftMargin = horizontalMargin
                rightMargin = horizontalMargin
            },
        )
        labelContainerContainer.addView(ImageView(context).apply {
            setImageResource(R.drawable.note_edit_scenes)
            scaleType = ImageView.ScaleType.CENTER_CROP
            val iconSize = SizeUtils.scale(36)
            layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        })
        labelContainerContainer.addView(
            TextView(context).apply {
                text = "就餐场合"
                TextStyleUtil.applyTextStyle(
                    this,
                    28,
                    300,
                )
                setTextColor(context.getColor(R.color.primary_text))
                gravity = Gravity.CENTER_VERTICAL
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.scale(44)).apply {
                leftMargin = SizeUtils.scale(8)
            },
        )
        addView(
            labelList,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, labelListHeight).apply {
                leftMargin = horizontalMargin
                rightMargin = horizontalMargin
                topMargin = SizeUtils.scale(24)
            },
        )
        // The container is as wide as its tags, so the HorizontalScrollView scrolls once the tags
        // exceed the card width.
        labelList.addView(
            labelContainer,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
        // A 1-pixel separator line closes off the card below the tag strip.
        addView(
            View(context).apply {
                setBackgroundColor(context.getColor(R.color.separate_line))
            },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1,
            ).apply {
                leftMargin = horizontalMargin
                rightMargin = horizontalMargin
                topMargin = SizeUtils.scale(20)
            },
        )

        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

    fun selectTag(tv: TextView) {
        TextStyleUtil.setTypefaceStyle(tv, 400)
        tv.setTextColor(context.getColor(R.color.primary_text))
        (tv.background as? GradientDrawable)?.setStroke(
            SizeUtils.strokeWidth(1),
            context.getColor(R.color.primary_text),
        )
        // The pill's tag must be the Int index set in setAllScenes, because the cast relies on it.
        selectedIndices.add(tv.tag as Int)
    }

    fun deselectTag(tv: TextView) {
        TextStyleUtil.setTypefaceStyle(tv, 300)
        tv.setTextColor(context.getColor(R.color.secondary_text))
        (tv.background as? GradientDrawable)?.setStroke(0, 0)
        selectedIndices.remove(tv.tag as Int)
    }

    /**
     * Results follow tagViews order, which is scene-list order, not the order in which tags were
     * tapped.
     */
    fun getPickedScenes(): List<String> =
        tagViews
            .filter { it.tag as Int in selectedIndices }
            .map { it.text.toString() }

    fun setAllScenes(scenes: List<String>) {
        this.scenes = scenes
        tagViews.clear()
        // Old pills are removed before rebuilding, so repeated calls do not stack tag rows.
        labelContainer.removeAllViews()

        this.scenes.forEachIndexed { index, scene ->
            val tv = TextView(context).apply {
                tag = index
                text = scene
                gravity = Gravity.CENTER
                TextStyleUtil.setTextSizeDp(this, 26)
                val horizontalPadding = SizeUtils.scale(20)
                setPadding(horizontalPadding, 0, horizontalPadding, 0)
                background = GradientDrawable().apply {
                    cornerRadius = SizeUtils.scale(16).toFloat()
                    setColor(Color.parseColor("#F9F9FA"))
                }
                // 默认未选中
                deselectTag(this)
                // 点击切换选中状态
                setOnClickListener {
                    // The pill's state is read from selectedIndices rather than from its styling.
                    if (tag as Int in selectedIndices) deselectTag(this) else selectTag(this)
                }
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                ).apply {
                    // Only a right margin is set, so spacing falls between and after the pills.
                    rightMargin = tagSpacing
                }
            }
            labelContainer.addView(tv)
            tagViews.add(tv)
        }
    }
}
