/*
 * Builds and fills the rows of a search result list of places, with an optional footer row after
 * them. onCreateViewHolder builds each row's view tree in code. It passes groups of views to
 * layout builders for assembly, then stores them in a PoiItemViews record held by a PoiViewHolder.
 * onBindViewHolder hands the item at that position to PoiViewHolder.bind, which sets texts,
 * images, sizes and section visibility from one SearchRelatedPoiDTO. Holders are reused, so bind
 * sets each section's visibility again on every call instead of relying on the state a previous
 * item left.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.LineHeightSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meituan.android.edfu.cardscanner.presenter.ScannerTaskRunnable
import com.squareup.picasso.Picasso
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.data.search.SearchRelatedPoiDTO
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.feature.emoticon.EmoticonParser
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.finduser.TextViewFactory
import com.fenrevik.aiyum.page.home.JudgeSectionBuilder
import com.fenrevik.aiyum.page.home.RecommenderHeaderBuilder
import com.fenrevik.aiyum.page.mapv3.component.FlexConfigLambda

class ResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read once per holder in onCreateViewHolder, so it must be set before rows are created;
     * holders made earlier keep the value they captured.
     */
    var onItemClickListener: ((SearchRelatedPoiDTO) -> Unit)? = null
    /**
     * When non-null, one extra row is added after all items and shows this same View; that row is
     * never bound.
     */
    var footerView: View? = null
    /**
     * Item positions map straight to indexes here, from 0 up to size minus 1, which
     * onBindViewHolder relies on.
     */
    val items = mutableListOf<SearchRelatedPoiDTO>()

    companion object {
        const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_FOOTER = 1
    }

    /**
     * Replaces the whole list; null or empty input leaves it empty, and notifyDataSetChanged makes
     * the list rebind every row.
     */
    fun setItems(list: List<SearchRelatedPoiDTO>?) {
        items.clear()
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The footer is the single position just past the last item: with 3 items and a footer,
        // getItemCount is 4 and only position 3 gets VIEW_TYPE_FOOTER.
        return if (footerView != null && position == items.size) VIEW_TYPE_FOOTER else VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_FOOTER) {
            // The footer type is only returned while footerView is non-null, which this !! depends
            // on.
            FooterViewHolder(footerView!!)
        } else {
            val context = parent.context

            // Full width with wrapped height; it is filled at the end by passing its
            // toFlexBuilder() to AlbumCardLayout.
            val root = FlexColumnLayout(context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            // Cover Image
            val cover = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = GradientDrawable().apply {
                    cornerRadius = SizeUtils.dp(16).toFloat()
                    setColor(context.getColor(R.color.label_background))
                }
                // With clipToOutline, the rounded GradientDrawable background also clips the
                // loaded image, so the picture's corners are rounded too.
                clipToOutline = true
            }

            // Title
            val title = TextView(context).apply {
                setTextColor(context.getColor(R.color.primary_text))
                TextStyleUtil.applyTextStyle(this, 32, 500)
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }

            // Status Badge
            val status = TextView(context).apply {
                setTextColor(context.getColor(R.color.primary_text))
                TextStyleUtil.setTextSizeDp(this, 22)
                maxLines = 1
                gravity = Gravity.CENTER
                setPadding(SizeUtils.dp(10), SizeUtils.dp(6), SizeUtils.dp(10), SizeUtils.dp(6))
                background = GradientDrawable().apply {
                    cornerRadius = SizeUtils.dp(8).toFloat()
                    setColor(context.getColor(R.color.label_background))
                }
                // Starts hidden; bind shows it only when a status text applies.
                visibility = View.GONE
            }

            // Distance
            val distance = TextView(context).apply {
                setTextColor(context.getColor(R.color.primary_text))
                TextStyleUtil.setTextSizeDp(this, 26)
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }

            // Divider
            val separator = View(context).apply {
                setBackgroundColor(context.getColor(R.color.separate_line))
            }

            // Price
            val price = TextView(context).apply {
                setTextColor(context.getColor(R.color.primary_text))
                TextStyleUtil.setTextSizeDp(this, 26)
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }

            // Recommender Section
            val spoonMainBg = FlexColumnLayout(context).apply {
                background = GradientDrawable().apply {
                    cornerRadius = SizeUtils.dp(8).toFloat()
                    setColor(Color.parseColor("#FCF7EE"))
                }
                clipToOutline = true
            }

            val spoonImg = ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                // Hidden until bind finds a spoon level above zero.
                visibility = View.GONE
            }

            val recommenderCount = TextView(context).apply {
                TextStyleUtil.applyTextStyle(this, 22, 400)
                setTextColor(Color.parseColor("#BF7840"))
                gravity = Gravity.CENTER
                maxLines = 1
            }

            val dinnerType = TextView(context).apply {
                setTextColor(context.getColor(R.color.primary_text))
                TextStyleUtil.applyTextStyle(this, 22, 300)
                maxLines = 1
                gravity = Gravity.CENTER
                setPadding(SizeUtils.dp(10), SizeUtils.dp(6), SizeUtils.dp(10), SizeUtils.dp(6))
                background = createTagBackground()
            }

            val spoonTypeContainer = FlexColumnLayout(context).apply {
                // bind shows this container only for a clamped spoon level of 1 to 3.
                visibility = View.GONE
            }

            // Judge Section
            val avatar = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = GradientDrawable().apply {
                    cornerRadius = SizeUtils.dp(20).toFloat()
                    setColor(context.getColor(R.color.label_background))
                }
                clipToOutline = true
            }

            val judgeUserName = TextView(context).apply {
                TextStyleUtil.setTextSizeDp(this, 26)
                setTextColor(Color.parseColor("#7F1D2533"))
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }

            val judgeCert = ImageView(context).apply {
                // Hidden until bind finds a non-empty certification URL.
                visibility = View.GONE
            }

            val judgeFollow = ImageView(context).apply {
                // Hidden until bind finds a followStatus of 1 or 3.
                visibility = View.GONE
            }

            val judgeReason = TextViewFactory.createStyledTextView(context, 26, 300).apply {
                setTextColor(context.getColor(R.color.primary_text))
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
            }


            val rightQuote = ImageView(context).apply {
                setImageResource(R.drawable.homecellrightquote)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }

            val judgeShadow = ImageView(context).apply {
                setImageResource(R.drawable.celljudgeshadow)
                scaleType = ImageView.ScaleType.FIT_XY
            }

            val judgeBgView = FrameLayout(context).apply {
                // Stays hidden unless bind's judge condition holds for the item.
                visibility = View.GONE
            }


            // Friends Section
            val friendsGoLabel = TextView(context).apply {
                setTextColor(context.getColor(R.color.primary_text))
                TextStyleUtil.applyTextStyle(this, 22, 300)
                maxLines = 1
                gravity = Gravity.CENTER
                setPadding(SizeUtils.dp(10), SizeUtils.dp(6), SizeUtils.dp(10), SizeUtils.dp(6))
                background = createTagBackground()
                // bind shows this label only when noteCount is above zero.
                visibility = View.GONE
            }

            val friendsGoViewTypeLabel = TextView(context).apply {
                setTextColor(context.getColor(R.color.primary_text))
                TextStyleUtil.applyTextStyle(this, 22, 300)
                maxLines = 1
                gravity = Gravity.CENTER
                setPadding(SizeUtils.dp(10), SizeUtils.dp(6), SizeUtils.dp(10), SizeUtils.dp(6))
                background = createTagBackground()
            }

            val friendsGoView = FlexColumnLayout(context).apply {
                // bind makes this visible exactly when the clamped spoon level is zero.
                visibility = View.GONE
            }


            // Assembly - Spoon Main BG
            RecommenderHeaderBuilder(spoonImg, recommenderCount, 1).invoke(spoonMainBg.toFlexBuilder())

            // Assembly - Spoon Type Container
            JudgeSectionBuilder(spoonMainBg, dinnerType, 3).invoke(spoonTypeContainer.toFlexBuilder())

            // Assembly - Judge Bg View
            val judgeContent = FlexColumnLayout(context)
            CardHeaderLayout(
                judgeReason,
                avatar,
                judgeUserName,
                judgeCert,
                judgeFollow
            ).invoke(judgeContent.toFlexBuilder())
            // A FrameLayout draws children in the order they are added, so the quote and shadow
            // added after judgeContent draw above it.
            judgeBgView.addView(judgeContent)

            judgeBgView.addView(rightQuote)
            judgeBgView.addView(judgeShadow)

            // Set positions for overlapping views
            // Right Quote positioned on top-right
            rightQuote.layoutParams = FrameLayout.LayoutParams(SizeUtils.dp(36), SizeUtils.dp(30)).apply {
                topMargin = SizeUtils.dp(20)
                setMarginEnd(SizeUtils.dp(20))
                gravity = Gravity.TOP or Gravity.END
            }

            // Judge Shadow positioned on bottom-right
            judgeShadow.layoutParams = FrameLayout.LayoutParams(SizeUtils.dp(40), SizeUtils.dp(30)).apply {
                bottomMargin = SizeUtils.dp(14)
                gravity = Gravity.BOTTOM or Gravity.END
            }


            // Assembly - Friends Go View
            FlexConfigLambda(friendsGoLabel, friendsGoViewTypeLabel, 3).invoke(friendsGoView.toFlexBuilder())

            // Root Assembly
            AlbumCardLayout(
                cover,
                spoonTypeContainer,
                judgeBgView,
                friendsGoView,
                title,
                status,
                distance,
                separator,
                price
            ).invoke(root.toFlexBuilder())

            // Keeps a reference to every view bind touches, so bind never has to search the tree.
            val views = PoiItemViews(
                root = root,
                cover = cover,
                title = title,
                status = status,
                distance = distance,
                separator = separator,
                price = price,
                spoonTypeContainer = spoonTypeContainer,
                spoonMainBgView = spoonMainBg,
                spoonImgView = spoonImg,
                recommenderCountLabel = recommenderCount,
                dinnerTypeLabel = dinnerType,
                judgeBgView = judgeBgView,
                avatarImageView = avatar,
                judgeUserName = judgeUserName,
                judgeCert = judgeCert,
                judgeFollow = judgeFollow,
                judgeReason = judgeReason,
                rightQuoteImgView = rightQuote,
                judgeShadowImgView = judgeShadow,
                friendsGoView = friendsGoView,
                friendsGoLabel = friendsGoLabel,
                friendsGoViewTypeLabel = friendsGoViewTypeLabel
            )
            PoiViewHolder(views, onItemClickListener)
        }
    }

    // Helper function to create tag background
    private fun createTagBackground(): GradientDrawable {
        // Shared by dinnerType and the two friends labels. Each call returns a new drawable, so no
        // two views share one instance.
        return GradientDrawable().apply {
            cornerRadius = SizeUtils.dp(8).toFloat()
            setColor(Color.parseColor("#F9F9FA"))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PoiViewHolder) {
            // Only item positions produce a PoiViewHolder, and the footer sits after them, so
            // position here is always below items.size.
            holder.bind(items[position])
        } else if (holder is FooterViewHolder) {
            // Footer needs no binding
        }
    }

    override fun getItemCount(): Int {
        // Example: 5 items with a footer gives 6; without a footer, 5; an empty list with no
        // footer gives 0.
        return items.size + (if (footerView != null) 1 else 0)
    }

    // View holders and their views
    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Holds the views of one row, created once per row in onCreateViewHolder and reused across
     * every bind of that holder.
     */
    data class PoiItemViews(
        val root: FlexColumnLayout,
        val cover: ImageView,
        val title: TextView,
        val status: TextView,
        val distance: TextView,
        val separator: View,
        val price: TextView,
        val spoonTypeContainer: FlexColumnLayout,
        val spoonMainBgView: FlexColumnLayout,
        val spoonImgView: ImageView,
        val recommenderCountLabel: TextView,
        val dinnerTypeLabel: TextView,
        val judgeBgView: FrameLayout,
        val avatarImageView: ImageView,
        val judgeUserName: TextView,
        val judgeCert: ImageView,
        val judgeFollow: ImageView,
        val judgeReason: TextView,
        val rightQuoteImgView: ImageView,
        val judgeShadowImgView: ImageView,
        val friendsGoView: FlexColumnLayout,
        val friendsGoLabel: TextView,
        val friendsGoViewTypeLabel: TextView
    )

    /**
     * itemClickListener is stored as passed in; bind attaches click handling through
     * RelatedPoiClickListener, built from this holder and the item.
     */
    class PoiViewHolder(
        val views: PoiItemViews,
        val itemClickListener: ((SearchRelatedPoiDTO) -> Unit)?
    ) : RecyclerView.ViewHolder(views.root) {

        fun bind(item: SearchRelatedPoiDTO) {
            // A null name is shown as empty text rather than keeping the previous item's title.
            views.title.text = item.poiName ?: ""

            val interactionInfo = item.poiInteractionInfo
            // noteStatus 2 wins over wishStatus 1 when both hold. With neither, the text is empty
            // and the badge is hidden, which also clears a badge left by the previous item on a
            // reused row.
            val statusText = when {
                interactionInfo?.noteStatus == 2 -> "去过"
                interactionInfo?.wishStatus == 1 -> "已想去"
                else -> ""
            }
            views.status.text = statusText
            views.status.visibility = if (statusText.isEmpty()) View.GONE else View.VISIBLE

            // 距离和位置
            val location = item.location ?: ""
            val dist = item.distance ?: ""
            // Joins with a middle dot only when both parts exist: location "A" with distance "1km"
            // gives "A·1km", and an empty location gives just the distance.
            val displayDist = when {
                location.isNotEmpty() && dist.isNotEmpty() -> "$location·$dist"
                location.isNotEmpty() -> location
                else -> dist
            }
            val priceStr = item.avgPrice ?: ""
            views.distance.text = displayDist
            views.price.text = priceStr
            // The separator appears only between two non-empty texts: display "A" with price "50"
            // shows it, while an empty price or empty display hides it.
            views.separator.visibility = if (displayDist.isNotEmpty() && priceStr.isNotEmpty()) View.VISIBLE else View.GONE

            // 图片加载逻辑
            val imgUrl = if (!item.poiImg.isNullOrBlank()) item.poiImg else item.categoryIcon?.takeIf { it.isNotBlank() }
            Picasso.with(views.root.context)
                .load(imgUrl)
                .placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_placeholder)
                .into(views.cover)

            // 勺子等级显示逻辑
            val spoonLevel = item.spoonInfo?.count ?: 0
            // Clamped to 0..3: a count of 5 shows spoon3, while null, zero or negative counts hide
            // the row.
            val safeLevel = spoonLevel.coerceIn(0, 3)
            val showSpoonRow = safeLevel > 0

            views.spoonTypeContainer.visibility = if (showSpoonRow) View.VISIBLE else View.GONE
            if (showSpoonRow) {
                val resId = when (safeLevel) {
                    1 -> R.drawable.spoon1
                    2 -> R.drawable.spoon2
                    else -> R.drawable.spoon3
                }
                views.spoonImgView.setImageResource(resId)

                // 按勺子数量设置图片宽度
                val imgWidth = when (safeLevel) {
                    3 -> SizeUtils.dp(82)
                    2 -> SizeUtils.dp(62)
                    1 -> SizeUtils.dp(42)
                    else -> SizeUtils.dp(30) * safeLevel
                }

                views.spoonImgView.layoutParams.width = imgWidth
                views.spoonImgView.layoutParams.height = SizeUtils.dp(40)
                views.spoonImgView.visibility = View.VISIBLE
            } else {
                views.spoonImgView.visibility = View.GONE
                // Clearing the drawable stops a reused row from keeping the previous item's spoon
                // image while hidden.
                views.spoonImgView.setImageDrawable(null)
            }

            // 推荐官推荐统计
            val epicureCount = item.epicureCount ?: 0
            views.recommenderCountLabel.text = "${epicureCount.toString()}个推荐官推荐"
            // The text is always set, but the label is hidden when epicureCount is null or zero.
            views.recommenderCountLabel.visibility = if (epicureCount > 0) View.VISIBLE else View.GONE

            views.dinnerTypeLabel.text = item.category ?: ""

            // Expert Judge (推荐语)
            val rawReason = item.recommendReason ?: ""
            val userInfo = item.userInfo
            val spoonLevelValue = item.spoonInfo?.count ?: 0
            val safeLevelValue = spoonLevelValue.coerceIn(0, 3)
            // The judge section needs a spoon level above zero plus either a reason or user info,
            // so a level-0 item hides it even when it has a reason.
            val showJudge = safeLevelValue > 0 && (rawReason.isNotEmpty() || userInfo != null)
            views.judgeBgView.visibility = if (showJudge) View.VISIBLE else View.GONE

            if (showJudge) {
                // 头像
                if (userInfo?.avatarUrl.isNullOrEmpty()) {
                    views.avatarImageView.setImageResource(R.drawable.img_placeholder)
                } else {
                    Picasso.with(views.root.context)
                        .load(userInfo?.avatarUrl)
                        .placeholder(R.drawable.img_placeholder)
                        .error(R.drawable.img_placeholder)
                        .into(views.avatarImageView)
                }

                // 推荐语 + emoji
                val cleanText = if (rawReason.isNotEmpty()) {
                    // Each line is trimmed and blank lines are dropped: "  good \n\n food "
                    // becomes "good\nfood". A reason made only of whitespace ends up empty, which
                    // clears the text.
                    rawReason.lines().map { it.trim() }.filter { it.isNotEmpty() }
                        .joinToString("\n")
                } else null

                if (cleanText.isNullOrEmpty()) {
                    views.judgeReason.text = null
                } else {
                    // Line height is the text size in pixels plus dp(10), set as one
                    // LineHeightSpan.Standard over the whole text; that class needs API level 29
                    // or newer.
                    val lineSpacingPx = SizeUtils.dp(10)
                    val processedText = EmoticonParser.processTextWithEmoticons(
                        views.judgeReason.context,
                        cleanText,
                        26,
                        0
                    )
                    val lineHeightSpan = LineHeightSpan.Standard(
                        (views.judgeReason.textSize + lineSpacingPx).toInt()
                    )
                    // The parser output is wrapped in a SpannableStringBuilder so the line height
                    // span can be added on top of whatever spans it already carries.
                    views.judgeReason.text = SpannableStringBuilder(processedText).apply {
                        setSpan(
                            lineHeightSpan,
                            0, length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                // 昵称
                views.judgeUserName.text = userInfo?.name ?: ""

                // 认证图标
                if (!userInfo?.certificationUrl.isNullOrEmpty()) {
                    views.judgeCert.visibility = View.VISIBLE
                    Picasso.with(views.root.context)
                        .load(userInfo?.certificationUrl)
                        .placeholder(R.drawable.ic_verified_badge)
                        .error(R.drawable.ic_verified_badge)
                        .into(views.judgeCert)
                } else {
                    views.judgeCert.visibility = View.GONE
                }


                // followStatus 1 and 3 each pick their own image and width, dp(76) or dp(96). Any
                // other value, or a null userInfo, hides the icon.
                if (userInfo?.followStatus == 1 || userInfo?.followStatus == 3) {
                    views.judgeFollow.visibility = View.VISIBLE
                    if (userInfo?.followStatus == 1) {
                        views.judgeFollow.setImageResource(R.drawable.homecellyiguanzhu)
                        views.judgeFollow.layoutParams.width = SizeUtils.dp(76)
                    } else {
                        views.judgeFollow.setImageResource(R.drawable.fans_huxiangguanzhu)
                        views.judgeFollow.layoutParams.width = SizeUtils.dp(96)
                    }
                } else {
                    views.judgeFollow.visibility = View.GONE
                }

                // View.post queues a ScannerTaskRunnable built from this holder on the judge
                // frame, so it runs later on the UI thread rather than inside bind.
                views.judgeBgView.post(ScannerTaskRunnable(this, 3))
            }

            // 朋友去过数量
            val spoonLevelFriends = item.spoonInfo?.count ?: 0
            val fLevel = spoonLevelFriends.coerceIn(0, 3)
            val showFriendsGoView = fLevel > 0 && fLevel <= 3
            views.friendsGoView.visibility = if (showFriendsGoView) View.GONE else View.VISIBLE

            val friendCount = item.noteCount ?: 0
            views.friendsGoLabel.text = "${friendCount}个小伙伴去过"
            // The text is always set, but the label is hidden for a null or zero noteCount.
            views.friendsGoLabel.visibility = if (friendCount > 0) View.VISIBLE else View.GONE

            views.friendsGoViewTypeLabel.text = item.category ?: ""

            // A new listener on every bind replaces the one from the row's previous item.
            views.root.setOnClickListener(RelatedPoiClickListener(this, item))
        }
    }
}
