/*
 * Builds an album page top bar in code with Anko: a back button, a one-line title, and save, edit
 * and action buttons in one horizontal row. Taps go to the four nullable listener fields, so the
 * owner decides what each button does. applyMode picks which buttons show for viewing or editing,
 * and setTransparent cross-fades the bar between a transparent look and an opaque white one. Both
 * methods read model.authorModel.isSelf and share the transparent flag, which applyMode uses to
 * pick the matching icon variant.
 */
package com.fenrevik.aiyum.page.album.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.model.AlbumMode
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

class AlbumHeaderView @JvmOverloads constructor(context: Context) : FrameLayout(context) {
    /**
     * Must be assigned before applyMode or setTransparent is called, because reading this lateinit
     * property earlier throws UninitializedPropertyAccessException.
     */
    lateinit var model: AlbumPageViewModel

    /**
     * Each click listener set in init reads its field at tap time, so these can be assigned after
     * construction, and a null value makes the tap do nothing.
     */
    var onBackButtonClickedListener: (() -> Unit)? = null
    @JvmField var onActionButtonClickedListener: (() -> Unit)? = null
    var onEditButtonClickedListener: (() -> Unit)? = null
    var onSaveButtonClickedListener: (() -> Unit)? = null

    /**
     * When false, the next setTransparent call uses duration 0 so the change lands without
     * animation, and that call sets it back to true. For example, setting false and then calling
     * setTransparent(false) jumps straight to white, and a later setTransparent(true) fades over
     * 300 ms.
     */
    var animatable: Boolean = true
    /**
     * Tracks which layer the four TransitionDrawables show. It starts true because each of them
     * starts on layer 0, which is the transparent bar and the overlay-backed buttons.
     */
    private var transparent = true

    lateinit var backButtonContainer: FrameLayout
    lateinit var backImage: ImageView
    lateinit var actionButtonContainer: FrameLayout
    lateinit var actionImage: ImageView
    lateinit var titleView: TextView
    lateinit var saveButton: TextView
    lateinit var editButtonContainer: FrameLayout
    lateinit var editImage: ImageView
    lateinit var editLabel: TextView

    init {
        // Layer 0 is ColorDrawable(0), which draws nothing, and layer 1 is white. startTransition
        // fades toward white and reverseTransition fades back.
        background = TransitionDrawable(
            arrayOf<Drawable>(
                ColorDrawable(0),
                ColorDrawable(Color.WHITE)
            )
        )
        linearLayout {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            horizontalPadding = SizeUtils.toPx(30)
            // keep the buttons below the status bar
            topPadding = SystemBarUtils.getStatusBarHeight(context)
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)

            frameLayout {
                isClickable = true
                isFocusable = true
                setOnClickListener { onBackButtonClickedListener?.invoke() }
                // Layer 0 is a rounded pill in the overlay color and layer 1 is the same shape in
                // transparent. With cross-fade on, layer 0 fades out as layer 1 fades in, so the
                // overlay disappears instead of staying drawn underneath.
                background = TransitionDrawable(
                    arrayOf<GradientDrawable>(
                        GradientDrawable().apply {
                            setColor(ColorExtensions.toContextColors(context).overlayBackground())
                            cornerRadius = SizeUtils.toPx(30).toFloat()
                        },
                        GradientDrawable().apply {
                            setColor(Color.TRANSPARENT)
                            cornerRadius = SizeUtils.toPx(30).toFloat()
                        }
                    )
                ).apply {
                    isCrossFadeEnabled = true
                }
                // This inset shrinks the icon inside the 60 by 60 circle while the bar is
                // transparent. setTransparent sets it to this value or to 0 to match the state.
                padding = SizeUtils.toPx(5)
                layoutParams = LinearLayout.LayoutParams(SizeUtils.toPx(60), SizeUtils.toPx(60))

                backImage = imageView {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setImageResource(R.drawable.back_dark)
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.also {
                backButtonContainer = it
            }

            // Starts at alpha 0 and only appears when setTransparent(false) fades it in. Width 0
            // with weight 1 lets it take whatever row width the buttons leave, so buttons set to
            // GONE widen it.
            titleView = textView {
                text = "专辑标题"
                setTextColor(ColorExtensions.toContextColors(context).textPrimary())
                TextStyleUtil.setTextSizeDp(this, 30)
                gravity = Gravity.START
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                alpha = 0f
                TextStyleUtil.setTypefaceStyle(this, 500)
            }.lparams {
                width = 0
                height = wrapContent
                weight = 1f
                leftMargin = SizeUtils.toPx(30)
                rightMargin = leftMargin
            }

            // Shown only in EDITING mode. It draws textInverse text on a textPrimary pill, and
            // setTransparent never changes it.
            saveButton = textView {
                text = "保存"
                setTextColor(ColorExtensions.toContextColors(context).textInverse())
                TextStyleUtil.setTextSizeDp(this, 26)
                TextStyleUtil.setTypefaceStyle(this, 500)
                gravity = Gravity.CENTER
                background = GradientDrawable().apply {
                    setColor(ColorExtensions.toContextColors(context).textPrimary())
                    cornerRadius = SizeUtils.toPx(29).toFloat()
                }
                setPadding(SizeUtils.toPx(36), SizeUtils.toPx(10), SizeUtils.toPx(36), SizeUtils.toPx(10))
                isClickable = true
                isFocusable = true
                setOnClickListener { onSaveButtonClickedListener?.invoke() }
                visibility = View.GONE
            }.lparams {
                height = SizeUtils.toPx(58)
            }

            // Stays GONE until applyMode(VIEWING) runs for an author whose isSelf is true.
            editButtonContainer = frameLayout {
                isClickable = true
                isFocusable = true
                setOnClickListener { onEditButtonClickedListener?.invoke() }
                background = TransitionDrawable(
                    arrayOf<GradientDrawable>(
                        GradientDrawable().apply {
                            setColor(ColorExtensions.toContextColors(context).overlayBackground())
                            cornerRadius = SizeUtils.toPx(30).toFloat()
                        },
                        GradientDrawable().apply {
                            setColor(Color.TRANSPARENT)
                            cornerRadius = SizeUtils.toPx(30).toFloat()
                        }
                    )
                ).apply {
                    isCrossFadeEnabled = true
                }
                layoutParams = LinearLayout.LayoutParams(wrapContent, SizeUtils.toPx(58)).apply {
                    leftMargin = SizeUtils.toPx(16)
                    rightMargin = SizeUtils.toPx(30)
                }
                visibility = View.GONE

                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(SizeUtils.toPx(20), SizeUtils.toPx(10), SizeUtils.toPx(20), SizeUtils.toPx(10))
                    editImage = imageView {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setImageResource(R.drawable.album_edit_nav_dark)
                        layoutParams = LinearLayout.LayoutParams(SizeUtils.toPx(30), SizeUtils.toPx(30))
                    }
                    editLabel = textView {
                        text = "编辑专辑"
                        setTextColor(ColorExtensions.toContextColors(context).textOnOverlay())
                        TextStyleUtil.setTextSizeDp(this, 26)
                        TextStyleUtil.setTypefaceStyle(this, 400)
                        left = SizeUtils.toPx(4)
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }

            // Starts INVISIBLE rather than GONE, so it already holds its slot and the title width
            // does not jump when applyMode shows it.
            actionButtonContainer = frameLayout {
                isClickable = true
                isFocusable = true
                setOnClickListener { onActionButtonClickedListener?.invoke() }
                background = TransitionDrawable(
                    arrayOf<GradientDrawable>(
                        GradientDrawable().apply {
                            setColor(ColorExtensions.toContextColors(context).overlayBackground())
                            cornerRadius = SizeUtils.toPx(30).toFloat()
                        },
                        GradientDrawable().apply {
                            setColor(Color.TRANSPARENT)
                            cornerRadius = SizeUtils.toPx(30).toFloat()
                        }
                    )
                ).apply {
                    isCrossFadeEnabled = true
                }
                padding = SizeUtils.toPx(5)
                layoutParams = LinearLayout.LayoutParams(SizeUtils.toPx(60), SizeUtils.toPx(60))
                visibility = View.INVISIBLE

                actionImage = imageView {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    setImageResource(R.drawable.album_more_dark)
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }
    }

    /**
     * VIEWING shows the action button, with a "more" icon when the author is self and a share icon
     * otherwise, and uses the _dark variant while transparent is true. It shows edit only for
     * self. EDITING leaves only save visible. For example, a visitor viewing with the bar opaque
     * gets edit GONE and share_outline.
     */
    fun applyMode(mode: AlbumMode) {
        when (mode) {
            AlbumMode.VIEWING -> {
                saveButton.visibility = View.GONE
                editButtonContainer.visibility = if (model.authorModel.isSelf) View.VISIBLE else View.GONE
                actionButtonContainer.visibility = View.VISIBLE
                actionImage.setImageResource(
                    if (model.authorModel.isSelf)
                        if (transparent) R.drawable.album_more_dark else R.drawable.album_more
                    else
                        if (transparent) R.drawable.share_outline_dark else R.drawable.share_outline
                )
            }
            AlbumMode.EDITING -> {
                saveButton.visibility = View.VISIBLE
                editButtonContainer.visibility = View.GONE
                actionButtonContainer.visibility = View.GONE
            }
        }
    }

    /**
     * startTransition and reverseTransition act relative to each drawable's current state. The
     * early return on an unchanged value stops a repeated call from pushing the backgrounds out of
     * step with the flag.
     */
    fun setTransparent(transparent: Boolean) {
        if (transparent == this.transparent) return
        this.transparent = transparent
        val duration = if (animatable) 300 else 0

        // The transparent branch reverses every background to layer 0, fades the title out,
        // restores the inset padding, and switches icons and the edit label to their overlay
        // variants.
        if (transparent) {
            (background as TransitionDrawable).reverseTransition(duration)
            (backButtonContainer.background as TransitionDrawable).reverseTransition(duration)
            (actionButtonContainer.background as TransitionDrawable).reverseTransition(duration)
            (editButtonContainer.background as TransitionDrawable).reverseTransition(duration)

            titleView.animate().alpha(0f).setDuration(duration.toLong()).start()

            backButtonContainer.padding = SizeUtils.toPx(5)
            backImage.setImageResource(R.drawable.back_dark)

            actionButtonContainer.padding = SizeUtils.toPx(5)
            actionImage.setImageResource(
                if (model.authorModel.isSelf)
                    R.drawable.album_more_dark
                else
                    R.drawable.share_outline_dark
            )

            editImage.setImageResource(R.drawable.album_edit_nav_dark)
            editLabel.setTextColor(ColorExtensions.toContextColors(context).textOnOverlay())
        } else {
            (background as TransitionDrawable).startTransition(duration)
            (backButtonContainer.background as TransitionDrawable).startTransition(duration)
            (actionButtonContainer.background as TransitionDrawable).startTransition(duration)
            (editButtonContainer.background as TransitionDrawable).startTransition(duration)

            // The opaque branch mirrors the transparent one: it fades in white, shows the title,
            // drops the inset to 0, and switches to the plain icons and a textPrimary label so
            // they read on white.
            titleView.animate().alpha(1f).setDuration(duration.toLong()).start()

            backButtonContainer.padding = 0
            backImage.setImageResource(R.drawable.back)

            actionButtonContainer.padding = 0
            actionImage.setImageResource(
                if (model.authorModel.isSelf)
                    R.drawable.album_more
                else
                    R.drawable.share_outline
            )

            editButtonContainer.padding = 0
            editImage.setImageResource(R.drawable.album_edit_nav)
            // The following statement outlines layer 1 of the edit background with a textPrimary
            // stroke, so the pill keeps a border on the white bar. In the transparent state layer
            // 1 is faded out, so the stroke is not seen there.
            editLabel.setTextColor(ColorExtensions.toContextColors(context).textPrimary())

            ((editButtonContainer.background as TransitionDrawable).getDrawable(1) as GradientDrawable)
                .setStroke(SizeUtils.toPx(1), ColorExtensions.toContextColors(context).textPrimary())
        }

        // The early return skips this line, so a cleared animatable survives an unchanged call and
        // still applies to the next real change.
        animatable = true
    }

    /**
     * Using GONE for false frees the slot for the title. A later applyMode call overrides whatever
     * this method set.
     */
    fun setActionButtonVisible(visible: Boolean) {
        if (visible) {
            actionButtonContainer.visibility = View.VISIBLE
        } else {
            actionButtonContainer.visibility = View.GONE
        }
    }

    /**
     * Unlike applyMode, this method ignores isSelf and shows or hides the edit button as asked.
     */
    fun setEditButtonVisible(visible: Boolean) {
        if (visible) {
            editButtonContainer.visibility = View.VISIBLE
        } else {
            editButtonContainer.visibility = View.GONE
        }
    }
}
