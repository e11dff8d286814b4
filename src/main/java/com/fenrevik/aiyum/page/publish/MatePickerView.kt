/*
 * Draws a rounded row with an icon, a fixed title, a label summarising the picked mates and a
 * faded arrow. The picked list can be read from outside but is replaced only through
 * updatePickedMates, which also rewrites the label's text and colour. init builds the children in
 * display order and then calls updatePickedMates with the empty default, so the label starts as a
 * placeholder.
 */
package com.fenrevik.aiyum.page.publish

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.ViewSupplier

class MatePickerView(context: Context) : LinearLayout(context) {

    private val pickResultLabel by lazy { ViewSupplier(context, 4).invoke() as TextView }

    /**
     * The caller's list is stored as given, not copied.
     */
    var pickedMates:List<DiningMateDTO> = listOf<DiningMateDTO>()
        private set

    init {
        orientation = HORIZONTAL
        setBackgroundColor(context.getColor(R.color.white_bg))
        clipToOutline = true

        val bg = GradientDrawable().apply {
            setColor(context.toContextColors().backgroundColor())
            val r = SizeUtils.toPx(40).toFloat()
            // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // the top corners stay square and the bottom two round with a 40-unit radius;
            // clipToOutline clips the children to that shape.
            setCornerRadii(floatArrayOf(0f,0f,0f,0f, r,r,r,r))
        }
        // This drawable replaces the plain colour set above as the background.
        background = bg

        val titleIcon = ImageView(context).apply {
            setImageResource(R.drawable.note_edit_mates)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        addView(titleIcon, LayoutParams(SizeUtils.toPx(36), SizeUtils.toPx(36)).apply {
            // Uses the companion padding, 30 units converted to pixels.
            leftMargin = padding
            gravity = Gravity.CENTER_VERTICAL
        })
        val settitle = TextView(context)
        settitle.text = "和谁一起"
        TextStyleUtil.applyTextStyle(settitle, 28, 300)
        settitle.setTextColor(context.toContextColors().primaryTextColor())
        settitle.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = SizeUtils.toPx(8)
            gravity = Gravity.CENTER_VERTICAL
        }
        this.addView(settitle)

        addView(pickResultLabel)



        val arrowIcon = ImageView(context).apply {
            setImageResource(R.drawable.feed_arrow)
            scaleType = ImageView.ScaleType.CENTER_CROP
            alpha = 0.5f
        }

        addView(arrowIcon, LayoutParams(SizeUtils.toPx(24), SizeUtils.toPx(24)).apply {
            rightMargin = SizeUtils.toPx(22)
            gravity = Gravity.CENTER_VERTICAL
        })

        updatePickedMates(pickedMates)
    }

    fun updatePickedMates(mates: List<com.fenrevik.aiyum.data.DiningMateDTO>) {
        this.pickedMates = mates

        val count = mates.size
        // A list size is never negative, so this branch is the empty case, shown in the hint
        // colour.
        if (count <= 0) {
            pickResultLabel.setText("请选择")
            pickResultLabel.setTextColor(context.toContextColors().hintTextColor())
        } else if (count == 1) {
            pickResultLabel.setText(mates[0].name)
            pickResultLabel.setTextColor(context.toContextColors().primaryTextColor())
        }else{
            // count includes the first mate, so the others are count - 1: three mates show "A和其他2人".
            pickResultLabel.setText("${mates[0].name}和其他${count - 1}人")
            pickResultLabel.setTextColor(context.toContextColors().primaryTextColor())
        }
    }

    companion object {
        val panelWidth = SizeUtils.toPx(104)
        val padding = SizeUtils.toPx(30)
    }
}
