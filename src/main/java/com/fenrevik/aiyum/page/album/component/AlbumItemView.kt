/*
 * Builds, in code with Anko DSL builders, one album page item: a full-size background stack
 * (cropped image, diagonal gradient, top-to-bottom shade) behind a vertical column holding an
 * audit notice, a large title, an owner row with a follow button, and a quoted description card
 * with a date. Every child view is created once in init and kept in a lateinit field, so callers
 * fill the views directly or through the update methods. setMode stores the mode and calls
 * updateViewsForMode, which shows or hides the audit and date rows, re-renders the title and
 * description from model, and sets or clears the container click handler. model must be assigned
 * before any update method runs, because each of them reads it.
 */
package com.fenrevik.aiyum.page.album.component

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.ViewActionClickListener
import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.feature.emoticon.EmoticonParser
import com.fenrevik.aiyum.feature.push.OnClickDispatcher
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.textSizeDp
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle
import com.fenrevik.aiyum.page.album.model.AlbumMode
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel
import com.fenrevik.aiyum.page.album.model.AlbumStatus
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view

/**
 * Root frame whose first child is the background stack and whose second child is the content
 * column, so the column draws over the background in frame order.
 */
class AlbumItemView(context: Context) : FrameLayout(context) {
    /**
     * Nullable callbacks; null means no action is attached.
     */
    @JvmField var onEditModeClickListener: (() -> Unit)? = null
    var onAuditEditClickListener: (() -> Unit)? = null
    var onAuthorClickListener: (() -> Unit)? = null
    /**
     * Set directly, this field changes nothing on screen; setMode also stores the value and
     * refreshes the views, so use it when the display must follow the mode.
     */
    @JvmField var mode: AlbumMode = AlbumMode.VIEWING

    lateinit var bgImageView: ImageView
    lateinit var bgGradientView: View
    lateinit var shadeView: View

    lateinit var authorAvatar: ImageView
    lateinit var authorNameLabel: TextView

    lateinit var titleLabel: TextView

    lateinit var ownerAvatar: ImageView
    lateinit var ownerNameLabel: TextView
    lateinit var followImageView: ImageView
    lateinit var followButtonLabel: TextView
    lateinit var followButton: LinearLayout

    lateinit var descLabel: TextView
    lateinit var dateLabel: TextView
    lateinit var auditView: LinearLayout

    lateinit var mainContainer: LinearLayout
    lateinit var headerRow: LinearLayout
    /**
     * lateinit, so calling updateViewsForMode, updateTitleLabel or updateDescLabel before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var model: AlbumPageViewModel

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    init {
        // Full width, height from content, so the item is as tall as the content column and the
        // background stack stretches to match it.
        layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        frameLayout {
            layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
            bgImageView = imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }
            bgGradientView = view {
                background = GradientDrawable().apply {
                    orientation = GradientDrawable.Orientation.TR_BL
                }
                layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }
            shadeView = view {
                background = GradientDrawable().apply {
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM
                }
                layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT,)
            }
        }
        // Content column; the 30dp bottom margin leaves background visible below the card.
        mainContainer = linearLayout {
            setBackgroundColor(Color.TRANSPARENT)
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                bottomMargin = SizeUtils.dp(30)
            }
            view {
                // Spacer so the content starts below the status bar: status bar height plus 88dp,
                // for example 63 px plus 88dp on a given screen.
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, SystemBarUtils.getStatusBarHeight(context) + SizeUtils.dp(88))
            }
            // Hidden by default; only updateViewsForMode shows it, and only in viewing mode for an
            // auditing or audit-failed album.
            auditView = linearLayout {
                visibility = View.GONE
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(Color.WHITE)
                    cornerRadius = SizeUtils.dp(16).toFloat()
                }
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    topMargin = SizeUtils.dp(20)
                    leftMargin = SizeUtils.dp(30)
                    rightMargin = SizeUtils.dp(30)
                    // These padding properties extend View, so inside this LayoutParams apply
                    // block they reach the enclosing audit row and pad the row itself.
                    horizontalPadding = SizeUtils.dp(20)
                    verticalPadding = SizeUtils.dp(14)
                }
                authorAvatar = imageView {
                    layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(30), SizeUtils.dp(30))
                }
                authorNameLabel = textView {
                    layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply {
                        leftMargin = SizeUtils.dp(8)
                    }
                    textSizeDp = 26
                    setTypefaceStyle(300)
                    // LinkMovementMethod lets clickable spans in the author text receive taps; the
                    // label is made clickable and focusable to match.
                    movementMethod = LinkMovementMethod.getInstance()
                    isClickable = true
                    isFocusable = true
                }
            }
            frameLayout {
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    topMargin = SizeUtils.dp(30)
                    leftMargin = SizeUtils.dp(36)
                    // Right margin is 30% of the screen width in pixels, for example 1080 px gives
                    // 324 px, so long titles wrap before reaching the right edge.
                    rightMargin = (context.resources.displayMetrics.widthPixels * 0.3).toInt()
                }
                titleLabel = textView {
                    setTextColor(Color.WHITE)
                    textSizeDp = 56
                    // Creates a weight-700, italic variant of the default family from a null base
                    // typeface.
                    typeface = Typeface.create(null as Typeface?, 700, true)
                    layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                }
            }
            frameLayout {
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    topMargin = SizeUtils.dp(15)
                    rightMargin = SizeUtils.dp(30)
                    leftMargin = SizeUtils.dp(30)
                }
                linearLayout {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    headerRow = linearLayout {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        isFocusable = true
                        isClickable = true
                        // The whole owner row is one click target that reports to
                        // ViewActionClickListener with this view and the code 1.
                        setOnClickListener(ViewActionClickListener(this@AlbumItemView, 1))
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            setColor(Color.parseColor("#55333333"))
                            setStroke(1, Color.parseColor("#33FFFFFF"))
                            val topCorners = SizeUtils.dp(20).toFloat()
                            // cornerRadii holds four x/y pairs in the order top-left, top-right,
                            // bottom-right, bottom-left; here only the first two corners are
                            // rounded, so the row joins a card below with square bottom corners.
                            cornerRadii = floatArrayOf(
                                topCorners, topCorners, topCorners, topCorners,
                                0f, 0f, 0f, 0f
                            )
                        }
                        // Despite its name this value is the fixed row height of 64dp; the row
                        // width follows its content.
                        val verticalPadding = SizeUtils.dp(64)
                        layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, verticalPadding).apply {
                            topMargin = SizeUtils.dp(30)
                            horizontalPadding = SizeUtils.dp(20)
                        }
                        ownerAvatar = imageView {
                            layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(40), SizeUtils.dp(40))
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                        ownerNameLabel = textView {
                            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                leftMargin = SizeUtils.dp(10)
                            }
                            setTextColor(Color.WHITE)
                            textSizeDp = 26
                            setTypefaceStyle(400)
                        }
                        followButton = linearLayout {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER
                            isClickable = true
                            isFocusable = true
                            // Follow button click goes to ActionClickListener with this view and
                            // the code 3.
                            setOnClickListener(com.meituan.passport.bindphone.ActionClickListener(this@AlbumItemView, 3))
                            horizontalPadding = SizeUtils.dp(16)
                            val unfollowBackground = GradientDrawable().apply {
                                setColor(Color.parseColor("#33FFFFFF"))
                                cornerRadius = SizeUtils.dp(18).toFloat()
                            }
                            val followedBackground = GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                setColor(Color.WHITE)
                                cornerRadius = SizeUtils.dp(18).toFloat()
                            }
                            // The two layers are the translucent unfollowed look and the white
                            // followed look; a TransitionDrawable first shows only its first layer
                            // and shows the second only as a transition toward it runs.
                            background = TransitionDrawable(
                                arrayOf<Drawable>(unfollowBackground, followedBackground),
                            )
                            layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(96), SizeUtils.dp(36)).apply {
                                leftMargin = SizeUtils.dp(20)
                            }
                            followImageView = imageView {
                                setImageResource(R.drawable.follow)
                                layoutParams = LinearLayout.LayoutParams(SizeUtils.dp(16), SizeUtils.dp(16)).apply {
                                    rightMargin =SizeUtils.dp(4)
                                }
                            }
                            followButtonLabel = textView {
                                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                                textSizeDp = 20
                                setTypefaceStyle(500)
                            }
                        }
                    }
                    frameLayout {
                        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                        frameLayout {
                            setBackgroundColor(Color.TRANSPARENT)
                            background = GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                setColor(Color.parseColor("#55FFFFFF"))
                                setStroke(1, Color.parseColor("#33FFFFFF"))
                                val bottomCorners =  SizeUtils.dp(20).toFloat()
                                // Top-left is square and the other three corners are rounded by
                                // 20dp, so the card's top edge meets the owner row above it.
                                cornerRadii = floatArrayOf(
                                    0f, 0f,
                                    bottomCorners, bottomCorners,
                                    bottomCorners, bottomCorners,
                                    bottomCorners, bottomCorners
                                )
                            }
                            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                                // Like the padding above, this reaches the enclosing card frame
                                // and insets its content by 20dp on every side.
                                padding = SizeUtils.dp(20)
                            }
                            linearLayout {
                                orientation = LinearLayout.VERTICAL
                                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                                descLabel = textView {
                                    setTextColor(Color.WHITE)
                                    textSizeDp = 26
                                    setTypefaceStyle(300)
                                    lineHeight = SizeUtils.dp(40)
                                    layoutParams = LinearLayout.LayoutParams(
                                        MATCH_PARENT, WRAP_CONTENT
                                    ).apply {
                                        topMargin =SizeUtils.dp(16)
                                        leftMargin = SizeUtils.dp(24)
                                        rightMargin = SizeUtils.dp(24)
                                    }
                                }
                                dateLabel = textView {
                                    setTextColor(Color.parseColor("#80FFFFFF"))
                                    textSizeDp = 26
                                    setTypefaceStyle(300)
                                    layoutParams = LinearLayout.LayoutParams(
                                        WRAP_CONTENT,
                                        WRAP_CONTENT
                                    ).apply {
                                        topMargin = SizeUtils.dp(10)
                                        leftMargin = SizeUtils.dp(24)
                                        rightMargin = SizeUtils.dp(24)
                                        bottomMargin = SizeUtils.dp(16)
                                        // Gravity END inside the vertical layout puts the date at
                                        // the right edge of the card.
                                        gravity = Gravity.END
                                    }
                                }
                            }.lparams(MATCH_PARENT, WRAP_CONTENT)
                            // Quote mark added after the text column, so it draws on top of the
                            // card's top-left corner, 10dp in from each edge.
                            imageView {
                                setImageResource(R.drawable.album_quote)
                                layoutParams = FrameLayout.LayoutParams(
                                    SizeUtils.dp(28),
                                    SizeUtils.dp(28)
                                ).apply {
                                    leftMargin = SizeUtils.dp(10)
                                    topMargin = SizeUtils.dp(10)
                                }
                            }
                        }
                    }
                }
                // Sits in the same frame as the owner row and card, pinned to the top right, so it
                // overlaps them rather than pushing them down.
                imageView {
                    setImageResource(R.drawable.album_duck_entry)
                    layoutParams = FrameLayout.LayoutParams(
                        SizeUtils.dp(106),
                        SizeUtils.dp(114),
                    ).apply {
                        rightMargin = SizeUtils.dp(30)
                        gravity = Gravity.END
                        topMargin = SizeUtils.dp(0)
                    }
                }
            }

        }
    }

    /**
     * Only the icon and the label are changed here; followed hides the icon and uses a
     * half-transparent white label, otherwise the icon shows and the label takes the context
     * accent color.
     */
    fun setFollowStatus(type: FollowStatusType) {
        if (type.isFollowed) {
            followImageView.visibility = View.GONE
            followButtonLabel.text = "已关注"
            followButtonLabel.textColor = Color.parseColor("#80FFFFFF")
        } else {
            followImageView.visibility = View.VISIBLE
            followButtonLabel.text = "关注"
            followButtonLabel.textColor = context.toContextColors().accentColor()
        }
    }

    /**
     * Entry point for switching modes: keeps the field and the views in step.
     */
    fun setMode(newMode: AlbumMode) {
        mode = newMode
        updateViewsForMode()
    }

    /**
     * Renders the description from model, treating a null value as an empty string, so an empty
     * description always takes the plain branch and gets no edit icon.
     */
    fun updateDescLabel(isEdit: Boolean) {
        val content = model.description.getValue() ?: ""
        // The edit icon is added only in edit mode and only when there is text to follow.
        if (isEdit && content.isNotEmpty()){
            val processedContent = EmoticonParser.processTextWithEmoticons(descLabel.context, content,
                26 ,-3)
            val spannableString = SpannableStringBuilder(processedContent)

            // 创建图片 Span
            val drawable = context.getDrawable(R.drawable.album_edit_tittle)
            if (drawable != null) {
                // Bounds run from 6dp to 30dp on each axis, giving a 24dp square drawn 6dp in from
                // the span's origin.
                drawable.setBounds(SizeUtils.dp(6), SizeUtils.dp(6), SizeUtils.dp(30), SizeUtils.dp(30))
                val imageSpan = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
                spannableString.append(" ")
                // The icon replaces the single appended space; for "abc" the builder becomes "abc
                // " with length 4, and the span covers index 3 to 4. EXCLUSIVE_EXCLUSIVE keeps
                // text inserted at either end outside the span.
                spannableString.setSpan(imageSpan, spannableString.length - 1, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            descLabel.text = spannableString
        }else {
            // This local shadows the outer content and holds the emoticon-processed result shown
            // in viewing mode.
            val content = EmoticonParser.processTextWithEmoticons(descLabel.context, content,
                26 ,-3)
            descLabel.text = content

        }

    }

    /**
     * 更新标题标签
     */
    fun updateTitleLabel(isEdit: Boolean) {
        // Same pattern as updateDescLabel, with a larger icon, and without emoticon processing in
        // the edit branch.
        val content = model.title.getValue() ?: ""
        if (isEdit && content.isNotEmpty()){
            val spannableString = SpannableStringBuilder(content)
            val drawable = context.getDrawable(R.drawable.album_edit_tittle)
            if (drawable != null) {
                // Bounds run from 10dp to 50dp, a 40dp square sized for the 56dp title text.
                drawable.setBounds(SizeUtils.dp(10), SizeUtils.dp(10), SizeUtils.dp(50), SizeUtils.dp(50))
                val imageSpan = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
                spannableString.append(" ")
                spannableString.setSpan(imageSpan, spannableString.length - 1, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            titleLabel.text = spannableString
        }else {
            // Viewing mode, or an empty title in edit mode, shows the emoticon-processed text with
            // no icon.
            val content = EmoticonParser.processTextWithEmoticons(titleLabel.context, content, 56, 0)
            titleLabel.text = content
        }

    }

    /**
     * Reads mode and model and rebuilds the visible state; each branch sets every view it touches,
     * so calling it twice gives the same result.
     */
    fun updateViewsForMode() {
        when (mode) {
            AlbumMode.VIEWING -> {
                // Only these two statuses show the audit notice; any other status hides it.
                val showAuditView = model.status == AlbumStatus.AUDITING ||
                    model.status == AlbumStatus.AUDIT_FAILED

                auditView.visibility = if (showAuditView) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                dateLabel.visibility = View.VISIBLE
                updateTitleLabel(false)
                updateDescLabel(false)
                // Clearing the listener and setting isClickable back to false keeps the container
                // from taking taps in viewing mode.
                mainContainer.setOnClickListener(null)
                mainContainer.isClickable = false
            }
            AlbumMode.EDITING -> {
                auditView.visibility = View.GONE
                dateLabel.visibility = View.GONE
                updateTitleLabel(true)
                updateDescLabel(true)
                // In edit mode taps on the whole container go to OnClickDispatcher with this view
                // and the code 1.
                mainContainer.setOnClickListener(
                    OnClickDispatcher(
                    this, 1))
                mainContainer.isClickable = true
            }
        }
    }

    /**
     * Returns the intrinsic width and height of the current background drawable as a pair.
     */
    fun getBackgroundImageSize(): Pair<Int, Int> {
        // With no drawable both values are 0; a drawable with no intrinsic size reports -1, which
        // passes through unchanged.
        val dw = bgImageView.drawable?.intrinsicWidth ?: 0
        val dh = bgImageView.drawable?.intrinsicHeight ?: 0
        return Pair(dw, dh)
    }
}
