/*
 * Builds one row of a ranking list entirely in code. The row holds a rank number with two hidden
 * triangles, a square rounded thumbnail, a column with name, location and recommender lines, a
 * Lottie favorite button and a hidden visited tag. The init block creates every child and stores
 * it in the lateinit fields, so callers can fill the row only after construction. buildLabelText
 * merges an optional icon, type and detail into one styled string; RecommenderImageTarget calls it
 * when an avatar bitmap arrives, after checking currentImageUrl. The nested span and triangle
 * classes draw their own content on a Canvas.
 */
package com.fenrevik.aiyum.page.category.ranking

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.TypefaceSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.statistics.OnceDefender
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.operation.OneKeyLoginController

/**
 * The FrameLayout has exactly one child, the horizontal row built in init, so all sizing and
 * spacing happens inside that row.
 */
class RankingItemView(context: Context) : FrameLayout(context) {
    
    // UI Components
    lateinit var rankLabel: TextView
    lateinit var thumbnailImageView: ImageView
    lateinit var nameLabel: TextView
    lateinit var locationLabel: TextView
    lateinit var recommenderLabel: TextView
    lateinit var favoriteButton: LottieAnimationView
    /**
     * Both triangles are created GONE, so they take no space in the rank column until a caller
     * makes one visible.
     */
    lateinit var upTriangleView: TriangleView
    lateinit var downTriangleView: TriangleView
    lateinit var visitedTagLabel: TextView
    
    // State
    var operationItem: OneKeyLoginController? = null
    /**
     * setFavoriteState never reads or writes this field, so keeping it in step with the button's
     * look is up to the caller.
     */
    var isFavorite: Boolean? = null
    // Checked by RecommenderImageTarget to ignore stale avatar loads
    var currentImageUrl: String? = null
    val statistics = OnceDefender()

    init {
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(SizeUtils.dp(20), SizeUtils.dp(23), SizeUtils.dp(20), SizeUtils.dp(23))
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, here and in every LayoutParams below.
            layoutParams = FrameLayout.LayoutParams(-1, -2)
    
            // Vertical container for rank and arrows
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                // The rank column has a fixed width and fills the row's height, so its CENTER
                // gravity keeps the number and any visible triangle vertically centred against the
                // 200dp thumbnail.
                layoutParams =
                    LinearLayout.LayoutParams(SizeUtils.dp(50), -1).apply {
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    // Up triangle, hidden by default
                    upTriangleView = TriangleView(context, Color.parseColor("#FF0000"), true).apply {
                        visibility = View.GONE
                        layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(16), SizeUtils.dp(12)).apply {
                            topMargin = SizeUtils.dp(4)
                        }
                    }
                    
                    // Rank number
                    rankLabel = TextView(context).apply {
                        text = "1"
                        TextStyleUtil.setTextSizeDp(this, 32)
                        TextStyleUtil.setTypefaceStyle(this, 700)
                        setTextColor(context.toContextColors().primaryText())
                        gravity = Gravity.CENTER
                        layoutParams = LinearLayout.LayoutParams(-2, -2)
                    }
                    

                    // Down triangle, hidden by default
                    downTriangleView = TriangleView(context, context.toContextColors().accent(), false).apply {
                        visibility = View.GONE
                        layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(16), SizeUtils.dp(12)).apply {
                            topMargin = SizeUtils.dp(4)
                        }
                    }
                    // Children are stacked in add order, so the number sits above both triangles
                    // no matter which triangle is shown.
                    addView(rankLabel)
                    addView(upTriangleView)
                    addView(downTriangleView)
                }.let {
                    addView(it)
                }
                
                LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    // Width 0 with weight 1 makes this middle block take whatever width is left
                    // after the rank column, the favorite button and the visited tag.
                    layoutParams = LinearLayout.LayoutParams(0, -2, 1.0f).apply {
                        leftMargin = SizeUtils.dp(10)
                    }
            
                    thumbnailImageView = ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        val baseRadiusPx = SizeUtils.dp(26)
                        val roundedBackground =
                            GradientDrawable().apply {
                                setColor(Color.parseColor("#F5F5F9"))
                                cornerRadius = baseRadiusPx.toFloat()
                            }
                        background = roundedBackground
                        // The stroke lives in the foreground so the faint border is drawn over the
                        // loaded bitmap rather than hidden behind it.
                        foreground =
                            GradientDrawable().apply {
                                setColor(Color.TRANSPARENT)
                                cornerRadius = baseRadiusPx.toFloat()
                                setStroke(SizeUtils.dp(1), Color.argb(20, 0, 0, 0))
                            }
                        // The outline comes from the rounded GradientDrawable background, so the
                        // cropped image is clipped to the same corner radius.
                        clipToOutline = true
                        layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(200), SizeUtils.dp(200))
                    }
            
            val infoColumn = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // The fixed 200dp height matches the thumbnail, so the text column's top lines up
                // with the image and the three labels must fit in that height.
                layoutParams = LinearLayout.LayoutParams(0, SizeUtils.dp(200), 1.0f).apply {
                    leftMargin = SizeUtils.dp(26)
                }
            
                nameLabel =
                    TextView(context).apply {
                        text = "餐厅名称"
                        TextStyleUtil.setTextSizeDp(this, 30)
                        TextStyleUtil.setTypefaceStyle(this, 500)
                        setTextColor(context.toContextColors().primaryText())
                        maxLines = 1
                        // With one line and END ellipsizing, a long name is cut with "…" before
                        // the right margin instead of wrapping.
                        ellipsize = android.text.TextUtils.TruncateAt.END
                        layoutParams =
                                LinearLayout.LayoutParams(-1, -2).apply {
                                    rightMargin = SizeUtils.dp(20)
                                }
                    }
                locationLabel =
                        TextView(context).apply {
                            text = "距离 | 类别 | 人均价格"
                            TextStyleUtil.setTextSizeDp(this, 26)
                            TextStyleUtil.setTypefaceStyle(this, 400)
                            maxLines = 1
                            ellipsize = android.text.TextUtils.TruncateAt.END
                            setTextColor(context.toContextColors().secondaryText())
                            layoutParams =
                                    LinearLayout.LayoutParams(-1, -2).apply {
                                        topMargin = SizeUtils.dp(10)
                                        rightMargin = SizeUtils.dp(20)
                                }
                        }
                    // This label later receives the spannable from buildLabelText, including an
                    // avatar icon, and is capped at two lines.
                    recommenderLabel =
                        TextView(context).apply {
                            text = "58名推荐官推荐"
                            TextStyleUtil.setTextSizeDp(this, 26)
                            setLineHeight(SizeUtils.dp(38))
                            TextStyleUtil.setTypefaceStyle(this, 400)
                            setTextColor(context.toContextColors().secondaryText())
                            maxLines = 2
                            ellipsize = android.text.TextUtils.TruncateAt.END
                            // Width is wrap-content, so the label stays as narrow as its text and
                            // only ellipsizes once the text reaches the weighted column's width.
                            layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                                topMargin = SizeUtils.dp(24)
                            }
                        }
                        addView(nameLabel)
                        addView(locationLabel)
                        addView(recommenderLabel)
                    }
                    addView(thumbnailImageView)
                    addView(infoColumn)
                }.let {
                    addView(it)
                }
            
                // Favorite button with Lottie animation
                favoriteButton = LottieAnimationView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(40), SizeUtils.dp(40)).apply {
                        leftMargin = SizeUtils.dp(0)
                        rightMargin = SizeUtils.dp(20)
                    }
                    isClickable = true
                    // With repeatCount 0, each playAnimation call in setFavoriteState runs the
                    // clip once and stops on its last frame.
                    repeatCount = 0 // Play once only
                }
                addView(favoriteButton)
                
                // Visited tag label - top aligned
                visitedTagLabel = TextView(context).apply {
                    TextStyleUtil.setTextSizeDp(this, 20)
                    TextStyleUtil.setTypefaceStyle(this, 400)
                    setTextColor(context.toContextColors().primaryText())
                    gravity = Gravity.CENTER
                    background = GradientDrawable().apply {
                        cornerRadius = SizeUtils.dp(6).toFloat()
                        setColor(context.toContextColors().tagBackground())
                    }
                    setPadding(SizeUtils.dp(8), 0, SizeUtils.dp(8), 0)
                    visibility = View.GONE
                    // Gravity TOP pins the tag to the row's top edge rather than centring it like
                    // the rank column.
                    layoutParams = LinearLayout.LayoutParams(-2, SizeUtils.dp(30)).apply {
                        gravity = Gravity.TOP
                        topMargin = SizeUtils.dp(6)
                        rightMargin = SizeUtils.dp(20)
                    }
                }
                addView(visitedTagLabel)
            }.let {
                // Adds the fully built row to this FrameLayout; no child is attached to the
                // FrameLayout directly.
                addView(it)
            }
    }

    /**
     * Build label text with optional icon drawable, type, and description
     */
    fun buildLabelText(type: String?, detail: String?, icon: Drawable?): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        // Icon
        if (icon != null) {
            val start = builder.length
            // ImageSpan sizes itself from the drawable's bounds, so callers must set bounds first;
            // RecommenderImageTarget sets a 32dp square.
            builder.append("\uFFFC") // Object replacement char - will be replaced by ImageSpan
            builder.setSpan(ImageSpan(icon, DynamicDrawableSpan.ALIGN_CENTER), start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("  ") // spacing after icon
        }
        // Category (normal weight)
        if (type != null) {
            val start = builder.length
            builder.append(type)
            // A null family in Typeface.create uses the default typeface, so only the weight
            // changes between the type and detail parts.
            builder.setSpan(
                TypefaceSpan(
                    Typeface.create(
                        null as Typeface?,
                        400,
                        false
                    )
                ),
                start,
                builder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The " : " separator appears only when both parts are present, so one part alone never
        // gets a stray colon.
        if (type != null && detail != null) {
            builder.append(" : ")
        }
        // Detail text (light weight)
        if (detail != null) {
            val start = builder.length
            builder.append(detail)
            builder.setSpan(
                TypefaceSpan(
                    Typeface.create(
                        null as Typeface?,
                        300,
                        false
                    )
                ),
                start,
                builder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }

    /**
     * Set favorite state, optionally playing the animation
     */
    fun setFavoriteState(favorite: Boolean, animate: Boolean) {
        // Lottie resolves these names from the app's assets; setAnimation replaces whatever file
        // the button showed before.
        if (animate) {
            // Set animation based on favorite state
            val animationFile = if (favorite) "newhomewish.json" else "newhomeunwish.json"
            favoriteButton.setAnimation(animationFile)

            // Reset progress
            favoriteButton.progress = 0f

            favoriteButton.playAnimation()
        } else {
            // Without animation: show the first frame of the opposite animation
            val finalFile = if (favorite) "newhomeunwish.json" else "newhomewish.json"
            favoriteButton.setAnimation(finalFile)
            favoriteButton.setProgress(0f)
        }
    }
    
    /**
     * VerticalImageSpan - drawable span centered vertically within the line, shifted by an offset
     */
    class VerticalImageSpan(val img: Drawable, val mOffset: Int) : DynamicDrawableSpan(
        DynamicDrawableSpan.ALIGN_CENTER
    ) {
        /**
         * Returns the same instance each time; the inherited size measurement reads its bounds, so
         * those bounds must be set before the span is laid out.
         */
        override fun getDrawable(): Drawable {
            return img
        }

        /**
         * The image is centred in the line box and then moved down by mOffset. Example: top 0,
         * bottom 40, bounds 0..32, offset 2 gives 40 - 32 - (40 - 0 - 32)/2 + 2 = 6, two pixels
         * below the centred position of 4. Integer division rounds odd gaps down.
         */
        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // Save canvas state
            canvas.save()

            // Calculate vertical offset - use center alignment, then apply it
            val transY = bottom - img.bounds.bottom - (bottom - top - img.bounds.height()) / 2 + mOffset
            // Translating instead of moving the bounds keeps the drawable's bounds intact for
            // later size measurement; the save and restore pair stops the shift from affecting the
            // text drawn after the span.
            canvas.translate(x, transY.toFloat())

            // Draw the drawable
            img.draw(canvas)

            // Restore canvas state
            canvas.restore()
        }
    }


    /**
     * Fills a solid triangle across the full width and height of the view, in the colour passed to
     * the constructor; pointsUp decides whether the apex is at the top or the bottom edge.
     */
    class TriangleView(context: Context, color: Int, val pointsUp: Boolean) : View(context) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            this.color = color
            // The corner path effect rounds every corner of the closed path, not only the apex, by
            // a radius of dp(2).
            pathEffect = CornerPathEffect(SizeUtils.dp(2).toFloat())
        }
        /**
         * The path is a field reset on each draw, so onDraw allocates no new Path per frame.
         */
        val path = Path()
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val w = width
            val h = height
            // Before layout, or while GONE, the size can be zero, and drawing is skipped.
            if (w <= 0 || h <= 0) return
            path.reset()
            // Example for a 16dp by 12dp view pointing up: apex at (8dp, 0), base from (0, 12dp)
            // to (16dp, 12dp). Pointing down flips this, with the base on the top edge and the
            // apex at (8dp, 12dp).
            if (pointsUp) {
                // Triangle pointing up: rounded top point
                path.moveTo(w / 2f, 0f)
                path.lineTo(0f, h.toFloat())
                path.lineTo(w.toFloat(), h.toFloat())
            } else {
                // Triangle pointing down: rounded bottom point
                path.moveTo(0f, 0f)
                path.lineTo(w.toFloat(), 0f)
                path.lineTo(w / 2f, h.toFloat())
            }
            path.close()
            canvas.drawPath(path, paint)
        }
    }
}
