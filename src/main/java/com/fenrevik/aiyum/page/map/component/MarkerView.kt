/*
 * Builds a map pin as a view tree: a fixed 86×110 dp callout frame stacks five alternative layers
 * (empty, single avatar, several avatars, wished and category) above an outlined POI name label.
 * Every layer starts hidden, and bind shows exactly one of them for a MapPinState, loading avatar
 * or category images through Picasso. All lateinit fields are assigned while init builds the tree,
 * so bind and the CalloutComponent methods can use them only after construction. getFrame reports
 * the callout size, and also the label's measured size when ZoomLabelController allows the label.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.component.OutlinedTextView
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.textSizeDp
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle
import com.fenrevik.aiyum.page.map.model.MapPinState
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.verticalLayout

/**
 * categoryEnabled decides whether a POI's category image may replace the note-based layers in
 * bind.
 */
class MarkerView(context: Context, private val categoryEnabled: Boolean) : FrameLayout(context),
    CalloutComponent {

    /**
     * Fixed-size container of all five layers, returned by getCallout.
     */
    lateinit var calloutView: PinFrameLayout
    /**
     * Name label under the callout; bind sets its text, and its visibility follows
     * ZoomLabelController.
     */
    lateinit var poiNameText: OutlinedTextView

    /**
     * Layer for promoted POIs; bind checks it before any note count.
     */
    private lateinit var wishedShade: FrameLayout

    /**
     * Layer for POIs without notes; its image view is kept so bind can reset the drawable.
     */
    private lateinit var emptyShade: FrameLayout
    private lateinit var emptyShadeImageView: ImageView

    /**
     * Layer with one circular avatar, for a POI with exactly one note.
     */
    private lateinit var singleShade: FrameLayout
    private lateinit var singleAvatarImage: ImageView

    /**
     * Layer with a count and up to three small avatars, for two or more notes.
     */
    private lateinit var multiShade: FrameLayout
    private lateinit var multiCountText: TextView
    private lateinit var multiAvatarImage1: ImageView
    private lateinit var multiAvatarImage2: ImageView
    private lateinit var multiAvatarImage3: ImageView

    /**
     * Same shape as the single layer, but its circle shows the category image.
     */
    private lateinit var categoryShade: FrameLayout
    private lateinit var categoryImage: ImageView

    init {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Anko's verticalLayout stacks the callout above the label and centers both horizontally.
        verticalLayout {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER_HORIZONTAL

            calloutView = PinFrameLayout(context).apply {
                elevation = 10f

                // The callout keeps a fixed 86×110 dp size, with 55 dp above it and 43 dp on each
                // side, so this column is at least 43 + 86 + 43 = 172 dp wide. getFrame repeats
                // the 86 and 110 values, so change both places together.
                layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(86), SizeUtils.dp(110)).apply {
                    topMargin = SizeUtils.dp(55)
                    leftMargin = SizeUtils.dp(43)
                    rightMargin = leftMargin
                }

                // Layers are added in drawing order, with later ones above earlier ones. bind
                // hides every layer before showing one, so only one is ever seen at a time.
                addView(FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )

                    visibility = View.GONE
                    emptyShade = this

                    // MATCH_PARENT with CENTER_INSIDE fits the pin artwork inside the 86×110 frame
                    // without cropping it.
                    val size = FrameLayout.LayoutParams.MATCH_PARENT
                    addView(ImageView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(size, size)
                        scaleType = ImageView.ScaleType.CENTER_INSIDE

                        setImageResource(R.drawable.map_marker_shop)
                        emptyShadeImageView = this
                    })
                })

                addView(FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )

                    visibility = View.GONE
                    singleShade = this

                    val size = FrameLayout.LayoutParams.MATCH_PARENT
                    addView(ImageView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(size, size)
                        scaleType = ImageView.ScaleType.CENTER_INSIDE

                        setImageResource(R.drawable.map_marker_single)
                    })
                    // A 74 dp square whose background corner radius is half its side (37 dp) forms
                    // a circle. clipToOutline crops the CENTER_CROP avatar to that circle, and the
                    // 6 dp margins place it from 6 to 80 dp along both axes of the frame.
                    addView(ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        clipToOutline = true

                        background = GradientDrawable().apply {
                            cornerRadius = SizeUtils.dp(37).toFloat()
                        }
                        layoutParams = FrameLayout.LayoutParams(SizeUtils.dp(74), SizeUtils.dp(74)).apply {
                            leftMargin = SizeUtils.dp(6)
                            topMargin = SizeUtils.dp(6)
                        }

                        singleAvatarImage = this
                    })
                })

                // This layer keeps the map_marker_multi artwork as the backdrop for the count and
                // the avatars.
                addView(FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )

                    visibility = View.GONE
                    multiShade = this

                    val size = FrameLayout.LayoutParams.MATCH_PARENT
                    addView(ImageView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(size, size)
                        scaleType = ImageView.ScaleType.CENTER_INSIDE

                        setImageResource(R.drawable.map_marker_multi)
                    })
                    // Column of the count text above the avatar row, starting 8 dp below the top
                    // of the layer.
                    addView(LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER_HORIZONTAL
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = SizeUtils.dp(8)
                        }

                        // Shows the "+n" text from bind on one line, centered across the full
                        // width.
                        addView(TextView(context).apply {
                            multiCountText = this

                            textSizeDp = 26
                            setTypefaceStyle(500)
                            setTextColor(context.toContextColors().accentSecondaryInverted())
                            maxLines = 1
                            textAlignment = View.TEXT_ALIGNMENT_CENTER
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        })
                        // Row of three 32 dp avatars inside 14 dp of side padding: the first sits
                        // at the left, the second in the center and the third at the right.
                        addView(FrameLayout(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            horizontalPadding = SizeUtils.dp(14)

                            // A 16 dp corner radius on a 32 dp square makes a circle, and the
                            // stroke adds a 1 dp white ring.
                            addView(ImageView(context).apply {
                                layoutParams = FrameLayout.LayoutParams(
                                    SizeUtils.dp(32), SizeUtils.dp(32)
                                )

                                background = GradientDrawable().apply {
                                    cornerRadius = SizeUtils.dp(16).toFloat()
                                    setStroke(SizeUtils.dp(1), Color.WHITE)
                                }
                                clipToOutline = true

                                multiAvatarImage1 = this
                            })
                            addView(ImageView(context).apply {
                                layoutParams = FrameLayout.LayoutParams(SizeUtils.dp(32), SizeUtils.dp(32)).apply {
                                    gravity = Gravity.CENTER_HORIZONTAL
                                }

                                background = GradientDrawable().apply {
                                    cornerRadius = SizeUtils.dp(16).toFloat()
                                    setStroke(SizeUtils.dp(1), Color.WHITE)
                                }
                                clipToOutline = true
                                // Hidden by default; bind shows it only when there are three or
                                // more notes.
                                visibility = View.GONE

                                multiAvatarImage2 = this
                            })
                            addView(ImageView(context).apply {
                                layoutParams = FrameLayout.LayoutParams(SizeUtils.dp(32), SizeUtils.dp(32)).apply {
                                    gravity = Gravity.RIGHT
                                }

                                background = GradientDrawable().apply {
                                    cornerRadius = SizeUtils.dp(16).toFloat()
                                    setStroke(SizeUtils.dp(1), Color.WHITE)
                                }
                                clipToOutline = true

                                multiAvatarImage3 = this
                            })
                        })
                    })
                })

                // The wished layer shows only fixed artwork; bind never loads an image into it.
                addView(FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )

                    visibility = View.GONE
                    wishedShade = this

                    val size = FrameLayout.LayoutParams.MATCH_PARENT
                    addView(ImageView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(size, size)
                        scaleType = ImageView.ScaleType.CENTER_INSIDE

                        setImageResource(R.drawable.map_marker_wished)
                    })
                })

                addView(FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )

                    visibility = View.GONE
                    categoryShade = this

                    val size = FrameLayout.LayoutParams.MATCH_PARENT
                    // Reuses the single-avatar artwork and circle geometry, so a category pin
                    // differs from a single-note pin only in its picture.
                    addView(ImageView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(size, size)
                        scaleType = ImageView.ScaleType.CENTER_INSIDE

                        setImageResource(R.drawable.map_marker_single)
                    })
                    addView(ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        clipToOutline = true

                        background = GradientDrawable().apply {
                            cornerRadius = SizeUtils.dp(37).toFloat()
                        }
                        layoutParams = FrameLayout.LayoutParams(SizeUtils.dp(74), SizeUtils.dp(74)).apply {
                            leftMargin = SizeUtils.dp(6)
                            topMargin = SizeUtils.dp(6)
                        }

                        categoryImage = this
                    })
                })
            }
            addView(calloutView)

            // The label wraps to at most two centered lines within 192 dp. That is wider than the
            // 172 dp callout column, so a long name can widen the whole column to 192 dp.
            poiNameText = OutlinedTextView(context, null).apply {
                textSizeDp = 24
                setTypefaceStyle(500)
                setTextColor(context.toContextColors().accentSecondaryInverted())
                lineHeight = SizeUtils.dp(28)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                maxLines = 2
                maxWidth = SizeUtils.dp(192)

                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                configurePaints(SizeUtils.dp(5).toFloat())
            }
            addView(poiNameText)
        }
    }

    /**
     * Sets the name, then hides every layer and shows one by priority: category image (if enabled
     * and a URL is present), then promotion, no notes, one note and several notes. Resetting first
     * means a second bind with new state never leaves an earlier layer visible.
     */
    fun bind(model: MapPinState) {
        poiNameText.text = model.poi.name
        // Label visibility is applied again on every bind, not kept from an earlier state.
        ZoomLabelController.applyLabelVisibility(poiNameText)

        wishedShade.visibility = View.GONE
        emptyShade.visibility = View.GONE
        singleShade.visibility = View.GONE
        multiShade.visibility = View.GONE
        categoryShade.visibility = View.GONE

        // If categoryEnabled is false or categoryImageUrl is empty, control falls through to the
        // note-based cases; otherwise the return below skips them.
        if (categoryEnabled && model.poi.categoryImageUrl.isNotEmpty()) {
            categoryShade.visibility = View.VISIBLE
            val picassoCreator = Picasso.with(context).load(model.poi.categoryImageUrl)
            picassoCreator.c = true
            picassoCreator.e()
            // Unlike the avatar requests, this request also gets map_marker_shop assigned to its e
            // and f_3 fields.
            picassoCreator.e = R.drawable.map_marker_shop
            picassoCreator.f_3 = R.drawable.map_marker_shop
            picassoCreator.into(categoryImage)
            return
        }

        when {
            // A null promotion or a false value falls through to the note checks, so a promoted
            // POI shows the wished pin whatever its notes are.
            model.poi.promotion?.value == true -> {
                wishedShade.visibility = View.VISIBLE
            }
            model.notes.isEmpty() -> {
                emptyShade.visibility = View.VISIBLE
                // Resets the drawable to map_marker_shop, the same one init sets.
                emptyShadeImageView.setImageResource(R.drawable.map_marker_shop)
            }
            model.notes.size == 1 -> {
                singleShade.visibility = View.VISIBLE

                // Loads the only note author's avatar into the circular image.
                val picassoCreator = Picasso.with(context).load(model.notes.first().author.avatarUrl)
                picassoCreator.c = true
                picassoCreator.e()
                picassoCreator.into(singleAvatarImage)
            }
            else -> {
                multiShade.visibility = View.VISIBLE
                // The count comes from noteCount, not notes.size. For example, with three loaded
                // notes and a noteCount of 12, the text reads "+12".
                multiCountText.text = "+${model.noteCount}"

                // This branch runs only for two or more notes, because zero and one are handled
                // above, so notes[0] and notes[1] always exist here.
                val picassoCreator1 = Picasso.with(context).load(model.notes[0].author.avatarUrl)
                picassoCreator1.c = true
                picassoCreator1.e()
                picassoCreator1.into(multiAvatarImage1)
                // With exactly two notes, the centered slot is hidden and the second avatar goes
                // into the right-hand slot, giving a left and right pair. The else branch reads
                // notes[2], which exists because size is at least 3 there, and shows no notes past
                // the third.
                if (model.notes.size == 2) {
                    multiAvatarImage2.visibility = View.GONE
                    val picassoCreator2 = Picasso.with(context).load(model.notes[1].author.avatarUrl)
                    picassoCreator2.c = true
                    picassoCreator2.e()
                    picassoCreator2.into(multiAvatarImage3)
                } else {
                    // Shown again because an earlier bind with two notes may have hidden it.
                    multiAvatarImage2.visibility = View.VISIBLE
                    val picassoCreator2 = Picasso.with(context).load(model.notes[1].author.avatarUrl)
                    picassoCreator2.c = true
                    picassoCreator2.e()
                    picassoCreator2.into(multiAvatarImage2)
                    val picassoCreator3 = Picasso.with(context).load(model.notes[2].author.avatarUrl)
                    picassoCreator3.c = true
                    picassoCreator3.e()
                    picassoCreator3.into(multiAvatarImage3)
                }
            }
        }
    }

    /**
     * getCallout and getLabel expose the two parts that getFrame sizes separately.
     */
    override fun getCallout(): View = calloutView
    override fun getLabel() = poiNameText as View

    /**
     * Always reports the callout as visible, whichever layer is shown.
     */
    override fun isCalloutVisible() = true

    /**
     * Returns the callout's fixed dp size together with the label's measured size, or 0×0 for the
     * label when ZoomLabelController reports it hidden. For example, a visible label measuring
     * 150×56 px gives CalloutFrame(dp(86), dp(110), 150, 56).
     */
    override fun getFrame(): CalloutFrame {
        if (calloutView.measuredWidth == 0 || calloutView.measuredHeight == 0) {
            calloutView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        }
        val calloutWidth = SizeUtils.dp(86)
        val calloutHeight = SizeUtils.dp(110)
        // The flag read here decides the label size, and the label's own visibility is set again
        // right after.
        val isLabelVisible = ZoomLabelController.isLabelVisible()
        ZoomLabelController.applyLabelVisibility(poiNameText)
        val labelWidth: Int
        val labelHeight: Int
        if (isLabelVisible) {
            // An unmeasured label is measured with UNSPECIFIED specs, so its size comes only from
            // its text, maxWidth and maxLines.
            if (poiNameText.measuredWidth == 0 || poiNameText.measuredHeight == 0) {
                poiNameText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            }
            labelWidth = poiNameText.measuredWidth
            labelHeight = poiNameText.measuredHeight
        } else {
            // A hidden label adds no size to the frame.
            labelWidth = 0
            labelHeight = 0
        }
        return CalloutFrame(calloutWidth, calloutHeight, labelWidth, labelHeight)
    }
}
