/*
 * Builds a title bar that sits below the status bar, with a background, title and icons that
 * switch between a transparent look and a white look. One row holds a back button, a single-line
 * title that takes the remaining width, and a share button. Each button stacks a plain icon under
 * an overlay icon in one frame. Setting transparent cross-fades the background through a
 * TransitionDrawable and swaps the alphas of the title, icons and overlays. The first change after
 * animatable is set to false runs instantly, and the setter then turns animation back on.
 */
package com.fenrevik.aiyum.page.personalranking

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.passport.ActionClickListener
import com.meituan.passport.dialogs.ClickActionListener
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.topPadding

class PersonalRankingTitleBar(context: Context) : FrameLayout(context) {

    lateinit var backImage: ImageView

    lateinit var backImageOverlay: ImageView

    lateinit var titleView: TextView

    lateinit var shareButton: ImageView

    lateinit var shareButtonOverlay: ImageView

    /**
     * The initial alphas set in init (title, back and share icons at 0, overlays at 1) and the
     * transparent first background layer match the default of true. Changing the default means
     * changing them too. Setting the same value again does nothing.
     */
    var transparent: Boolean = true
        set(value) {
            if (value != field) {
                field = value
                // This duration in milliseconds is used for both the background transition and the
                // alpha animations; 0 jumps straight to the end state.
                val duration = if (this.animatable) 300 else 0
                if (value) {
                    (background as TransitionDrawable).reverseTransition(duration)
                    titleView.animate()
                        .alpha(0F)
                        .setDuration(duration.toLong())
                        .start()
                    backImage
                        .animate()
                        .alpha(0F)
                        .setDuration(duration.toLong())
                        .start()
                    backImageOverlay
                        .animate()
                        .alpha(1F)
                        .setDuration(duration.toLong())
                        .start()
                    shareButton
                        .animate()
                        .alpha(0F)
                        .setDuration(duration.toLong())
                        .start()
                    shareButtonOverlay
                        .animate()
                        .alpha(1F)
                        .setDuration(duration.toLong())
                        .start()
                } else {
                    (background as TransitionDrawable).startTransition(duration)
                    titleView.animate()
                        .alpha(1F)
                        .setDuration(duration.toLong())
                        .start()
                    backImage
                        .animate()
                        .alpha(1F)
                        .setDuration(duration.toLong())
                        .start()
                    backImageOverlay
                        .animate()
                        .alpha(0F)
                        .setDuration(duration.toLong())
                        .start()
                    shareButton
                        .animate()
                        .alpha(1F)
                        .setDuration(duration.toLong())
                        .start()
                    shareButtonOverlay
                        .animate()
                        .alpha(0F)
                        .setDuration(duration.toLong())
                        .start()
                }
                // Animation is re-enabled after every change, so setting animatable to false
                // affects only the next change.
                this.animatable = true
            }
        }

    var onBackButtonClickedListener: (() -> Unit)? = null

    var onShareButtonClickedListener: (() -> Unit)? = null

    var animatable: Boolean = true

    init {
        // Layer 0 is transparent and layer 1 is white. startTransition fades toward white and
        // reverseTransition fades back. Before any transition only layer 0 shows, which matches
        // transparent = true.
        val transitionDrawable = TransitionDrawable(arrayOf(
            ColorDrawable(Color.TRANSPARENT),
            ColorDrawable(Color.WHITE)
        ))
        background = transitionDrawable

        val rowView = _LinearLayout(AnkoInternals.getContext(this))
        rowView.orientation = LinearLayout.HORIZONTAL
        rowView.gravity = Gravity.CENTER_VERTICAL
        rowView.horizontalPadding = SizeUtils.dp(30)
        // Top padding equal to the status bar height keeps the row's content below the status bar
        // area.
        rowView.topPadding = SystemBarUtils.getStatusBarHeight(context)
        rowView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val backButton = _FrameLayout(AnkoInternals.getContext(rowView))
        backButton.isClickable = true
        backButton.isFocusable = true

        backButton.setOnClickListener(ActionClickListener(this, 11))
        // The button is a fixed dp(60) square. The two icons inside fill it, and CENTER_INSIDE
        // centres them without scaling them up.
        backButton.layoutParams = LinearLayout.LayoutParams(
            SizeUtils.dp(60),
            SizeUtils.dp(60)
        )


            // Add back image
            backImage = ImageView(AnkoInternals.getContext(backButton))
            backImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
            backImage.setImageResource(R.drawable.common_back)
            backImage.alpha = 0F
            AnkoInternals.addView(backButton, backImage)
            backImage.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            // Add back image overlay
            backImageOverlay = ImageView(AnkoInternals.getContext(backButton))
            backImageOverlay.scaleType = ImageView.ScaleType.CENTER_INSIDE
            backImageOverlay.setImageResource(R.drawable.poinav_back_touming)
            backImageOverlay.alpha = 1F
            // The overlay is added after backImage, so it is drawn on top. The transparent setter
            // cross-fades the two only through alpha.
            AnkoInternals.addView(backButton, backImageOverlay)
            backImageOverlay.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )


        AnkoInternals.addView(rowView, backButton)

        // Title view
        titleView = TextView(AnkoInternals.getContext(rowView)).apply {
            setTextColor(context.toContextColors().primaryTextColor())
            TextStyleUtil.setTextSizeDp(this, 30)
            gravity = Gravity.START
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            alpha = 0F
            TextStyleUtil.setTypefaceStyle(this, 500)
        }
        AnkoInternals.addView(rowView, titleView)
        // Zero width with weight 1 gives the title all the space left between the two dp(60)
        // buttons and their margins. maxLines 1 with an end ellipsis cuts longer titles.
        titleView.layoutParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1F
        ).apply {
            leftMargin = SizeUtils.dp(30)
            rightMargin = SizeUtils.dp(30)
        }

        // This local frame shadows the shareButton property. Below, this.shareButton is the plain
        // share icon and the bare name is the frame.
        val shareButton = _FrameLayout(AnkoInternals.getContext(rowView))
        shareButton.layoutParams = LinearLayout.LayoutParams(
            SizeUtils.dp(60),
            SizeUtils.dp(60)
        )
        // Add share image
            this.shareButton = ImageView(AnkoInternals.getContext(shareButton))
            this.shareButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
            this.shareButton.setImageResource(R.drawable.share_outline)
            this.shareButton.alpha = 0F
            AnkoInternals.addView(shareButton, this.shareButton)
            this.shareButton.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )



            // Add share button overlay
            shareButtonOverlay = ImageView(AnkoInternals.getContext(shareButton))
            shareButtonOverlay.scaleType = ImageView.ScaleType.CENTER_INSIDE
            shareButtonOverlay.setImageResource(R.drawable.share)
            shareButtonOverlay.alpha = 1F
            // The listener sits on the overlay image, which is the frame's last and so topmost
            // child. A view with alpha 0 still receives touches, so it takes taps in both states.
            shareButtonOverlay.setOnClickListener(ClickActionListener(this, 12))
            AnkoInternals.addView(shareButton, shareButtonOverlay)
            shareButtonOverlay.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )


        AnkoInternals.addView(rowView, shareButton)


        // The row is attached last, after all its children, and fills the bar through its
        // MATCH_PARENT parameters.
        AnkoInternals.addView(this, rowView)
    }




}
