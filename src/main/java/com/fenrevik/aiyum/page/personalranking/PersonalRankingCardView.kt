/*
 * Builds a letter-style ranking card: a cover area with rounded top corners, an avatar, a title
 * and a decorative image, then an info section whose content text can be cut to three lines behind
 * an expand control. Views are created in init. AlbumDispatchFunction with kind 8 then lays them
 * out on a flex builder over a padded root column, and clicks on the expand control go to
 * CommandClickListener with kind 9. refreshExpandState reads the last shown ranking id from
 * UserStorage. An unseen ranking shows its full text and stores its id, while a seen one is cut
 * only when its measured text is tall enough.
 */
package com.fenrevik.aiyum.page.personalranking

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.text.style.LineHeightSpan
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.meituan.mark.baseline.Mark
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.CommandClickListener
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.storage.UserStorage
import com.fenrevik.aiyum.page.album.component.ActionClickListener
import com.fenrevik.aiyum.page.finduser.TextViewFactory
import com.fenrevik.aiyum.page.album.AlbumDispatchFunction

/**
 * PersonalRankingCardView displays personalized ranking information with expand/collapse functionality.
 * Features cover image, title, ranking info, and letter-style content with local storage tracking.
 */
class PersonalRankingCardView(context: Context) : FrameLayout(context) {
    /**
     * UI Constants and dimensions
     */
    object Dimens {
        /**
         * Each value is converted from dp once, when Dimens is first used, and is then kept for
         * every card.
         */
        val coverHeight = SizeUtils.dp(132)
        val tinyGap = SizeUtils.dp(5)
        val lineHeight = SizeUtils.dp(38) // Content text line height
        val smallPadding = SizeUtils.dp(16)
        val mediumPadding = SizeUtils.dp(24)
        val largePadding = SizeUtils.dp(30)

    }

    companion object {
        const val DEFAULT_FLAG = 0

        /** The [Dimens] object under the name the shared layout builders use. */
        val LayoutDimens: Dimens get() = Dimens

        /**
         * Refreshes the expand/collapse state based on stored ranking ID and content height
         */
        @JvmStatic
        fun refreshExpandState(card: PersonalRankingCardView) {
            val model = card.model
            // This is null when nothing has been stored yet. The key is one fixed string, so all
            // cards share a single remembered id.
            val shownRankingId = UserStorage.INSTANCE.getString(card.shownKey, null)

            // Determine if we should show expanded state
            val shouldExpand =
                shownRankingId == null || shownRankingId != model?.rankingData?.id

            // If the model or its ranking id is null, the comparison with a stored id is still
            // true, so the full text is shown but setShownFlag stores nothing.
            if (shouldExpand) {
                // Ranking not shown before: show the whole text and remember it
                card.collapseText()
                card.setShownFlag(card.model)
            } else {
                // The height is measured, so this must run after contentText has been laid out.
                // Before that it reads 0, which is under the threshold and shows the full text.
                val textViewHeight = card.contentText.height
                // The threshold is four line heights. With lineHeight dp(38) it is dp(152), so
                // text about three lines tall (dp(114)) stays whole, while four lines reach
                // dp(152) and are cut.
                if (textViewHeight < Dimens.lineHeight * 4) {
                    // Content fits in 3 lines, show it whole
                    card.collapseText()
                } else {
                    // Content exceeds 3 lines, show expand option
                    card.expandText()
                }
            }
        }
    }

    // MARK: - Properties

    val coverImage: ImageView

    val coverContainer: FlexColumnLayout

    val avatarImage: ImageView

    val titleText: TextView

    val duckImage: ImageView

    val infoContainer: FlexColumnLayout
    val subtitleText: TextView

    val overlayImage: ImageView

    val contentText: TextView

    val expandContainer: FlexColumnLayout

    val expandIcon: ImageView

    val footerText: TextView

    val shownKey: String

    /**
     * While this is null, collapseText and expandText skip the pendingRefresh write, and
     * refreshExpandState compares the stored id against null.
     */
    var model: PersonalRankingModel? = null

    init {
        val rootLayout = FlexColumnLayout(context)
        rootLayout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // MARK: - Cover Section

        this@PersonalRankingCardView.coverImage = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        this@PersonalRankingCardView.coverContainer = FlexColumnLayout(context).apply {
            val drawable = GradientDrawable()
            drawable.setColor(context.toContextColors().surfaceColor())
            drawable.shape = GradientDrawable.RECTANGLE

            // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two top corners are rounded, by dp(60).
            drawable.cornerRadii = floatArrayOf(
                SizeUtils.dp(60).toFloat(),
                SizeUtils.dp(60).toFloat(),
                SizeUtils.dp(60).toFloat(),
                SizeUtils.dp(60).toFloat(),
                0f,
                0f,
                0f,
                0f
            )
            setBackground(drawable)
        }

        this@PersonalRankingCardView.avatarImage = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            val drawable2 = GradientDrawable()
            drawable2.shape = GradientDrawable.OVAL
            setBackground(drawable2)
            // Clipping to the oval background's outline draws the avatar as an oval filling the
            // view.
            clipToOutline = true
        }

        this@PersonalRankingCardView.titleText =
            TextViewFactory.createStyledTextView(
                context, 38, 600
            ).apply {
                setTextColor(context.toContextColors().primaryTextColor());
            }

        this@PersonalRankingCardView.duckImage = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.album_duck)
        }

        // MARK: - Info Section

        this@PersonalRankingCardView.infoContainer = FlexColumnLayout(context).apply {
            this.setBackgroundColor(context.toContextColors().surfaceColor())
            val drawable2 = GradientDrawable()
            drawable2.setColor(context.toContextColors().surfaceColor())
            drawable2.shape = GradientDrawable.RECTANGLE
            drawable2.cornerRadius = 30f
            this.setBackgroundResource(R.drawable.letter_texture)
            this.setBackground(drawable2)
        }

        this@PersonalRankingCardView.subtitleText = TextViewFactory.createStyledTextView(
            context,
            26,
            500
        ).apply {
            setTextColor(context.toContextColors().secondaryTextColor());
        }

        this@PersonalRankingCardView.overlayImage = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            alpha = 0.25f
        }

        this@PersonalRankingCardView.contentText =
            TextViewFactory.createStyledTextView(context, 26, 500).apply {
                setTextColor(Color.parseColor("#B17900"));
                setBackgroundColor(Color.TRANSPARENT)
                // 这个textView不需要点击事件，禁用点击
                isClickable = false
                isFocusable = false
                // refreshExpandState compares the measured height with four times this value, so
                // changing it moves the cut-off.
                lineHeight = Dimens.lineHeight
            }

        this@PersonalRankingCardView.expandContainer = FlexColumnLayout(context)

        this@PersonalRankingCardView.expandIcon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.letter_expand)
        }

        this@PersonalRankingCardView.footerText =
            TextViewFactory.createStyledTextView(context, 26, 400).apply {
                setTextColor(context.toContextColors().secondaryTextColor());
            }

        addView(rootLayout)
        val builder = rootLayout.toFlexBuilder()
        builder.withPadding(SizeUtils.dp(30))
        // Lays out the views created above inside the root container
        AlbumDispatchFunction(this@PersonalRankingCardView, 8).invoke(builder)

        this@PersonalRankingCardView.expandContainer.setOnClickListener(
            CommandClickListener(
                this@PersonalRankingCardView,
                9
            )
        )

        // The decorative image gets a click handler only when the debug check passes.
        if (Mark.debug()) {
            this@PersonalRankingCardView.duckImage.setOnClickListener(
                ActionClickListener(
                    this@PersonalRankingCardView,
                    6
                )
            )
        }
        // This is assigned only after the layout and listener setup above, so nothing run during
        // init may read shownKey.
        shownKey = "personalRanking_shown_id"
    }


    /**
     * This writes only when the ranking id is non-null. Once an id is stored, later refreshes for
     * the same id take the height-based branch instead of showing everything.
     */
    private fun setShownFlag(model: PersonalRankingModel?) {
        val rankingId = model?.rankingData?.id
        rankingId?.let {
            UserStorage.INSTANCE.setString(shownKey, it)
        }


    }


    /**
     * Shows the whole text content and hides the expand button
     */
    fun collapseText() {
        contentText.apply {
            maxLines = Int.MAX_VALUE
            ellipsize = null
        }
        // The control is hidden through the flex builder, so it drops out of the card while the
        // whole text is visible.
        expandContainer.toFlexBuilder().withHidden()
        // This clears the flag that expandText sets, so the model records that the text is no
        // longer cut.
        model?.pendingRefresh = false
    }

    /**
     * Limits the text content to the first 3 lines and shows the expand button
     */
    fun expandText() {
        contentText.apply {
            // Three lines with an ellipsis at the end matches the threshold refreshExpandState
            // uses to pick this state.
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
        }
        expandContainer.toFlexBuilder().withVisible()
        // This records on the model that the text is currently cut; collapseText resets it to
        // false.
        model?.pendingRefresh = true
    }

    /**
     * Span that adds extra descent to the line ending at targetLine
     */
    class ExtraDescentSpan(
        val extraDescent: Int,
        val targetLine: Int
    ) : LineHeightSpan {
        /**
         * Text layout calls this for each line the span covers. start and end are that line's
         * character offsets in text, and fm holds its metrics, which are changed in place.
         */
        override fun chooseHeight(
            text: CharSequence?,
            start: Int,
            end: Int,
            spanstartv: Int,
            v: Int,
            fm: Paint.FontMetricsInt
        ) {
            // Only the line ending at targetLine gets the extra descent
            if (end == targetLine) {
                // Raising both descent and bottom by extraDescent pixels makes that line taller;
                // with 10, the gap below it grows by 10 pixels. Because end is a character offset,
                // targetLine must be the offset where the wanted line ends.
                fm.descent += extraDescent
                fm.bottom += extraDescent
            }
        }
    }
}
