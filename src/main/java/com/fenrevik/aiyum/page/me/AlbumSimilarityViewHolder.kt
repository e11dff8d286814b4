/*
 * Builds one list row in code: a card that starts hidden, stacked above an AlbumListView. The card
 * has two overlapping round avatars and a title drawn twice in one cell, plain and highlighted.
 * Below the title is a white panel that shows either a compact flex row with an arrow or a full
 * column. startRevealAnimation runs the title reveal and then a single highlight sweep, guarded by
 * revealAnimated. toggleExpand swaps the two panels with a fade, guarded by animating. The card
 * background is a GradientBackgroundDrawable whose colours and gradient stops come from a
 * similarity type.
 */
package com.fenrevik.aiyum.page.me

import android.animation.ValueAnimator
import android.animation.AnimatorListenerAdapter
import android.animation.Animator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.component.RevealTextView
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import kotlin.math.max
import kotlin.math.roundToInt

class AlbumSimilarityViewHolder(
    parent: ViewGroup,
    val context: Context,
    val isCompact: Boolean
) : RecyclerView.ViewHolder(createRoot(context)) {
    /**
     * All of these lateinit views are assigned inside init while the tree is built, so they are
     * set before any method can run.
     */
    lateinit var similarityContainer: LinearLayout
    lateinit var similarityTopView: LinearLayout
    lateinit var avatarFirst: ImageView
    lateinit var avatarSecond: ImageView
    lateinit var similarityTitleText: RevealTextView
    lateinit var similarityTitleHighlightText: GradientFadeTextView
    lateinit var similarityBottomView: FrameLayout
    lateinit var noexpandContainer: FlexColumnLayout
    lateinit var noexpandContent: FlexColumnLayout
    lateinit var expandArrowView: ImageView
    lateinit var expandedContentView: FlexColumnLayout
    /**
     * When true, expandedContentView is the visible panel and the arrow is rotated 180°.
     */
    var isExpanded: Boolean = false
    /**
     * True while the 200 ms fade-in runs. withEndAction clears it, and toggleExpand ignores calls
     * until then.
     */
    var animating: Boolean = false
    /** Set once the title reveal has been started for the current bind. */
    var revealAnimated: Boolean = false
    @JvmField var albumList: AlbumListView? = null

    /**
     * itemView is the LinearLayout made by createRoot, so this cast holds.
     */
    init {
        (itemView as LinearLayout).apply {
            addView(LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin = SizeUtils.dp(30)
                    rightMargin = SizeUtils.dp(30)
                    topMargin = SizeUtils.dp(40)
                }
                orientation = LinearLayout.VERTICAL
                clipToOutline = true
                // Type 1 selects the first colour pair and the radial stops (0.7, 1) in
                // GradientBackgroundDrawable.
                background = buildBackground(1)
            }.apply {
                similarityContainer = this
                addView(LinearLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = SizeUtils.dp(30)
                        leftMargin = SizeUtils.dp(30)
                        rightMargin = SizeUtils.dp(30)
                    }
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setBackgroundColor(Color.TRANSPARENT)
                }.apply {
                    similarityTopView = this

                    addView(ImageView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(50), SizeUtils.dp(50))
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(Color.TRANSPARENT)
                            setStroke(1, Color.WHITE)
                        }
                        clipToOutline = true
                    }.apply { avatarFirst = this })

                    addView(ImageView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            SizeUtils.dp(50), SizeUtils.dp(50)
                        ).apply {
                            // The negative margin pulls the second 50dp avatar 16dp over the
                            // first, so the two overlap.
                            leftMargin = -SizeUtils.dp(16)
                        }
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(Color.TRANSPARENT)
                            setStroke(1, Color.WHITE)
                        }
                        clipToOutline = true
                    }.apply { avatarSecond = this })

                    addView(FrameLayout(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            SizeUtils.dp(50)
                        ).apply {
                            leftMargin = SizeUtils.dp(12)
                            gravity = Gravity.CENTER_VERTICAL
                        }
                    }.apply {
                        // Both text views sit centred in the same FrameLayout cell with the same
                        // text and style, so the highlight view lines up exactly over the plain
                        // title.
                        addView(RevealTextView(context).apply {
                            layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                Gravity.CENTER
                            )
                            text = "你们有共同喜欢的店铺"
                            gravity = Gravity.CENTER
                            TextStyleUtil.applyTextStyle(this, 24, 500)
                            setTextColor(context.getColor(R.color.primary_text))
                        }.apply { similarityTitleText = this })

                        addView(GradientFadeTextView(context).apply {
                            layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                Gravity.CENTER
                            )
                            text = "你们有共同喜欢的店铺"
                            gravity = Gravity.CENTER
                            TextStyleUtil.applyTextStyle(this, 24, 500)
                            setTextColor(Color.parseColor("#FF9D32"))
                            // Width of the highlight band. startRevealAnimation sweeps the band
                            // from -fadeWidth/2 to width + fadeWidth/2.
                            fadeWidth = SizeUtils.dp(120).toFloat()
                        }.apply { similarityTitleHighlightText = this })
                    })
                })

                addView(FrameLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = SizeUtils.dp(0)
                        leftMargin = SizeUtils.dp(10)
                        rightMargin = SizeUtils.dp(10)
                        bottomMargin = SizeUtils.dp(10)
                    }
                    background = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        cornerRadius = SizeUtils.dp(28).toFloat()
                    }
                    clipToOutline = true
                    setPadding(
                        SizeUtils.dp(20),
                        SizeUtils.dp(30),
                        SizeUtils.dp(20),
                        SizeUtils.dp(30)
                    )
                }.apply {
                    // A row flex. noexpandContent grows and shrinks to fill the space, while the
                    // 20×28dp arrow added after it keeps its size (shrink 0) at the end.
                    noexpandContainer = FlexColumnLayout(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                    }
                    noexpandContainer.toFlexBuilder().apply {
                        withRowDirection()
                        withAlignItems(0)
                    }

                    noexpandContent = FlexColumnLayout(context)
                    noexpandContent.toFlexBuilder().withColumnDirection()

                    noexpandContainer.toFlexBuilder()
                        .addFlexChild(noexpandContent).apply {
                            withFlexGrow()
                            withFlexShrink(1f)
                        }

                    expandArrowView = ImageView(context).apply {
                        setImageResource(R.drawable.home_topbar_downarrow)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        isClickable = true
                    }

                    noexpandContainer.toFlexBuilder()
                        .addViewChild(expandArrowView).apply {
                            setWidthHeight(SizeUtils.dp(20), SizeUtils.dp(28))
                            setFlexShrink(0f)
                        }

                    this.addView(noexpandContainer)

                    // Both panels are children of the same FrameLayout, and toggleExpand keeps
                    // only one of them VISIBLE at a time.
                    expandedContentView = FlexColumnLayout(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.TOP
                        }

                    }
                    expandedContentView.toFlexBuilder().withColumnDirection()
                    // The row starts collapsed, matching isExpanded = false.
                    expandedContentView.visibility = View.GONE
                    // A tap on the expanded groups folds them back to the one-line rows.
                    expandedContentView.setOnClickListener { toggleExpand() }
                    this.addView(expandedContentView)

                    similarityBottomView = this

                })
                // The card is built hidden. Nothing in this class makes it visible.
                visibility = View.GONE
            })

            // isCompact is passed through unchanged to the album list.
            addView(AlbumListView(context, isCompact).apply {
                setBackgroundColor(Color.TRANSPARENT)
            }.apply {
                this@AlbumSimilarityViewHolder.albumList = this
            })
        }
    }

    /**
     * Reveals the title left to right, then sweeps the highlight band across it once. Runs at
     * most once per bind.
     */
    fun startRevealAnimation() {
        // Nothing in this class sets revealAnimated back to false, so later calls return here.
        if (revealAnimated) return
        revealAnimated = true
        // revealing stays true for the 600 ms reveal. It is cleared on end, and invalidate redraws
        // the title in its final state.
        similarityTitleText.revealing = true
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 600
            addUpdateListener { similarityTitleText.revealFraction = it.animatedValue as Float }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    similarityTitleText.revealing = false
                    similarityTitleText.invalidate()
                    val band = similarityTitleHighlightText.fadeWidth
                    similarityTitleHighlightText.fadeEnabled = true
                    // The band centre starts half a band left of the view and ends half a band
                    // past its right edge, so the band fully enters and leaves. With a 120px band
                    // and a 300px view, it runs from -60 to 360.
                    ValueAnimator.ofFloat(-band / 2f, similarityTitleHighlightText.width + band / 2f).apply {
                        duration = 1000
                        addUpdateListener(EdgeFadeUpdateListener(similarityTitleHighlightText))
                        addListener(FadeAnimatorListener(similarityTitleHighlightText, null))
                        start()
                    }
                }
            })
            start()
        }
    }

    /** Switches between the one-line rows and the full tag groups, fading the new one in. */
    fun toggleExpand() {
        // Taps during the fade are dropped, so isExpanded cannot flip more than once per fade.
        if (animating) return
        isExpanded = !isExpanded
        val show = if (isExpanded) expandedContentView else noexpandContainer
        val hide = if (isExpanded) noexpandContainer else expandedContentView
        // The outgoing panel disappears at once. Only the incoming panel fades from alpha 0 to 1.
        hide.visibility = View.GONE
        show.alpha = 0f
        show.visibility = View.VISIBLE
        animating = true
        show.animate().alpha(1f).setDuration(200).withEndAction { animating = false }.start()
        // The arrow snaps to its new angle without animation.
        expandArrowView.rotation = if (isExpanded) 180f else 0f
    }

    /**
     * Types 1–3 each pick a light warm colour pair. Any other value gives white to white, and
     * every type other than 1 uses the full-radius gradient stops.
     */
    fun buildBackground(similarityType: Int): Drawable {
        val radius = SizeUtils.dp(30).toFloat()
        val strokeWidth = SizeUtils.dp(1)

        // Primary text color with a faint alpha for the outline
        val onSurface = context.getColor(R.color.primary_text)
        // Keeps the RGB of the primary text colour and replaces its alpha with round(0.03 × 255) =
        // 8, about 3% opacity.
        val strokeColor = (onSurface and 0x00FFFFFF) or
                ((0.03 * 255).roundToInt() shl 24)

        val (startColor, endColor) = when (similarityType) {
            1 -> Color.parseColor("#FFF4EF") to Color.parseColor("#FDEEE7")
            2 -> Color.parseColor("#FFF8EA") to Color.parseColor("#FFF4DD")
            3 -> Color.parseColor("#FFF5E5") to Color.parseColor("#FFF3E1")
            else -> Color.WHITE to Color.WHITE
        }

        return GradientBackgroundDrawable(
            radius = radius,
            strokeWidth = strokeWidth,
            strokeColor = strokeColor,
            gradientType = similarityType,
            startColor = startColor,
            endColor = endColor
        )
    }

    /**
     * Fills a rounded rect with a radial gradient by clipping to a rounded path, then draws a
     * GradientDrawable stroke with the same corner radius on top.
     */
    class GradientBackgroundDrawable(
        private val radius: Float,
        strokeWidth: Int,
        strokeColor: Int,
        private val gradientType: Int,
        private val startColor: Int,
        private val endColor: Int,
    ) : Drawable() {

        /**
         * Only the corner radius and stroke are set on this drawable. The gradient fill comes from
         * gradientPaint.
         */
        private val strokeDrawable = GradientDrawable().apply {
            cornerRadius = radius
            setStroke(strokeWidth, strokeColor)
        }

        private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val boundsF = RectF()
        /**
         * Bounds the current shader was built for. The shader is rebuilt only when the bounds
         * change.
         */
        private var lastBounds: Rect = Rect()

        override fun draw(canvas: Canvas) {
            if (bounds != lastBounds) {
                lastBounds.set(bounds)
                val cx = bounds.exactCenterX()
                val cy = bounds.exactCenterY()
                // The radius is half the longer side. For 600×200 bounds it is 300, so the
                // gradient reaches the left and right edges, while the top and bottom edges sit
                // only a third of the way out.
                val radius = max(bounds.width(), bounds.height()) / 2f

                // Type 1 stays flat startColor out to 70% of the radius, then blends to endColor.
                // Other types blend across the whole radius.
                val shader = if (gradientType == 1) {
                    RadialGradient(
                        cx, cy, radius,
                        intArrayOf(startColor, endColor),
                        floatArrayOf(0.7f, 1f),
                        Shader.TileMode.CLAMP
                    )
                } else {
                    RadialGradient(
                        cx, cy, radius,
                        intArrayOf(startColor, endColor),
                        floatArrayOf(0f, 1f),
                        Shader.TileMode.CLAMP
                    )
                }
                gradientPaint.shader = shader
            }

            boundsF.set(bounds)
            // The clip path is rebuilt on each draw from the current bounds and the constructor
            // radius.
            val path = Path().apply {
                addRoundRect(
                    boundsF,
                    floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius),
                    Path.Direction.CW
                )
            }

            // save/restore limits the clip to the gradient fill, so the stroke drawn next is not
            // clipped.
            canvas.save()
            canvas.clipPath(path)
            canvas.drawRect(boundsF, gradientPaint)
            canvas.restore()

            strokeDrawable.bounds = bounds
            strokeDrawable.draw(canvas)
        }

        /**
         * Alpha and colour filter change only the gradient paint. The stroke drawable keeps its
         * own colour.
         */
        override fun setAlpha(alpha: Int) {
            gradientPaint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            gradientPaint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    companion object {
        /**
         * createRoot lives in the companion object because it is called in the superclass
         * constructor argument, before the instance exists.
         */
        private fun createRoot(context: Context): LinearLayout {
            return LinearLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.VERTICAL
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    // The corner array holds x/y pairs for top-left, top-right, bottom-right and
                    // bottom-left. Only the top two corners get the 30dp radius.
                    cornerRadii = floatArrayOf(
                        SizeUtils.dp(30).toFloat(), SizeUtils.dp(30).toFloat(),
                        SizeUtils.dp(30).toFloat(), SizeUtils.dp(30).toFloat(),
                        0f, 0f, 0f, 0f
                    )
                }
            }
        }
    }
}
