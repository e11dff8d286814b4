/*
 * Builds a floating place card: a SlopeClipLayout card, a duck image at the top right and a column
 * with a bold name line over an address strip on a fading background. The view follows one
 * MapSearchModel's selectedPin LiveData, and bindPin writes each non-null pin into the name line.
 * Observation follows window attachment: observeLabels switches models, onAttachedToWindow
 * registers again and onDetachedFromWindow unregisters, because observeForever has no lifecycle of
 * its own.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.component.SlopeClipLayout
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.map.model.MapSearchModel
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class PinLabelView(context: Context) : FrameLayout(context) {
    lateinit var nameText: TextView
    lateinit var addressText: TextView

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        // Children may draw into the padding area instead of being clipped at its edge.
        clipToPadding = false
        topPadding = SizeUtils.toPx(10)
        horizontalPadding = SizeUtils.toPx(30)
        bottomPadding = SizeUtils.toPx(60)
        addView(SlopeClipLayout(context).apply {
            elevation = 10f
            // The path is rebuilt and redrawn after each of the four values; the path that stays
            // drawn is the one built after bottomRadius, the last value set.
            slopeDrawable.apply {
                curveDepth = SizeUtils.toPx(70).toFloat()
                updatePath()
                invalidateSelf()
                curveRadius = SizeUtils.toPx(60).toFloat()
                updatePath()
                invalidateSelf()
                arcRadius = SizeUtils.toPx(50).toFloat()
                updatePath()
                invalidateSelf()
                bottomRadius = SizeUtils.toPx(40).toFloat()
                updatePath()
                invalidateSelf()
            }
            // Fills the frame inside its padding but starts SizeUtils.toPx(27) lower, so the image
            // of height toPx(114) placed at the top rises above the card's edge.
            layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
                topMargin = SizeUtils.toPx(27)
            }
        })
        // It has the same elevation as the card, so this image, added later, draws over it.
        imageView {
            elevation = 10f
            setImageResource(R.drawable.duck_leisure)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            layoutParams = FrameLayout.LayoutParams(SizeUtils.toPx(106), SizeUtils.toPx(114)).apply {
                gravity = Gravity.RIGHT
                rightMargin = SizeUtils.toPx(30)
            }
        }
        verticalLayout {
            elevation = 10f
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(-1, -2).apply {
                topMargin = SizeUtils.toPx(90)
            }
            nameText = textView {
                TextStyleUtil.setTextSizeDp(this, 40)
                TextStyleUtil.setTypefaceStyle(this, 600)
                setTextColor(ColorExtensions.toContextColors(context).primaryTextColor())
                maxLines = 1
                horizontalPadding = SizeUtils.toPx(30)
            }.lparams {
                width = matchParent
                height = wrapContent
            }
            frameLayout {
                horizontalPadding = SizeUtils.toPx(10)
                layoutParams = FrameLayout.LayoutParams(-1, SizeUtils.toPx(86)).apply {
                    topMargin = SizeUtils.toPx(24)
                }
                view {
                    // A GradientDrawable made with no orientation runs top to bottom, so this
                    // strip fades from the light gray at its top to transparent at its bottom.
                    background = GradientDrawable().apply {
                        setColors(
                            intArrayOf(
                                Color.parseColor("#F9F9FA"),
                                Color.TRANSPARENT
                            ),
                            floatArrayOf(0f, 1f)
                        )
                        // Values come in x/y pairs for top-left, top-right, bottom-right and
                        // bottom-left, so only the top two corners are rounded.
                        cornerRadii = floatArrayOf(
                            SizeUtils.toPx(32).toFloat(), SizeUtils.toPx(32).toFloat(),
                            SizeUtils.toPx(32).toFloat(), SizeUtils.toPx(32).toFloat(),
                            0f, 0f, 0f, 0f
                        )
                    }
                }.lparams {
                    width = matchParent
                    height = SizeUtils.toPx(40)
                }
                addressText = textView {
                    TextStyleUtil.setTextSizeDp(this, 26)
                    TextStyleUtil.setTypefaceStyle(this, 400)
                    setTextColor(ColorExtensions.toContextColors(context).secondaryTextColor())
                    maxLines = 1
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    gravity = Gravity.CENTER_VERTICAL
                    val margin = SizeUtils.toPx(20)
                    leftMargin = margin
                    rightMargin = margin
                }
            }
        }
    }

    private var labelModel: MapSearchModel? = null
    /**
     * Null values are skipped, so clearing the selection leaves the last pin's text in place.
     */
    private val pinObserver = Observer<MapPinState?> { pin -> pin?.let { bindPin(it) } }

    /**
     * Unregisters from the previous model first, so this method leaves only one model driving the
     * view. If the LiveData already holds a value, observeForever delivers it at once.
     */
    fun observeLabels(model: MapSearchModel) {
        labelModel?.selectedPin?.removeObserver(pinObserver)
        labelModel = model
        model.selectedPin.observeForever(pinObserver)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // LiveData ignores a second observeForever of the same observer, so registering here after
        // observeLabels already did does not bind twice.
        labelModel?.selectedPin?.observeForever(pinObserver)
    }

    override fun onDetachedFromWindow() {
        // The observer is removed before super so no pin is bound into a detached view; a later
        // attach registers it again.
        labelModel?.selectedPin?.removeObserver(pinObserver)
        super.onDetachedFromWindow()
    }

    fun bindPin(pin: MapPinState) {
        val builder = SpannableStringBuilder()
        builder.append(SpannableString(pin.poi.name))
        // The leading space belongs to the category, so both spans cover length + 1 characters;
        // for category "Bakery" they cover " Bakery", indices 0 to 7.
        val category = SpannableString(" ${pin.poi.category}")
        category.setSpan(
            AbsoluteSizeSpan(SizeUtils.toPx(26)),
            0,
            pin.poi.category.length + 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        category.setSpan(
            TypefaceSpan(Typeface.create(null, 300, false)),
            0,
            pin.poi.category.length + 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(category)
        nameText.text = builder
    }
}
