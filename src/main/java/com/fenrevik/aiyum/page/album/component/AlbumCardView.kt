/*
 * Builds one album card for a place, entirely in code inside the init block, and keeps each inner
 * view in a field so other code can fill it later. The left column holds a cover image with
 * rounded corners and an overlay strip that starts hidden. The right column holds a title row with
 * a fixed label, a rating tag view, a round wish button, an edit-tag label, a quote card with an
 * author row and quote text, and a description row that starts hidden. Card clicks and wish taps
 * both read the bound model, so a model must be set first. Wish taps only forward to the POI's tag
 * info, and the icon changes only when setWished is called.
 */
package com.fenrevik.aiyum.page.album.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.component.PoiTagView
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.textSizeDp
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel
import com.fenrevik.aiyum.page.album.model.AlbumViewMode
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

/**
 * 相册页中的单个 POI 卡片视图
 *
 * 该视图展示封面、标题、心愿按钮、引用文字、作者信息与描述等。
 */
class AlbumCardView(context: Context) : FrameLayout(context) {
    /**
     * Nothing here calls this delegate. It acts only as a gate: while it is null, wish-button taps
     * are ignored.
     */
    var delegate: AlbumItemListener? = null

    /**
     * Only setWished reads this. In any mode other than VIEWING the wish icon still swaps, but the
     * button background keeps its current layer.
     */
    var mode: AlbumViewMode = AlbumViewMode.VIEWING

    // 视图
    lateinit var coverImage: ImageView

    /**
     * Overlay strip pinned to the top-left corner of the cover. It starts GONE and nothing here
     * shows it.
     */
    lateinit var spoonLayout: LinearLayout
    /**
     * Title is held to one line and ends with an ellipsis when too long.
     */
    lateinit var titleText: TextView
    lateinit var visitedText: TextView
    /**
     * Created through ankoView with theme 0. It fills the width of the text column just under the
     * title row.
     */
    lateinit var ratingBar: PoiTagView
    /**
     * Round 60-unit tap target whose background cross-fades between an outlined and a filled
     * circle.
     */
    lateinit var actionButton: FrameLayout
    /**
     * Starts with the outline icon, which matches the state setWished(false) leaves.
     */
    lateinit var actionImageView: ImageView

    lateinit var editTagText: TextView

    /**
     * Its background is a TransitionDrawable. No code here starts that transition, so only the
     * first layer, with the larger top-left corners, is drawn.
     */
    lateinit var quoteCard: LinearLayout
    /**
     * Assigned from inside its own builder block, so the field points at the row layout itself.
     */
    lateinit var authorRow: LinearLayout
    lateinit var avatarImage: ImageView
    lateinit var nameText: TextView
    /**
     * Badge slot in the author row. It starts GONE and has no image until other code sets one.
     */
    lateinit var badgeImage: ImageView
    /**
     * Small white pill with a border after the badge. It starts GONE.
     */
    lateinit var tagText: TextView

    /**
     * Quote text stops at three lines and ends with an ellipsis.
     */
    lateinit var quoteText: TextView
    /**
     * Starts GONE. When shown it sits over the top-end corner of the quote text, because both
     * share one FrameLayout.
     */
    lateinit var quoteMarkImage: ImageView

    /**
     * Description row that starts GONE, so it takes no space until other code shows it.
     */
    lateinit var descriptionLayout: LinearLayout
    lateinit var descriptionText: TextView

    /**
     * Stays uninitialized until other code assigns it. The card click and the wish tap both read
     * it through model, so either one throws UninitializedPropertyAccessException on a card that
     * was never bound.
     */
    lateinit var _model: AlbumPoiModel

    /**
     * Read-only view of _model, with the same throwing behaviour while unbound.
     */
    val model: AlbumPoiModel
        get() = _model

    /** False until a model is bound, so a recycled card can be told from a fresh one. */
    val hasModel: Boolean
        get() = ::_model.isInitialized

    /**
     * Estimates the width left for text by taking from the screen width the same sizes the layout
     * uses: 30 of padding on each side, the 200 cover, the 20 gap, and the 60 action button with
     * its 30 margin. For example, if dp(n) gave 2n pixels on a 1080-pixel screen: 1080 - 120 - 400
     * - 40 - 180 = 340. That is below the floor of dp(200) = 400, so the method returns 400.
     */
    fun computeContentWidth(): Int {
        val screenW = context.resources.displayMetrics.widthPixels
        val hPaddings = SizeUtils.dp(30) * 2
        val coverW = SizeUtils.dp(200)
        val gapW = SizeUtils.dp(20)
        val actionSize = SizeUtils.dp(60)
        val actionRight = SizeUtils.dp(30)
        val contentW = screenW - hPaddings - coverW - gapW - (actionRight + actionSize)
        // The floor keeps the result positive and usable on narrow screens, where the subtraction
        // could go below zero.
        return maxOf(contentW, SizeUtils.dp(200))
    }

    /**
     * Called with the bound model whenever the whole card is tapped. A null listener makes card
     * taps do nothing.
     */
    var onClickedListener: ((AlbumPoiModel) -> Unit)? = null

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // Clickable and focusable let the whole card receive taps. The wish button sets the same
        // flags on itself so that it handles its own taps.
        isClickable = true
        isFocusable = true
        setOnClickListener {
            // The model getter runs only if a listener is set. A set listener on an unbound card
            // therefore throws here.
            onClickedListener?.invoke(model)
        }
        // Root column painted with the theme card colour. In the lparams block below, the padding
        // assignments resolve to this layout through the outer receiver, not to its layout params.
        linearLayout {
            orientation = LinearLayout.VERTICAL
            backgroundColor = context.toContextColors().cardBackground
            lparams(matchParent, wrapContent) {
                horizontalPadding = SizeUtils.dp(30)
                topPadding = SizeUtils.dp(2)
                bottomPadding = SizeUtils.dp(48)
            }
            // Row that places the fixed-width cover column beside the details column.
            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                lparams(matchParent, wrapContent)
                frameLayout {
                    // Fixed width of 200, with height matching the row, so the cover stretches to
                    // the height of the details column.
                    layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(200), matchParent)
                    // The corner shape has no fill colour. It is there only to give clipToOutline
                    // a rounded outline, so the cropped image gets 16-unit corners.
                    coverImage = imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        clipToOutline = true
                        background = GradientDrawable().apply {
                            cornerRadius = SizeUtils.dp(16).toFloat()
                        }
                        // The outline comes from the background shape. That shape is what
                        // clipToOutline clips the image to.
                        outlineProvider = android.view.ViewOutlineProvider.BACKGROUND
                    }.lparams(matchParent, matchParent)
                    // GradientDrawable reads cornerRadii as x and y pairs for top-left, top-right,
                    // bottom-right and bottom-left. This array rounds only the top-left and
                    // bottom-right corners by 16.
                    spoonLayout = linearLayout {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        visibility = View.GONE
                        clipToOutline = true
                        background = GradientDrawable().apply {
                            setColor(Color.parseColor("#F9F1E2"))
                            cornerRadii = floatArrayOf(
                                SizeUtils.dp(16).toFloat(),
                                SizeUtils.dp(16).toFloat(),
                                0f,
                                0f,
                                SizeUtils.dp(16).toFloat(),
                                SizeUtils.dp(16).toFloat(),
                                0f,
                                0f
                            )
                        }
                        // Adds 10 of padding on the right and keeps the other three paddings as
                        // they are.
                        setPadding(paddingLeft, paddingTop, SizeUtils.dp(10), paddingBottom)
                        imageView {
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                            // Fixed 83 by 40 image, clipped to the same two-corner shape, with a 4
                            // margin before the strip's right padding.
                            setImageResource(R.drawable.album_cellgoldspoon)
                            clipToOutline = true
                            background = GradientDrawable().apply {
                                cornerRadii = floatArrayOf(
                                    SizeUtils.dp(16).toFloat(),
                                    SizeUtils.dp(16).toFloat(),
                                    0f,
                                    0f,
                                    SizeUtils.dp(16).toFloat(),
                                    SizeUtils.dp(16).toFloat(),
                                    0f,
                                    0f
                                )
                            }
                        }.lparams(wrapContent, wrapContent) {
                            width = SizeUtils.dp(83)
                            height = SizeUtils.dp(40)
                            rightMargin = SizeUtils.dp(4)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        width = wrapContent
                        height = SizeUtils.dp(40)
                        // With only TOP gravity, the FrameLayout places the strip at the left, so
                        // it overlays the cover's top-left corner.
                        gravity = Gravity.TOP
                    }
                }
                // Zero width with weight 1 makes this column take whatever the row has left after
                // the cover and the 20 left margin.
                linearLayout {
                    orientation = LinearLayout.VERTICAL
                    lparams(width = 0, height = wrapContent) {
                        weight = 1f
                        leftMargin = SizeUtils.dp(20)
                    }
                    // Header row: a weighted text column on the left and the wish button on the
                    // right.
                    linearLayout {
                        orientation = LinearLayout.HORIZONTAL
                        lparams(matchParent, wrapContent)
                        linearLayout {
                            orientation = LinearLayout.VERTICAL
                            lparams(width = matchParent, height = wrapContent) {
                                weight = 1f
                            }
                            linearLayout {
                                orientation = LinearLayout.HORIZONTAL
                                gravity = Gravity.CENTER_VERTICAL
                                lparams(matchParent, wrapContent)
                                // Zero width with weight 1 lets the title shrink and ellipsize, so
                                // it never pushes the label after it out of the row.
                                titleText = textView {
                                    textColor = context.toContextColors().textPrimary
                                    textSizeDp = 30
                                    setTypefaceStyle(500)
                                    maxLines = 1
                                    lineHeight = SizeUtils.dp(30)
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    width = 0
                                    height = wrapContent
                                    weight = 1f
                                }
                                // Fixed label in a rounded pill, at least 60 wide, always placed
                                // right after the title.
                                visitedText = textView("\u53bb\u8fc7") {
                                    textColor = context.toContextColors().textPrimary
                                    textSizeDp = 22
                                    lineHeight = SizeUtils.dp(22)
                                    horizontalPadding = SizeUtils.dp(10)
                                    background = GradientDrawable().apply {
                                        setColor(context.toContextColors().fillSecondary)
                                        cornerRadius = SizeUtils.dp(8).toFloat()
                                    }
                                    minWidth = SizeUtils.dp(60)
                                    setTypefaceStyle(300)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    width = wrapContent
                                    height = wrapContent
                                }
                            }
                            // The builder block is empty, so the tag view keeps its own defaults
                            // until other code fills it.
                            ratingBar = ankoView({ PoiTagView(it) }, theme = 0) {
                            }.lparams(width = wrapContent, height = wrapContent) {
                                width = matchParent
                                height = wrapContent
                                topMargin = SizeUtils.dp(2)
                            }
                        }
                        actionButton = frameLayout {
                            isFocusable = true
                            isClickable = true
                            // The tap also does nothing when the view's context is not an Activity
                            // or the POI has no tag info. It reads model, so an unbound card
                            // throws once the delegate is set.
                            setOnClickListener {
                                // This only asks the POI's wish state for the opposite of the
                                // current selection and changes no visuals here. The icon and
                                // background change once setWished is called. Taps are dropped
                                // while delegate is null.
                                if (delegate != null) {
                                    (context as? android.app.Activity)?.let { model.poi.tagInfo?.toggleWish(it) }
                                }
                            }
                            // Layer 0 is an outlined circle and layer 1 is a filled one. A radius
                            // of 30 on a 60-by-60 box makes each a full circle.
                            background = TransitionDrawable(
                                arrayOf(
                                    GradientDrawable().apply {
                                        cornerRadius = SizeUtils.dp(30).toFloat()
                                        setStroke(1, context.toContextColors().border)
                                    },
                                    GradientDrawable().apply {
                                        cornerRadius = SizeUtils.dp(30).toFloat()
                                        setColor(context.toContextColors().fillSecondary)
                                    }
                                )
                            ).apply {
                                // With cross-fade on, the outline fades out while the fill fades
                                // in, so the stroke does not stay visible under the filled circle.
                                isCrossFadeEnabled = true
                            }
                            // Fixed 60-by-60 size with a 30 left margin. computeContentWidth
                            // subtracts these same numbers.
                            layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60)).apply {
                                leftMargin = SizeUtils.dp(30)
                            }
                            actionImageView = imageView {
                                setImageResource(R.drawable.wish_outline)
                            }.lparams(wrapContent, wrapContent) {
                                width = SizeUtils.dp(44)
                                height = SizeUtils.dp(44)
                                // A 44-unit icon centred inside the 60-unit circle leaves 8 units
                                // of ring around it.
                                gravity = Gravity.CENTER
                            }
                        }
                    }

                    // Edit Tag
                    editTagText = textView("\u7f16\u8f91\u6807\u7b7e") {
                        // Fixed label in a translucent pill, 40 high and 10 below the header row.
                        // It starts visible.
                        textColor = Color.parseColor("#FE8800")
                        textSizeDp = 22
                        setTypefaceStyle(400)
                        gravity = Gravity.CENTER
                        horizontalPadding = SizeUtils.dp(10)
                        verticalPadding = SizeUtils.dp(4)
                        background = GradientDrawable().apply {
                            setColor(Color.parseColor("#33FE8800"))
                            cornerRadius = SizeUtils.dp(8).toFloat()
                        }
                    }.lparams(wrapContent, wrapContent) {
                        width = wrapContent
                        height = SizeUtils.dp(40)
                        topMargin = SizeUtils.dp(10)
                    }

                    // Quote card
                    quoteCard = linearLayout {
                        orientation = LinearLayout.VERTICAL
                        // The two layers differ only in their corners: 40 on the top left with 16
                        // elsewhere, or 16 on every corner.
                        background = TransitionDrawable(
                            arrayOf(
                                GradientDrawable().apply {
                                    setColor(Color.parseColor("#B0F5F5F7"))
                                    cornerRadii = floatArrayOf(
                                        SizeUtils.dp(40).toFloat(),
                                        SizeUtils.dp(40).toFloat(),
                                        SizeUtils.dp(16).toFloat(),
                                        SizeUtils.dp(16).toFloat(),
                                        SizeUtils.dp(16).toFloat(),
                                        SizeUtils.dp(16).toFloat(),
                                        SizeUtils.dp(16).toFloat(),
                                        SizeUtils.dp(16).toFloat()
                                    )
                                },
                                GradientDrawable().apply {
                                    setColor(Color.parseColor("#B0F5F5F7"))
                                    cornerRadius = SizeUtils.dp(16).toFloat()
                                }
                            )
                        )
                        lparams(matchParent, wrapContent) {
                            topMargin = SizeUtils.dp(20)
                            // As with the root, this padding applies to the quote card itself and
                            // sets its 20-unit inset.
                            padding = SizeUtils.dp(20)
                        }
                        linearLayout {
                            authorRow = this
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER_VERTICAL
                            // Wrap width, so the row is only as wide as the avatar, name and any
                            // shown badge or tag. Its 10 bottom margin separates it from the
                            // quote.
                            lparams(wrapContent, wrapContent) {
                                bottomMargin = SizeUtils.dp(10)
                            }
                            // A 40-by-40 box clipped to a shape with radius 20 gives a circular
                            // avatar. This relies on the view's outline provider still being the
                            // background.
                            avatarImage = imageView {
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                clipToOutline = true
                                background = GradientDrawable().apply {
                                    cornerRadius = SizeUtils.dp(20).toFloat()
                                }
                            }.lparams(wrapContent, wrapContent) {
                                width = SizeUtils.dp(40)
                                height = SizeUtils.dp(40)
                            }
                            // The name is held to one line but has no ellipsis set, so long names
                            // are cut off at the edge.
                            nameText = textView {
                                textColor = context.toContextColors().textPrimary
                                textSizeDp = 26
                                maxLines = 1
                                setTypefaceStyle(400)
                            }.lparams(wrapContent, wrapContent) {
                                width = wrapContent
                                height = wrapContent
                                leftMargin = SizeUtils.dp(12)
                            }
                            badgeImage = imageView {
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                                visibility = View.GONE
                            }.lparams(wrapContent, wrapContent) {
                                width = SizeUtils.dp(28)
                                height = SizeUtils.dp(28)
                                marginStart = SizeUtils.dp(10)
                            }
                            tagText = textView {
                                textColor = context.toContextColors().textPrimary
                                textSizeDp = 20
                                setTypefaceStyle(300)
                                background = GradientDrawable().apply {
                                    setColor(Color.WHITE)
                                    cornerRadius = SizeUtils.dp(8).toFloat()
                                    setStroke(1, context.toContextColors().border)
                                }
                                horizontalPadding = SizeUtils.dp(8)
                                verticalPadding = SizeUtils.dp(4)
                                visibility = View.GONE
                            }.lparams(wrapContent, wrapContent) {
                                width = wrapContent
                                height = wrapContent
                                marginStart = SizeUtils.dp(6)
                            }
                        }
                        // A FrameLayout here lets the quote mark overlay the quote text instead of
                        // taking a line of its own.
                        frameLayout {
                            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                            quoteText = textView {
                                textColor = context.toContextColors().textPrimary
                                textSizeDp = 26
                                lineHeight = SizeUtils.dp(32)
                                maxLines = 3
                                ellipsize = TextUtils.TruncateAt.END
                                setTypefaceStyle(300)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                width = matchParent
                                height = wrapContent
                            }
                            quoteMarkImage = imageView {
                                setImageResource(R.drawable.album_quote_right_dark)
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                                visibility = View.GONE
                            }.lparams(wrapContent, wrapContent) {
                                width = SizeUtils.dp(36)
                                height = SizeUtils.dp(30)
                                gravity = Gravity.END or Gravity.TOP
                                topMargin = SizeUtils.dp(0)
                                // Zero margins pin the mark flush to the top-end corner, where it
                                // overlaps the first line of text.
                                rightMargin = SizeUtils.dp(0)
                            }
                        }
                    }
                    // Description
                    descriptionLayout = linearLayout {
                        // Shown only by other code. While GONE it takes no space, so the quote
                        // card is the last visible block.
                        orientation = LinearLayout.HORIZONTAL
                        visibility = View.GONE
                        lparams(matchParent, wrapContent) {
                            topMargin = SizeUtils.dp(10)
                        }
                        // Uses the secondary text colour. It has no line limit, so long
                        // descriptions grow the card.
                        descriptionText = textView {
                            textColor = context.toContextColors().textSecondary
                            textSizeDp = 22
                            gravity = Gravity.START
                            setTypefaceStyle(300)
                        }.lparams(wrapContent, wrapContent) {
                            width = wrapContent
                            height = wrapContent
                        }
                    }
                }
            }
        }
    }

    /**
     * Always swaps the icon. The background animates only in VIEWING mode. For example, in VIEWING
     * mode setWished(true) fades the button to the filled circle over 300 ms, and setWished(false)
     * jumps straight back to the outlined circle without animating.
     */
    fun setWished(wish: Boolean) {
        when (wish) {
            true -> {
                actionImageView.setImageResource(R.drawable.wish_filled)
                // startTransition always animates from layer 0, so calling setWished(true) twice
                // replays the fade instead of staying on the filled circle.
                if (mode == AlbumViewMode.VIEWING) {
                    (actionButton.background as? TransitionDrawable)?.startTransition(300)
                }
            }
            false -> {
                actionImageView.setImageResource(R.drawable.wish_outline)
                // resetTransition shows layer 0 at once, with no fade.
                if (mode == AlbumViewMode.VIEWING) {
                    (actionButton.background as? TransitionDrawable)?.resetTransition()
                }
            }
        }
    }

    fun setAdded(add: Boolean) {
    }
}
