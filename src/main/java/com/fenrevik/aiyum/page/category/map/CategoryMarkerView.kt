/*
 * Builds a map marker view. A fixed-size callout holds a round POI image with an optional wish
 * badge, and a two-line outlined name label sits under it. The whole tree is built once in init,
 * which sets every lateinit field before bindModel or getFrame can run. bindModel fills the label,
 * loads the image and toggles the badge from a MapPinState. The CalloutComponent methods hand the
 * callout and label views, and their sizes, to the map pin code.
 */
package com.fenrevik.aiyum.page.category.map

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.component.OutlinedTextView
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.map.component.CalloutComponent
import com.fenrevik.aiyum.page.map.component.CalloutFrame
import com.fenrevik.aiyum.page.map.component.PinFrameLayout
import com.fenrevik.aiyum.page.map.model.MapPinState
import org.jetbrains.anko.linearLayout

class CategoryMarkerView(
    context: Context
) : FrameLayout(context), CalloutComponent {
    lateinit var calloutView: PinFrameLayout
    lateinit var poiNameText: OutlinedTextView
    lateinit var poiImageView: ImageView
    lateinit var wishIcon: ImageView

    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayout {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            calloutView = PinFrameLayout(context).apply {
                elevation = 10f

                // The callout is 86 x 110 dp with a 55 dp top margin and 43 dp side margins;
                // getFrame repeats 86 and 110, so change both together.
                layoutParams = LinearLayout.LayoutParams(SizeUtils.dpToPx(86), SizeUtils.dpToPx(110)).apply {
                    topMargin = SizeUtils.dpToPx(55)
                    rightMargin = SizeUtils.dpToPx(43)
                    leftMargin = SizeUtils.dpToPx(43)
                }

                val imageContainer = FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    // The image container starts hidden; bindModel makes it visible.
                    visibility = View.GONE

                    addView(ImageView(context).apply {
                        // The shop drawable is looked up by name at runtime, and getIdentifier
                        // returns 0 if no such drawable exists.
                        setImageResource(resources.getIdentifier("map_marker_shop", "drawable", context.packageName))
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                    })
                    // A 74 dp image with a 37 dp corner radius, half its width, plus clipToOutline
                    // gives a circle; 6 dp + 74 dp + 6 dp fills the 86 dp callout width.
                    poiImageView = ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        clipToOutline = true

                        background = GradientDrawable().apply {
                            cornerRadius = SizeUtils.dpToPx(37).toFloat()
                        }
                        layoutParams = FrameLayout.LayoutParams(SizeUtils.dpToPx(74), SizeUtils.dpToPx(74)).apply {
                            leftMargin = SizeUtils.dpToPx(6)
                            topMargin = SizeUtils.dpToPx(6)
                        }
                    }
                    addView(poiImageView)
                    // The 30 dp badge sits at 55 dp from the left and 5 dp above the top, so it
                    // overhangs the image's upper right; 55 + 30 = 85 dp stays inside the 86 dp
                    // width.
                    wishIcon = ImageView(context).apply {
                        setImageResource(R.drawable.poi_wang_go)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        layoutParams = FrameLayout.LayoutParams(SizeUtils.dpToPx(30), SizeUtils.dpToPx(30)).apply {
                            leftMargin = SizeUtils.dpToPx(55)
                            topMargin = SizeUtils.dpToPx(-5)
                        }
                    }
                    addView(wishIcon)
                }
                addView(imageContainer)
            }
            this@linearLayout.addView(calloutView)


            // Add POI Name Label
            poiNameText = OutlinedTextView(context, null).apply {
                TextStyleUtil.setTextSizeDp(this, 24)
                TextStyleUtil.setTypefaceStyle(this, 500)
                setTextColor(context.toContextColors().primaryTextColor)
                lineHeight = SizeUtils.dpToPx(28)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                maxLines = 2
                maxWidth = SizeUtils.dpToPx(192)
                configurePaints(SizeUtils.dpToPx(5).toFloat())
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // Add some margin from the image
                    topMargin = SizeUtils.dpToPx(8)
                }
            }
            this@linearLayout.addView(poiNameText)
        }
    }

    fun bindModel(model: MapPinState) {
        // With spoonCount 3 and name "Cafe" the label reads "#3 Cafe"; a null spoonCount shows the
        // name alone.
        val poiNameTextContent =
            if (model.spoonCount != null) "#" + model.spoonCount + " " + model.poi.name
            else model.poi.name

        poiNameText.text = poiNameTextContent

        (poiImageView.parent as View?)?.visibility = View.GONE

        (poiImageView.parent as View?)?.visibility = View.VISIBLE

        // The image comes from the POI imageUrl if non-empty, else from the first note's image,
        // else the placeholder. Picasso shows the same placeholder while loading and on error.
        val placeholderRes = resources.getIdentifier("map_marker_shop", "drawable", context.packageName)
        if (model.poi.imageUrl.isNotEmpty()) {
            Picasso.with(context).load(model.poi.imageUrl)
                .fit()
                .centerCrop()
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(poiImageView)
        } else if (model.notes.isNotEmpty()) {
            // notes was checked as non-empty, so first() cannot throw here.
            val firstImage = model.notes.first().img
            Picasso.with(context).load(firstImage.url)
                .fit()
                .centerCrop()
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(poiImageView)
        } else {
            poiImageView.setImageResource(placeholderRes)
        }

        // update wish image
        if (model.poi.promotion?.value == true) {
            wishIcon.setVisibility(View.VISIBLE)
        } else {
            wishIcon.setVisibility(View.GONE)
        }
    }

    /**
     * Measures the callout and label with UNSPECIFIED specs only when they have no size yet, so
     * sizes exist before the first layout pass. The callout size returned is the fixed 86 x 110 dp
     * rather than the measured one, while the label uses its measured size.
     */
    override fun getFrame(): CalloutFrame {
        if (calloutView.measuredWidth == 0 || calloutView.measuredHeight == 0)
            calloutView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

        if (poiNameText.measuredWidth == 0 || poiNameText.measuredHeight == 0)
            poiNameText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))


        val calloutWidth = SizeUtils.dpToPx(86)
        val calloutHeight = SizeUtils.dpToPx(110)
        return CalloutFrame(
            calloutWidth, calloutHeight,
            poiNameText.measuredWidth, poiNameText.measuredHeight,
        )
    }

    /**
     * The callout is reported as visible for every pin.
     */
    override fun isCalloutVisible(): Boolean {
        return true
    }

    override fun getCallout(): View {
        return calloutView
    }

    override fun getLabel(): View {
        return poiNameText
    }
}
