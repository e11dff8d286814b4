/*
 * Builds a map marker in code: a fixed 86 by 110 dp pin callout with a name label centred beneath
 * it. The pin stacks five full-size layers (shop, single avatar, three-avatar group, wished, shop
 * with avatar), all starting GONE, so whatever code holds this view picks a look by showing layers
 * and filling their images and title through the lateinit fields. The view serves as a
 * CalloutComponent: the pin is the callout, the outlined text is the label, and getFrame reports
 * both sizes, measuring on demand when no layout pass has run yet.
 */
package com.fenrevik.aiyum.page.album.map

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.component.OutlinedTextView
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.map.component.CalloutComponent
import com.fenrevik.aiyum.page.map.component.CalloutFrame
import com.fenrevik.aiyum.page.map.component.PinFrameLayout
import org.jetbrains.anko.horizontalPadding

/**
 * Every lateinit field below is assigned in init, so each is readable as soon as the constructor
 * returns.
 */
class PoiAnnotationView(context: Context) : FrameLayout(context), CalloutComponent {
    lateinit var calloutView: PinFrameLayout
    lateinit var singleMarkerLayer: FrameLayout
    lateinit var singleAvatar: ImageView
    lateinit var multiMarkerLayer: FrameLayout
    lateinit var titleText: TextView
    lateinit var leftImage: ImageView
    lateinit var centerImage: ImageView
    lateinit var rightImage: ImageView
    lateinit var wishedMarkerLayer: FrameLayout
    lateinit var poiNameText: OutlinedTextView
    lateinit var shopMarkerLayer: FrameLayout
    lateinit var shopAvatar: ImageView

    /**
     * Wraps content, so this view takes its size from the vertical root added at the end of init.
     */
    init {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // With CENTER_HORIZONTAL the pin and the label share one centre line; when the label is
        // wider than the pin area, the root widens and the pin stays centred above it.
        run {
            val root = LinearLayout(context)
            root.orientation = LinearLayout.VERTICAL
            root.gravity = Gravity.CENTER_HORIZONTAL
            root.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )

            // The pin needs 43 + 86 + 43 = 172 dp of width and 55 + 110 = 165 dp of height before
            // the label starts. Elevation is in pixels and gives the pin a shadow, which the label
            // lacks.
            calloutView = PinFrameLayout(context).apply {
                elevation = 10f
                layoutParams = LinearLayout.LayoutParams(
                    SizeUtils.dpToPx(86),
                    SizeUtils.dpToPx(110)
                ).apply {
                    topMargin = SizeUtils.dpToPx(55)
                    rightMargin = SizeUtils.dpToPx(43)
                    leftMargin = SizeUtils.dpToPx(43)
                }
            }

            // Layers are added in this order, and a FrameLayout draws later children on top, so
            // this shop layer is at the bottom and the shop-with-avatar layer added last is at the
            // top.
            shopMarkerLayer = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                visibility = View.GONE // hidden by default
                val shopMarkerBg = ImageView(context).apply {
                    // The drawable is looked up by name at runtime instead of through a compiled
                    // resource constant.
                    setImageResource(
                        resources.getIdentifier("map_marker_shop", "drawable", context.packageName)
                    )
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                }
                addView(shopMarkerBg)
            }
            calloutView.addView(shopMarkerLayer)

            singleMarkerLayer = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                visibility = View.GONE // hidden by default
                val singleMarkerBg = ImageView(context).apply {
                    setImageResource(
                        resources.getIdentifier(
                            "map_marker_single",
                            "drawable",
                            context.packageName
                        )
                    )
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                }
                addView(singleMarkerBg)

                // A 74 dp image with a 37 dp corner radius, which is half its side, so
                // clipToOutline crops the photo to a circle. The 6 dp offsets place it at a fixed
                // spot on the marker art.
                singleAvatar = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    clipToOutline = true
                    background = GradientDrawable().apply {
                        cornerRadius = SizeUtils.dpToPx(37).toFloat()
                    }
                    layoutParams = FrameLayout.LayoutParams(
                        SizeUtils.dpToPx(74),
                        SizeUtils.dpToPx(74)
                    ).apply {
                        leftMargin = SizeUtils.dpToPx(6)
                        topMargin = SizeUtils.dpToPx(6)
                    }
                }
                addView(singleAvatar)
            }
            calloutView.addView(singleMarkerLayer)

            multiMarkerLayer = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                visibility = View.GONE // hidden by default
                val multiMarkerBg = ImageView(context).apply {
                    setImageResource(
                        resources.getIdentifier(
                            "map_marker_multi",
                            "drawable",
                            context.packageName
                        )
                    )
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                }
                addView(multiMarkerBg)

                // Title and avatar row stack vertically, starting 8 dp below the top of the pin.
                val imagesContainer = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = SizeUtils.dpToPx(8)
                    }
                }
                titleText = TextView(context).apply {
                    TextStyleUtil.setTextSizeDp(this, 26)
                    TextStyleUtil.setTypefaceStyle(this, 500)
                    setTextColor(context.toContextColors().textColor())
                    // A single line, so a long title cannot push the avatar row down.
                    maxLines = 1
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                }
                imagesContainer.addView(titleText)

                // If the pin adds no padding, the row is 86 dp wide and 14 dp padding on each side
                // leaves 58 dp. Three 32 dp images then sit at 0 to 32 (left), 13 to 45 (centre,
                // since (58 - 32) / 2 = 13) and 26 to 58 (right), so neighbours overlap by 19 dp.
                val avatarGroup = FrameLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    horizontalPadding = SizeUtils.dpToPx(14)
                }

                // No gravity is set, so it stays at the top start corner. It is added first, so
                // the centre and right images are drawn over it.
                leftImage = ImageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        SizeUtils.dpToPx(32),
                        SizeUtils.dpToPx(32)
                    )
                    // A 16 dp radius on a 32 dp square makes a circle, and the 1 dp white stroke
                    // outlines each avatar where they overlap.
                    background = GradientDrawable().apply {
                        cornerRadius = SizeUtils.dpToPx(16).toFloat()
                        setStroke(SizeUtils.dpToPx(1), Color.WHITE)
                    }
                    clipToOutline = true
                }
                avatarGroup.addView(leftImage)

                centerImage = ImageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        SizeUtils.dpToPx(32),
                        SizeUtils.dpToPx(32)
                    ).apply {
                        // Centred between the two outer images, and drawn above the left one
                        // because it is added after it.
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                    background = GradientDrawable().apply {
                        cornerRadius = SizeUtils.dpToPx(16).toFloat()
                        setStroke(SizeUtils.dpToPx(1), Color.WHITE)
                    }
                    clipToOutline = true
                }
                avatarGroup.addView(centerImage)

                rightImage = ImageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        SizeUtils.dpToPx(32),
                        SizeUtils.dpToPx(32)
                    ).apply {
                        // Pinned to the end edge and added last, so it sits on top of both other
                        // images.
                        gravity = Gravity.END
                    }
                    background = GradientDrawable().apply {
                        cornerRadius = SizeUtils.dpToPx(16).toFloat()
                        setStroke(SizeUtils.dpToPx(1), Color.WHITE)
                    }
                    clipToOutline = true
                }
                avatarGroup.addView(rightImage)

                imagesContainer.addView(avatarGroup)

                addView(imagesContainer)
            }
            calloutView.addView(multiMarkerLayer)

            // Only the background art, with no avatar or text, unlike the single and multi layers.
            wishedMarkerLayer = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                visibility = View.GONE // hidden by default
                val wishedMarkerBg = ImageView(context).apply {
                    setImageResource(
                        resources.getIdentifier(
                            "map_marker_wished",
                            "drawable",
                            context.packageName
                        )
                    )
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                }
                addView(wishedMarkerBg)
            }
            calloutView.addView(wishedMarkerLayer)

            // Same background as shopMarkerLayer plus a circular avatar with the same geometry as
            // singleAvatar. It is held only in a local, so the layer can be reached only through
            // the pin's children, while its avatar is reachable through shopAvatar.
            val shopAvatarLayer = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                visibility = View.GONE // hidden by default
                val shopMarkerBg = ImageView(context).apply {
                    setImageResource(
                        resources.getIdentifier("map_marker_shop", "drawable", context.packageName)
                    )
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                }
                addView(shopMarkerBg)
                shopAvatar = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    clipToOutline = true
                    background = GradientDrawable().apply {
                        cornerRadius = SizeUtils.dpToPx(37).toFloat()
                    }
                    layoutParams = FrameLayout.LayoutParams(
                        SizeUtils.dpToPx(74),
                        SizeUtils.dpToPx(74)
                    ).apply {
                        leftMargin = SizeUtils.dpToPx(6)
                        topMargin = SizeUtils.dpToPx(6)
                    }
                }
                addView(shopAvatar)
            }
            // Added after every other layer, so when visible it covers all of them.
            calloutView.addView(shopAvatarLayer)
            // The pin is added before the label, so the vertical root puts the label underneath
            // it.
            root.addView(calloutView)

            poiNameText = OutlinedTextView(context, null).apply {
                TextStyleUtil.setTextSizeDp(this, 24)
                TextStyleUtil.setTypefaceStyle(this, 500)
                setTextColor(context.toContextColors().textColor())
                // A 28 dp line height with at most two lines keeps the label's text area near 56
                // dp tall.
                lineHeight = SizeUtils.dpToPx(28)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                maxLines = 2
                // A 192 dp cap is wider than the 172 dp pin area, so a long name can widen the
                // root beyond the pin's margins before it wraps.
                maxWidth = SizeUtils.dpToPx(192)
                configurePaints(SizeUtils.dpToPx(5).toFloat())
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Leaves 8 dp between the bottom of the pin and the name.
                    topMargin = SizeUtils.dpToPx(8)
                }
            }
            root.addView(poiNameText)

            addView(root)
        }
    }

    /**
     * A measured size of zero on either axis means no measure pass has reached that view yet, so
     * it is measured here with UNSPECIFIED specs. For the label, maxWidth and maxLines still cap
     * the result. Once a size is non-zero it is reused as is, so a label whose text changes keeps
     * its old size until a later layout pass measures it again.
     */
    override fun getFrame(): CalloutFrame {
        if (calloutView.measuredWidth == 0 || calloutView.measuredHeight == 0) {
            calloutView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
        }
        if (poiNameText.measuredWidth == 0 || poiNameText.measuredHeight == 0) {
            poiNameText.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
        }
        // The callout size is always the fixed 86 by 110 dp from the pin's layout params, not its
        // measured size. Only the label size comes from measurement.
        return CalloutFrame(
            SizeUtils.dpToPx(86),
            SizeUtils.dpToPx(110),
            poiNameText.measuredWidth,
            poiNameText.measuredHeight
        )
    }

    /**
     * Always true, whichever layers are visible or hidden.
     */
    override fun isCalloutVisible(): Boolean = true

    /**
     * Returns the pin container holding all five layers, not this outer view.
     */
    override fun getCallout(): View = calloutView

    /**
     * The label is a sibling of the pin inside the root, so the two can be placed separately from
     * the sizes getFrame reports.
     */
    override fun getLabel(): View = poiNameText
}
