/*
 * Builds the header of a bottom sheet: a round avatar placed over the sheet's top edge, and under
 * it a vertical column with the name, signature, two action buttons, empty hint, loading container
 * and title row. Callers switch parts on and off through setters. profileSummaryVisible,
 * signatureVisible and recommendEmptyHintVisible are combined before the signature, empty hint and
 * title row are shown. measureHeight and computeRemainingHeight measure the view at a given width
 * so the caller can size the sheet. signatureText is only displayed once updateSignature runs.
 */
package com.fenrevik.aiyum.page.mapv3.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.withAlpha
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class ProfileHeaderView(context: Context) : FrameLayout(context) {
    /**
     * The avatar, the name and the profile button all invoke this listener. It is read at click
     * time, so it can be set after construction.
     */
    var profilePageClickListener: (() -> Unit)? = null
    var followClickListener: (() -> Unit)? = null

    val avatarView = ImageView(context)
    val nameView = TextView(context)
    val signatureView = TextView(context)
    val followButton = TextView(context)

    val titleRow = LinearLayout(context)
    val titleView = TextView(context)
    val subtitleView = TextView(context)

    val contentLayout = LinearLayout(context)
    val actionLayout = LinearLayout(context)
    val listLoadingLayout = FrameLayout(context)
    val emptyHintView = TextView(context)
    /**
     * Remembers the requested hint state so that setProfileSummaryVisible can show the hint again
     * when the summary comes back.
     */
    private var recommendEmptyHintVisible = false
    private var profileSummaryVisible = true
    private var signatureVisible = true
    /**
     * Assigning this does not refresh the view; updateSignature must be called for the new text to
     * appear.
     */
    var signatureText: String? = null

    init {
        // With clipping turned off, the avatar can draw above this view's own top edge, where its
        // negative top margin places it.
        clipChildren = false
        clipToPadding = false

        val avatarSize = SizeUtils.dp(120)
        val avatarHalfOverlap = SizeUtils.dp(34)
        val contentTopSpace = avatarSize - avatarHalfOverlap

        avatarView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Clipping to the oval outline set below crops the image to a circle. The white ring is a
        // foreground, so it is drawn over the image instead of being cropped with it.
        avatarView.clipToOutline = true
        avatarView.isClickable = true
        avatarView.isFocusable = true
        avatarView.setOnClickListener {
            profilePageClickListener?.invoke()
        }

        val avatarRing = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.TRANSPARENT)
            setStroke(SizeUtils.dp(2), Color.WHITE)
        }
        avatarView.foreground = avatarRing

        avatarView.outlineProvider = object : android.view.ViewOutlineProvider() {
            override fun getOutline(view: View, outline: android.graphics.Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }

        addView(
            avatarView,
            LayoutParams(avatarSize, avatarSize).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                // The negative margin moves the avatar up by 34dp past the view's top. This needs
                // clipChildren set to false on this view.
                topMargin = -avatarHalfOverlap
            },
        )

        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.gravity = Gravity.CENTER_HORIZONTAL
        contentLayout.setPadding(
            SizeUtils.dp(30),
            contentTopSpace + SizeUtils.dp(16),
            SizeUtils.dp(30),
            SizeUtils.dp(24),
        )
        // contentLayout is full-width and added after the avatar, so it would draw over the avatar
        // and take its touches. The bringToFront call at the end of init reverses this order.
        addView(contentLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        TextStyleUtil.setTextSizeDp(nameView, 32)
        TextStyleUtil.setTypefaceStyle(nameView, 700)
        nameView.setTextColor(context.toContextColors().primaryText())
        nameView.gravity = Gravity.CENTER
        nameView.maxLines = 1
        nameView.ellipsize = TextUtils.TruncateAt.END
        nameView.isClickable = true
        nameView.isFocusable = true
        // A click on the name does the same thing as a click on the avatar or the profile button.
        nameView.setOnClickListener {
            profilePageClickListener?.invoke()
        }
        contentLayout.addView(
            nameView,
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT),
        )

        TextStyleUtil.setTextSizeDp(signatureView, 24)
        TextStyleUtil.setTypefaceStyle(signatureView, 400)
        signatureView.setTextColor(context.toContextColors().secondaryText())
        signatureView.gravity = Gravity.CENTER
        signatureView.maxLines = 1
        signatureView.ellipsize = TextUtils.TruncateAt.END
        contentLayout.addView(
            signatureView,
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = SizeUtils.dp(12)
            },
        )

        actionLayout.orientation = LinearLayout.HORIZONTAL
        actionLayout.gravity = Gravity.CENTER_VERTICAL
        contentLayout.addView(
            actionLayout,
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = SizeUtils.dp(24)
            },
        )

        val profileButton = TextView(context)
        profileButton.text = "个人主页"
        TextStyleUtil.setTextSizeDp(profileButton, 30)
        TextStyleUtil.setTypefaceStyle(profileButton, 500)
        profileButton.setTextColor(context.toContextColors().primaryText())
        profileButton.gravity = Gravity.CENTER
        val profileButtonBg = GradientDrawable().apply {
            cornerRadius = SizeUtils.dp(44).toFloat()
            setColor(Color.WHITE)
            setStroke(
                SizeUtils.dp(1),
                ContextCompat.getColor(profileButton.context.toContextColors().context, R.color.divider_color),
            )
        }
        profileButton.background = profileButtonBg
        profileButton.setOnClickListener {
            profilePageClickListener?.invoke()
        }
        // Both buttons have zero width and weight 1, so they split the row equally after the
        // follow button's 20dp left margin.
        actionLayout.addView(
            profileButton,
            LinearLayout.LayoutParams(0, SizeUtils.dp(76), 1f),
        )

        // The follow button gets no text or background here; both appear only after
        // updateFollowStatus is called.
        TextStyleUtil.setTextSizeDp(followButton, 30)
        TextStyleUtil.setTypefaceStyle(followButton, 500)
        followButton.gravity = Gravity.CENTER
        followButton.setOnClickListener {
            followClickListener?.invoke()
        }
        actionLayout.addView(
            followButton,
            LinearLayout.LayoutParams(0, SizeUtils.dp(76), 1f).apply {
                leftMargin = SizeUtils.dp(20)
            },
        )

        emptyHintView.text = "这里是空的，移动地图试试吧～"
        TextStyleUtil.setTextSizeDp(emptyHintView, 24)
        TextStyleUtil.setTypefaceStyle(emptyHintView, 400)
        emptyHintView.setTextColor(context.toContextColors().secondaryText())
        emptyHintView.gravity = Gravity.CENTER
        emptyHintView.visibility = View.GONE
        contentLayout.addView(
            emptyHintView,
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = SizeUtils.dp(24)
            },
        )

        // The loading container is added with no children. setListLoadingVisible also toggles any
        // children that callers put in it.
        listLoadingLayout.visibility = View.GONE
        contentLayout.addView(
            listLoadingLayout,
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = SizeUtils.dp(20)
            },
        )

        titleRow.orientation = LinearLayout.HORIZONTAL
        titleRow.gravity = Gravity.CENTER_VERTICAL or Gravity.START
        // The title row stays hidden until setTitleAndSubtitle or setHeaderTexts makes it visible.
        titleRow.visibility = View.GONE

        TextStyleUtil.setTextSizeDp(titleView, 36)
        TextStyleUtil.setTypefaceStyle(titleView, 600)
        titleView.setTextColor(context.toContextColors().primaryText())
        titleView.gravity = Gravity.START
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END

        TextStyleUtil.setTextSizeDp(subtitleView, 26)
        TextStyleUtil.setTypefaceStyle(subtitleView, 400)
        subtitleView.setTextColor(context.toContextColors().secondaryText())
        subtitleView.gravity = Gravity.START
        subtitleView.maxLines = 1
        subtitleView.ellipsize = TextUtils.TruncateAt.END
        subtitleView.visibility = View.GONE

        titleRow.addView(titleView)
        titleRow.addView(
            subtitleView,
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = SizeUtils.dp(12)
            },
        )

        contentLayout.addView(
            titleRow,
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = SizeUtils.dp(20)
            },
        )

        // Makes the avatar the last child, so it draws above contentLayout and gets touches first.
        avatarView.bringToFront()
    }

    /**
     * This property and onFollowClick below read and write the same fields as the public listener
     * vars.
     */
    var onProfilePageClick: (() -> Unit)?
        get() = profilePageClickListener
        set(value) {
            profilePageClickListener = value
        }

    var onFollowClick: (() -> Unit)?
        get() = followClickListener
        set(value) {
            followClickListener = value
        }

    /**
     * Any status that fromValue does not map to FOLLOWED, UNFOLLOWED or MUTUAL falls to the else
     * branch. A new drawable is built on each call, so one state's fill color never carries over
     * to the next.
     */
    fun updateFollowStatus(status: Int) {
        val type = FollowStatusType.fromValue(status)
        val followBg = GradientDrawable().apply {
            cornerRadius = SizeUtils.dp(44).toFloat()
        }
        when (type) {
            FollowStatusType.FOLLOWED -> {
                followButton.text = "已关注"
                followButton.setTextColor(Color.parseColor("#010626"))
                // Followed and mutual states use an 8%-alpha fill with dark text. Unfollowed and
                // the default state use a solid primary-text fill with accent text.
                followBg.setColor(Color.parseColor("#010626").withAlpha(0.08f))
            }

            FollowStatusType.UNFOLLOWED -> {
                followButton.text = "回关"
                followButton.setTextColor(followButton.context.toContextColors().accent())
                followBg.setColor(followButton.context.toContextColors().primaryText())
            }

            FollowStatusType.MUTUAL -> {
                followButton.text = "互相关注"
                followButton.setTextColor(Color.parseColor("#010626"))
                followBg.setColor(
                    followButton.context.toContextColors().primaryText().withAlpha(0.08f),
                )
            }

            else -> {
                followButton.text = "关注"
                followButton.setTextColor(followButton.context.toContextColors().accent())
                followBg.setColor(followButton.context.toContextColors().primaryText())
            }
        }
        followButton.background = followBg
    }

    /**
     * A title that trims to empty hides the whole row, subtitle included. For example, title "  "
     * and subtitle "x" show nothing. Unlike setHeaderTexts, this method respects
     * profileSummaryVisible and trims its inputs.
     */
    fun setTitleAndSubtitle(title: String?, subtitle: String?) {
        if (!profileSummaryVisible) {
            titleView.text = null
            subtitleView.text = null
            titleRow.visibility = View.GONE
            return
        }
        val safeTitle = title?.trim().orEmpty()
        if (safeTitle.isEmpty()) {
            titleView.text = null
            subtitleView.text = null
            titleRow.visibility = View.GONE
            return
        }
        titleView.text = safeTitle

        val safeSubtitle = subtitle?.trim().orEmpty()
        if (safeSubtitle.isEmpty()) {
            subtitleView.text = null
            subtitleView.visibility = View.GONE
        } else {
            subtitleView.text = safeSubtitle
            subtitleView.visibility = View.VISIBLE
        }
        titleRow.visibility = View.VISIBLE
    }

    /**
     * Each child is switched along with the container, so children hidden on their own become
     * visible again when loading is shown.
     */
    fun setListLoadingVisible(visible: Boolean) {
        listLoadingLayout.visibility = if (visible) View.VISIBLE else View.GONE
        for (index in 0 until listLoadingLayout.childCount) {
            listLoadingLayout.getChildAt(index).visibility =
                if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The early return skips the padding and margin work when nothing changes. When the summary is
     * shown again, the title row stays hidden until a title setter runs, because this method only
     * ever hides it.
     */
    fun setProfileSummaryVisible(visible: Boolean) {
        if (profileSummaryVisible == visible) {
            return
        }
        profileSummaryVisible = visible
        avatarView.visibility = if (visible) View.VISIBLE else View.GONE
        nameView.visibility = if (visible) View.VISIBLE else View.GONE
        actionLayout.visibility = if (visible) View.VISIBLE else View.GONE
        updateSignature()
        if (!visible) {
            titleRow.visibility = View.GONE
        }
        // The stored hint request is applied again here, so a hint requested while the summary was
        // hidden appears once the summary returns.
        emptyHintView.visibility =
            if (recommendEmptyHintVisible && profileSummaryVisible) View.VISIBLE else View.GONE

        val avatarHalfOverlap = SizeUtils.dp(34)
        val contentTopSpace = SizeUtils.dp(120) - avatarHalfOverlap
        // Visible gives 120 - 34 + 16 = 102dp of top padding, enough to clear the avatar. Hidden
        // drops to a fixed 68dp because the avatar is gone.
        val paddingTop = if (visible) {
            contentTopSpace + SizeUtils.dp(16)
        } else {
            SizeUtils.dp(68)
        }
        contentLayout.setPadding(
            SizeUtils.dp(30),
            paddingTop,
            SizeUtils.dp(30),
            SizeUtils.dp(24),
        )

        // The margins are changed on the existing params objects, and the requestLayout call below
        // is what makes those changes take effect.
        val actionParams = actionLayout.layoutParams as? LinearLayout.LayoutParams
        actionParams?.topMargin = if (visible) SizeUtils.dp(24) else 0

        val listParams = listLoadingLayout.layoutParams as? LinearLayout.LayoutParams
        listParams?.topMargin = if (visible) SizeUtils.dp(20) else 0
        requestLayout()
    }

    /** Shows the list title and subtitle under the profile; blank texts hide their view. */
    fun setHeaderTexts(title: String?, subtitle: String?) {
        titleView.text = title.orEmpty()
        titleView.visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        subtitleView.text = subtitle.orEmpty()
        subtitleView.visibility = if (subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
        titleRow.visibility =
            if (title.isNullOrBlank() && subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    /**
     * Requests a layout because the signature moving between VISIBLE and GONE changes the header's
     * height.
     */
    fun setSignatureVisible(visible: Boolean) {
        signatureVisible = visible
        updateSignature()
        requestLayout()
    }

    fun setSheetTopRoundedBackground(radiusPx: Int) {
        val radius = radiusPx.toFloat()
        background = GradientDrawable().apply {
            // The corners are given as x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Only the two top corners are rounded.
            cornerRadii = floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                0f,
                0f,
                0f,
                0f,
            )
            setColor(Color.WHITE)
        }
    }

    fun setRecommendEmptyHintVisible(visible: Boolean) {
        recommendEmptyHintVisible = visible
        emptyHintView.visibility = if (visible && profileSummaryVisible) View.VISIBLE else View.GONE
        requestLayout()
    }

    /**
     * Runs of CR/LF become one space before trimming, so "a\r\n\nb" shows as "a b". When the
     * result is empty, the view is hidden but its old text is kept.
     */
    fun updateSignature() {
        if (!profileSummaryVisible || !signatureVisible) {
            signatureView.visibility = View.GONE
            return
        }
        val normalized = signatureText?.replace(Regex("[\\r\\n]+"), " ")?.trim().orEmpty()
        if (normalized.isEmpty()) {
            signatureView.visibility = View.GONE
        } else {
            signatureView.text = normalized
            signatureView.visibility = View.VISIBLE
        }
    }

    /**
     * The name's max width is set before measuring so that ellipsizing matches this width. An
     * UNSPECIFIED height spec returns the header's natural height.
     */
    fun measureHeight(contentWidthPx: Int): Int {
        updateNameMaxWidth(contentWidthPx)
        measure(
            View.MeasureSpec.makeMeasureSpec(contentWidthPx, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        return measuredHeight
    }

    // Header height without the bottom padding and, when the action row is shown,
    // without the loading or title block (plus the empty hint above it).
    fun computeRemainingHeight(sheetWidthPx: Int): Int {
        val headerHeight = measureHeight(sheetWidthPx)
        if (headerHeight <= 0) {
            return 0
        }
        // The starting 24dp is the content's bottom padding. A block is subtracted only when the
        // action row is visible. The loading container wins over the title row, and the empty hint
        // is counted only together with one of them.
        var occupiedHeight = SizeUtils.dp(24)
        if (actionLayout.visibility == View.VISIBLE) {
            var stateHeight = 0
            if (emptyHintView.visibility == View.VISIBLE) {
                emptyHintView.measure(
                    View.MeasureSpec.makeMeasureSpec(sheetWidthPx, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                )
                stateHeight = SizeUtils.dp(24) + emptyHintView.measuredHeight
            }
            if (listLoadingLayout.visibility == View.VISIBLE) {
                listLoadingLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(sheetWidthPx, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                )
                stateHeight += SizeUtils.dp(20) + listLoadingLayout.measuredHeight
                // Example: a 30dp hint and a 40dp loading block give occupied = 24 + (24 + 30) +
                // (20 + 40) = 138dp. If neither loading nor title is visible, the hint height is
                // dropped.
                occupiedHeight += stateHeight
            } else if (titleRow.visibility == View.VISIBLE) {
                titleRow.measure(
                    View.MeasureSpec.makeMeasureSpec(sheetWidthPx, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                )
                stateHeight += SizeUtils.dp(20) + titleRow.measuredHeight
                occupiedHeight += stateHeight
            }
        }
        return headerHeight - occupiedHeight
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the name's max width matched to the real laid-out width, and not only to the
        // widths passed to measureHeight.
        updateNameMaxWidth(w)
    }

    // Keeps the name within the content area's horizontal padding.
    fun updateNameMaxWidth(contentWidthPx: Int) {
        // Widths of zero or less, such as before the first layout, leave the previous maxWidth
        // unchanged.
        if (contentWidthPx <= 0) {
            return
        }
        val horizontalPadding = contentLayout.paddingLeft + contentLayout.paddingRight
        // The name may use the width minus 60dp of content padding, never less than 0.
        nameView.maxWidth = (contentWidthPx - horizontalPadding).coerceAtLeast(0)
    }

    companion object
}
