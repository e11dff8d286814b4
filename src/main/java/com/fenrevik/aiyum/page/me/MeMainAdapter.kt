/*
 * Builds the Me page's list as three fixed rows followed by the rows of a LoadMoreAdapter taken
 * from the fragment's current tab. Position 0 is a profile header, position 1 a taste-similarity
 * and album card, position 2 a tab strip, and every later position maps to a content position by
 * subtracting 3. Each fixed row's holder is created once and cached in a field. Content view types
 * are offset per tab so they stay distinct from the fixed types. refreshContent must run whenever
 * the content adapter's item count changes, because getItemCount reads only the cached
 * contentCount; binding reads its state from the fragment, and each bind returns early when the
 * fragment is null.
 */
package com.fenrevik.aiyum.page.me

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.app.MultiActionClickListener
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.extension.toViewBuilder
import com.fenrevik.aiyum.data.TipsDisplayItemDTO
import com.fenrevik.aiyum.feature.AccountManager
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.ClickDispatcher
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import java.lang.ref.WeakReference

/**
 * Adapter with an offset scheme: fixed rows use view types 0 to 2, and content rows use 100 plus
 * the content type plus 100 times the selected tab. onCreateViewHolder undoes that offset before
 * delegating.
 */
class MeMainAdapter(val context: Context, val delegate: com.fenrevik.aiyum.page.me.MeFragment?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The one holder for position 1, built on first request and handed back for every later
     * request of view type 1.
     */
    @JvmField var similarityHolder: com.fenrevik.aiyum.page.me.AlbumSimilarityViewHolder? = null
    /**
     * Weak handle to the fragment, read by refreshContent and when the similarity holder is first
     * created.
     */
    @JvmField val delegateRef: WeakReference<com.fenrevik.aiyum.page.me.MeFragment?> = WeakReference(delegate)
    @JvmField var headerHolder: com.fenrevik.aiyum.page.me.ProfileViewHolder? = null
    /**
     * Adapter whose rows fill every position from 3 on; filled lazily from the fragment's tab
     * controller by refreshContent.
     */
    @JvmField var contentAdapter: LoadMoreAdapter<*>? = null
    /**
     * Content row count as of the last refreshContent call; getItemCount adds the three fixed rows
     * to it.
     */
    @JvmField var contentCount: Int = 0
    @JvmField var tabsHolder: com.fenrevik.aiyum.page.me.TabIndicatorViewHolder? = null

    /**
     * Syncs contentCount with the content adapter and picks a notification. A full reset is used
     * when asked for, or when the count shrank or stayed the same; otherwise only the growth is
     * announced as an insert.
     */
    fun refreshContent(full: Boolean) {
        // When no content adapter is set, the fragment's current tab adapter is taken, so the
        // rows counted here are also the rows drawn.
        var current = contentAdapter
        if (current == null) {
            val fragment = delegateRef.get()
            if (fragment != null) {
                current = fragment.tabController.currentAdapter
                contentAdapter = current
            }
        }
        val oldCount = contentCount
        // A missing adapter counts as zero rows, so only the three fixed rows remain.
        val newCount: Int = current?.itemCount ?: 0
        contentCount = newCount
        // Shrinking or equal counts are not expressed as ranges here, so they fall back to
        // notifyDataSetChanged.
        if (full || newCount <= oldCount) {
            notifyDataSetChanged()
        } else {
            // The first new content row sits after the three fixed rows and the old content rows.
            // With oldCount 10 and newCount 15, five rows are inserted starting at position 13.
            val position = oldCount + 3
            notifyItemRangeInserted(position, newCount - oldCount)
            // The row just before the insert, position 12 in that example, is the last old content
            // row; it is rebound because it may change once rows follow it. With no old rows there
            // is nothing to rebind.
            if (oldCount > 0) notifyItemChanged(position - 1)
        }
    }

    /**
     * Positions 0, 1 and 2 map directly to the fixed types; later positions ask the content
     * adapter.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) return 0
        if (position == 1) return 1
        if (position == 2) return 2
        val contentPosition = position - 3
        val content = contentAdapter
        val fragment = delegate
        if (content != null && fragment != null) {
            // With tab 1 selected and a content type of 3, the result is 100 + 3 + 100 = 203.
            // Different tabs thus yield different types, so RecyclerView's pool, which is keyed by
            // view type, does not mix holders between tabs.
            return 100 + content.getItemViewType(contentPosition) + 100 * fragment.selectedTab
        }
        LogHelper.log("MeMainAdapter", "getItemViewType: currentContentAdapter or delegate is null at position=$position")
        // Fallback when the content adapter or the fragment is missing; the error is logged and
        // the bare offset is returned.
        return 100
    }

    /**
     * The three fixed types return their cached holder, creating it only on the first call.
     * Content types are decoded back to the content adapter's own type before a holder is built.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            if (this.headerHolder == null) {
                this.headerHolder = com.fenrevik.aiyum.page.me.ProfileViewHolder(this.context)
            }
            return this.headerHolder!!
        } else if (viewType == 1) {
            if (this.similarityHolder == null) {
                // Casts the weak reference's target without a null check, so the fragment must
                // still be alive the first time this row is created.
                this.similarityHolder = com.fenrevik.aiyum.page.me.AlbumSimilarityViewHolder(parent, this.context, (delegateRef.get() as com.fenrevik.aiyum.page.me.MeFragment).isGuestMode)
            }
            return this.similarityHolder!!
        } else if (viewType == 2) {
            if (this.tabsHolder == null) {
                this.tabsHolder = com.fenrevik.aiyum.page.me.TabIndicatorViewHolder(this.context)
            }
            return this.tabsHolder!!
        } else {
            val content = contentAdapter
            val fragment = delegate
            if (content != null && fragment != null) {
                // Reverses getItemViewType's offset: 203 with tab 1 selected gives 203 - 100 - 100
                // = 3.
                val contentViewType = viewType - 100 - fragment.selectedTab * 100
                val holder: RecyclerView.ViewHolder
                // Types 1 to 4 are inflated here as LoadMoreAdapter's loading, no-more, empty and
                // first-loading holders; any other type goes to the content adapter's
                // createViewHolder.
                when (contentViewType) {
                    1 -> {
                        val view = LayoutInflater.from(content.context)
                            .inflate(R.layout.item_loading_more, parent, false)
                        holder = LoadMoreAdapter.LoadingViewHolder(view)
                    }

                    2 -> holder = LoadMoreAdapter.NoMoreViewHolder(
                        LayoutInflater.from(content.context)
                            .inflate(R.layout.item_no_more_data, parent, false)
                    )

                    3 -> holder = LoadMoreAdapter.EmptyViewHolder(
                        LayoutInflater.from(content.context)
                            .inflate(R.layout.item_empty_state, parent, false)
                    )

                    4 -> holder = LoadMoreAdapter.LoadingFooterViewHolder(
                        LayoutInflater.from(content.context)
                            .inflate(R.layout.item_first_loading, parent, false)
                    )

                    else -> holder = content.createViewHolder(parent, contentViewType)
                }
                // Every content holder, including the footer and empty holders, gets a white
                // background.
                holder.itemView.setBackgroundColor(Color.WHITE)
                return holder
            }
            // Reached only when the content adapter or the fragment is null at creation time.
            throw IllegalStateException("no content adapter for view type $viewType")
        }
    }

    /**
     * Dispatches on the same view type that getItemViewType reports, then checks the holder's
     * class before touching its views, so a holder of an unexpected class is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val fragment = delegate
        // Without the fragment there is no user data or click target, so nothing at all is bound.
        if (fragment == null) return
        val type = getItemViewType(position)
        when (type) {
            0 -> if (holder is com.fenrevik.aiyum.page.me.ProfileViewHolder) {
                val profileViewHolder = holder
                profileViewHolder.host = fragment
                // Each click on the header is forwarded to the fragment. The listeners are
                // replaced on every bind, so repeated binds do not stack them.
                profileViewHolder.avatarView?.setOnClickListener { fragment.onAvatarClick() }
                profileViewHolder.qrCodeView?.setOnClickListener { fragment.onQrCodeClick() }
                profileViewHolder.editProfileView?.setOnClickListener(
                    ClickDispatcher(
                        fragment, 7
                    )
                )
                profileViewHolder.followStateView?.setOnClickListener { fragment.onFollowStateClick() }
                profileViewHolder.followButton?.setOnClickListener { fragment.onFollowClick() }
                profileViewHolder.fansButton?.setOnClickListener { fragment.onFansClick() }
                profileViewHolder.reviewButton?.setOnClickListener { fragment.onReviewClick() }
                profileViewHolder.isSelf = fragment.isGuestMode
                profileViewHolder.epicureBadge?.setOnClickListener(
                    MultiActionClickListener(
                        profileViewHolder,
                        fragment,
                        2
                    )
                )
                // User info may still be absent on an early bind; the click wiring above is
                // applied either way.
                val userInfo = fragment.userInfo
                if (userInfo != null) {
                    profileViewHolder.bindUser(userInfo)
                }
            }

            // Builds the similarity card from userInfo.userTips and the album list from the
            // fragment's album cards.
            1 -> if (holder is com.fenrevik.aiyum.page.me.AlbumSimilarityViewHolder) {
                val vh = holder
                val userInfo = fragment.userInfo
                val tips = if (userInfo != null) userInfo.userTips else null
                if (userInfo != null) {
                    // The card is shown only for a compact holder with tips present; otherwise it
                    // is hidden.
                    if (vh.isCompact && tips != null) {
                        vh.similarityTitleText.text = tips.content
                        vh.similarityTitleHighlightText.text = tips.content
                        // The shared holder may still be mid-animation from an earlier bind. The
                        // reveal and the highlight band restart from zero.
                        vh.revealAnimated = false
                        vh.similarityTitleText.revealing = true
                        vh.similarityTitleText.revealFraction = 0.0f
                        vh.similarityTitleText.invalidate()
                        // Restarts the highlight band by putting its offset at minus half its
                        // width. For a fadeWidth of 80 the offset is -40.
                        val highlight = vh.similarityTitleHighlightText
                        highlight.fadeEnabled = true
                        highlight.setFadeOffset(-highlight.fadeWidth / 2.0f)
                        highlight.invalidate()
                        vh.similarityContainer.visibility = View.VISIBLE

                        // The first avatar comes from the viewed user's info, and the second comes
                        // from AccountManager. A null or empty URL shows the placeholder directly
                        // instead of starting a Picasso request.
                        val avatarUrl = userInfo.avatarUrl
                        if (!avatarUrl.isNullOrEmpty()) {
                            val creator: RequestCreator = Picasso.with(vh.context).load(avatarUrl)
                            creator.placeholder(R.drawable.img_placeholder)
                            creator.error(R.drawable.img_placeholder)
                            creator.into(vh.avatarFirst)
                        } else {
                            vh.avatarFirst.setImageResource(R.drawable.img_placeholder)
                        }
                        val currentAvatarUrl = AccountManager.INSTANCE.avatarUrl
                        if (!currentAvatarUrl.isNullOrEmpty()) {
                            val creator: RequestCreator = Picasso.with(vh.context).load(currentAvatarUrl)
                            creator.placeholder(R.drawable.img_placeholder)
                            creator.error(R.drawable.img_placeholder)
                            creator.into(vh.avatarSecond)
                        } else {
                            vh.avatarSecond.setImageResource(R.drawable.img_placeholder)
                        }

                        val tipsDisplayItems = userInfo.userTips?.tipsDisplayItems
                        if (!tipsDisplayItems.isNullOrEmpty()) {
                            // Both the collapsed and the expanded containers are rebuilt from
                            // nothing on every bind. Clearing them first keeps a rebind from
                            // adding a second copy of each row, and the card always starts
                            // collapsed.
                            vh.noexpandContent.removeAllViews()
                            vh.expandedContentView.removeAllViews()
                            vh.isExpanded = false
                            vh.noexpandContainer.visibility = View.VISIBLE
                            vh.expandedContentView.visibility = View.GONE
                            // Both layouts below iterate this same sorted list, so the collapsed
                            // and expanded views show the items in one order.
                            val sortedItems = tipsDisplayItems.sortedWith(TipsItemTypeComparator<TipsDisplayItemDTO>())
                            // 收起状态：每个标签一行
                            sortedItems.forEachIndexed { index, item ->
                                val displayText = item.displayText
                                // A missing value list is treated as empty, which gives an empty
                                // value text or an empty value group.
                                val displayValue = item.displayValue ?: emptyList()
                                val row = FlexColumnLayout(vh.context)
                                val rowBuilder = row.toFlexBuilder()
                                rowBuilder.withRowDirection()
                                rowBuilder.withAlignItems(2)
                                // Each collapsed row is at least 28dp tall and holds a fixed 24 by
                                // 28dp icon, a single-line title and a value text.
                                row.toFlexBuilder().setMinHeight(SizeUtils.dp(28))
                                val icon = ImageView(vh.context)
                                icon.scaleType = ImageView.ScaleType.FIT_CENTER
                                icon.setImageResource(R.drawable.guestpagetastesimilary)
                                val iconParams = row.toFlexBuilder().addViewChild(icon)
                                iconParams.setWidthHeight(SizeUtils.dp(24), SizeUtils.dp(28))
                                iconParams.setMarginEnd2(SizeUtils.dp(12))
                                val titleView = TextView(vh.context)
                                titleView.text = displayText
                                titleView.setSingleLine(true)
                                TextStyleUtil.applyTextStyle(titleView, 24, 500)
                                titleView.setTextColor(Color.parseColor("#BF7440"))
                                row.toFlexBuilder().addViewChild(titleView).setMarginEnd2(SizeUtils.dp(12))
                                val valueView = TextView(vh.context)
                                valueView.setSingleLine(true)
                                valueView.maxLines = 1
                                valueView.ellipsize = TextUtils.TruncateAt.END
                                TextStyleUtil.applyTextStyle(valueView, 24, 400)
                                valueView.setTextColor(valueView.context.getColor(R.color.primary_text))
                                // All of an item's values are joined into one line; for two values
                                // "a" and "b" the text becomes "a, b".
                                valueView.text = displayValue.joinToString(", ")
                                // The value text alone grows and shrinks, so it takes the leftover
                                // width and ellipsizes at the end when the joined values are too
                                // long.
                                val valueParams = row.toFlexBuilder().addViewChild(valueView)
                                valueParams.setFlexGrow(1.0f)
                                valueParams.setFlexShrink(1.0f)
                                vh.noexpandContent.addView(row)
                                // Spacing goes only between rows, so the first row sits flush at
                                // the top.
                                if (index > 0) {
                                    row.toFlexBuilder().setTopMargin(SizeUtils.dp(16))
                                }
                            }
                            // 展开状态：每个标签一组，第一组两列排列，其余自动换行
                            sortedItems.forEachIndexed { index, item ->
                                val displayText = item.displayText
                                val displayValue = item.displayValue ?: emptyList()
                                // Each expanded section is a column: a header row with icon and
                                // title, then a values block whose layout depends on whether this
                                // is the first item.
                                val section = FlexColumnLayout(vh.context)
                                section.toFlexBuilder().withColumnDirection()
                                if (index > 0) {
                                    section.toFlexBuilder().setTopMargin(SizeUtils.dp(24))
                                }
                                val header = FlexColumnLayout(vh.context)
                                val headerBuilder = header.toFlexBuilder()
                                headerBuilder.withRowDirection()
                                headerBuilder.withAlignItems(2)
                                header.toFlexBuilder().setMinHeight(SizeUtils.dp(28))
                                val headerIconBuilder = header.toFlexBuilder()
                                val icon = ImageView(vh.context)
                                icon.scaleType = ImageView.ScaleType.FIT_CENTER
                                icon.setImageResource(R.drawable.guestpagetastesimilary)
                                val iconParams = headerIconBuilder.addViewChild(icon)
                                iconParams.setWidthHeight(SizeUtils.dp(24), SizeUtils.dp(28))
                                iconParams.setMarginEnd2(SizeUtils.dp(12))
                                val headerTitleBuilder = header.toFlexBuilder()
                                val titleView = TextView(vh.context)
                                titleView.text = displayText
                                titleView.setSingleLine(true)
                                TextStyleUtil.applyTextStyle(titleView, 24, 500)
                                titleView.setTextColor(Color.parseColor("#BF7440"))
                                headerTitleBuilder.addViewChild(titleView)
                                section.addView(header)
                                val values: FlexColumnLayout
                                // Only the first item's values are laid out as a column of
                                // two-cell rows; every later item's values go into a wrapping row.
                                if (index == 0) {
                                    values = FlexColumnLayout(vh.context)
                                    values.toFlexBuilder().withColumnDirection()
                                    values.toFlexBuilder().setWidth(-1)
                                } else {
                                    values = FlexColumnLayout(vh.context)
                                    val valuesBuilder = values.toFlexBuilder()
                                    valuesBuilder.host.setFlexWrap(1)
                                    valuesBuilder.withRowDirection()
                                    valuesBuilder.setWidth(-1)
                                }
                                // The values block sits 20dp below the first header and 4dp below
                                // the others.
                                var spacing = 20
                                if (index > 0) {
                                    spacing = 4
                                }
                                val valuesTop = SizeUtils.dp(spacing)
                                section.toFlexBuilder().addFlexChild(values).setTopMargin(valuesTop)
                                if (index == 0) {
                                    var rowIndex = 0
                                    // Takes two values per pass until the first index runs past
                                    // the list. With 5 values the rows hold (0,1), (2,3) and (4,
                                    // filler), and the loop stops when the first index reaches 6.
                                    while (true) {
                                        val first = rowIndex * 2
                                        if (first >= displayValue.size) {
                                            break
                                        }
                                        val second = first + 1
                                        val pairRow = FlexColumnLayout(vh.context)
                                        pairRow.toFlexBuilder().withRowDirection()
                                        pairRow.toFlexBuilder().setHeight(SizeUtils.dp(28))
                                        if (rowIndex > 0) {
                                            pairRow.toFlexBuilder().setTopMargin(SizeUtils.dp(16))
                                        }
                                        val leftView = TextView(vh.context)
                                        leftView.text = displayValue[first]
                                        leftView.setSingleLine(true)
                                        leftView.ellipsize = TextUtils.TruncateAt.END
                                        TextStyleUtil.applyTextStyle(leftView, 24, 400)
                                        leftView.setTextColor(leftView.context.getColor(R.color.primary_text))
                                        val leftParams = pairRow.toFlexBuilder().addViewChild(leftView)
                                        // A width of 0 with equal grow and shrink splits the row
                                        // evenly between the two cells, apart from the left cell's
                                        // 20dp end margin.
                                        leftParams.setWidthHeight(0, SizeUtils.dp(28))
                                        leftParams.setFlexGrow(1.0f)
                                        leftParams.setFlexShrink(1.0f)
                                        leftParams.setMarginEnd2(SizeUtils.dp(20))
                                        if (second < displayValue.size) {
                                            val rightView = TextView(vh.context)
                                            rightView.text = displayValue[second]
                                            rightView.setSingleLine(true)
                                            rightView.ellipsize = TextUtils.TruncateAt.END
                                            TextStyleUtil.applyTextStyle(rightView, 24, 400)
                                            rightView.setTextColor(rightView.context.getColor(R.color.primary_text))
                                            val rightParams = pairRow.toFlexBuilder().addViewChild(rightView)
                                            rightParams.setWidthHeight(0, SizeUtils.dp(28))
                                            rightParams.setFlexGrow(1.0f)
                                            rightParams.setFlexShrink(1.0f)
                                        } else {
                                            // 奇数个时用空白占位保持两列对齐
                                            val filler = View(vh.context)
                                            val fillerParams = pairRow.toFlexBuilder().addViewChild(filler)
                                            fillerParams.setWidthHeight(0, SizeUtils.dp(28))
                                            fillerParams.setFlexGrow(1.0f)
                                            fillerParams.setFlexShrink(1.0f)
                                        }
                                        values.addView(pairRow)
                                        rowIndex++
                                    }
                                } else {
                                    // Each value is its own 28dp-high text with a 16dp bottom
                                    // margin, so wrapped lines of values stay apart.
                                    displayValue.forEachIndexed { valueIndex, value ->
                                        val valueView = TextView(vh.context)
                                        valueView.text = value
                                        valueView.setSingleLine(true)
                                        valueView.ellipsize = TextUtils.TruncateAt.END
                                        TextStyleUtil.applyTextStyle(valueView, 24, 400)
                                        valueView.setTextColor(valueView.context.getColor(R.color.primary_text))
                                        values.addView(valueView)
                                        val valueParams = valueView.toViewBuilder()
                                        valueParams.setHeight(SizeUtils.dp(28))
                                        valueParams.setBottomMargin(SizeUtils.dp(16))
                                        // The last value gets no end margin, so no trailing gap
                                        // follows the final entry.
                                        if (valueIndex < displayValue.size - 1) {
                                            valueParams.setMarginEnd2(SizeUtils.dp(20))
                                        }
                                    }
                                }
                                vh.expandedContentView.addView(section)
                            }
                            // The arrow's listener is replaced on each bind with one that toggles
                            // this holder.
                            vh.expandArrowView.setOnClickListener { vh.toggleExpand() }
                        }
                        // Posting defers the reveal until the UI thread handles its next message,
                        // after this bind has returned.
                        if (!vh.revealAnimated) {
                            vh.similarityTitleText.post { vh.startRevealAnimation() }
                        }
                    } else {
                        // With no tips, or a holder that is not compact, the whole card is hidden;
                        // the album list below is still bound.
                        vh.similarityContainer.visibility = View.GONE
                    }
                }
                // The album list gets a copy of the fragment's cards, and it is left unchanged
                // when the fragment has none.
                val dtos = fragment.albumCards
                if (dtos != null) {
                    vh.albumList?.setAlbumListData(dtos.toList())
                }
                // A new listener wrapping the fragment replaces the old one on each bind.
                vh.albumList?.delegate = com.fenrevik.aiyum.page.me.MeCreateAlbumListener(fragment)
                val authorInfo = fragment.authorInfo
                if (authorInfo != null) {
                    vh.albumList?.setAuthorInfo(authorInfo)
                }
                // Re-checks the same condition as the card block, so layout styling is applied
                // only when the card is visible.
                if (userInfo != null && vh.isCompact && tips != null) {
                    val topLp = vh.similarityTopView.layoutParams as LinearLayout.LayoutParams
                    val panelLp = vh.similarityBottomView.layoutParams as LinearLayout.LayoutParams
                    // Picks the card background and margins by tips type; a type other than 1, 2
                    // or 3 leaves the previous styling in place.
                    when (tips.type) {
                        // Type 1 is the only one that shows the bottom panel, with 30dp above and
                        // 26dp below the top view.
                        1 -> {
                            vh.similarityContainer
                                .setBackground(vh.buildBackground(1))
                            topLp.topMargin = SizeUtils.dp(30)
                            topLp.bottomMargin = SizeUtils.dp(26)
                            vh.similarityBottomView.visibility = View.VISIBLE
                            panelLp.topMargin = SizeUtils.dp(0)
                            panelLp.bottomMargin = SizeUtils.dp(10)
                        }

                        // Type 2 hides the bottom panel and uses even 36dp margins around the top
                        // view.
                        2 -> {
                            vh.similarityContainer
                                .setBackground(vh.buildBackground(2))
                            topLp.topMargin = SizeUtils.dp(36)
                            topLp.bottomMargin = SizeUtils.dp(36)
                            vh.similarityBottomView.visibility = View.GONE
                        }

                        // Type 3 uses the same margins as type 2 and also hides both avatars.
                        3 -> {
                            vh.similarityContainer
                                .setBackground(vh.buildBackground(3))
                            topLp.topMargin = SizeUtils.dp(36)
                            topLp.bottomMargin = SizeUtils.dp(36)
                            vh.similarityBottomView.visibility = View.GONE
                            vh.avatarFirst.visibility = View.GONE
                            vh.avatarSecond.visibility = View.GONE
                        }
                    }
                    // 通知布局更新
                    vh.similarityBottomView.layoutParams = panelLp
                }
            }

            // Sets the tab labels, the first tab's count, the click handlers, the selected
            // highlight and the strip's background.
            2 -> if (holder is com.fenrevik.aiyum.page.me.TabIndicatorViewHolder) {
                val selectedTab = holder
                val info = fragment.userInfo
                // Guest mode shows only the first two tab views and hides the third and fourth;
                // otherwise all four are labelled and shown.
                if (fragment.isGuestMode) {
                    val tabViews = selectedTab.tabViews
                    tabViews[0].text = "去过"

                    val tabViews2 = selectedTab.tabViews
                    tabViews2[1].text = "动态"

                    selectedTab.tabViews[0].visibility = View.VISIBLE
                    selectedTab.tabViews[1].visibility = View.VISIBLE
                    selectedTab.tabViews[2].visibility = View.GONE
                    selectedTab.tabViews[3].visibility = View.GONE
                } else {
                    val tabViews3 = selectedTab.tabViews
                    tabViews3[0].text = "去过"

                    val tabViews4 = selectedTab.tabViews
                    tabViews4[1].text = "想去"

                    val tabViews5 = selectedTab.tabViews
                    tabViews5[2].text = "动态"

                    val tabViews6 = selectedTab.tabViews
                    tabViews6[3].text = "收藏"

                    for (textView in selectedTab.tabViews) {
                        textView.visibility = View.VISIBLE
                    }
                }
                // A missing user info shows a count of 0 on the first tab.
                val poiCount = info?.poiCount ?: 0
                selectedTab.setFirstTabCount(poiCount, false)
                // Every tab view gets its own listener built from the same holder, fragment and
                // constant.
                for (textView in selectedTab.tabViews) {
                    textView.setOnClickListener(
                        com.fenrevik.aiyum.page.me.MeClickListener(
                            selectedTab,
                            fragment,
                            0
                        )
                    )
                }
                // The holder copies the fragment's selected tab, dims every label, then restores
                // the primary text color on the selected one. An index outside the tab list leaves
                // all labels dimmed.
                selectedTab.selectedTab = fragment.selectedTab
                selectedTab.applyDimmedTextColor()
                val selectedIndex = selectedTab.selectedTab
                val textView =
                    if (selectedIndex >= 0 && selectedIndex < selectedTab.tabViews.size) selectedTab.tabViews[selectedIndex] else null
                if (textView != null) {
                    textView.setTextColor(selectedTab.context.getColor(R.color.primary_text))
                }
                // The indicator is moved only while enabled is true; clearing the flag afterwards
                // means later binds leave the indicator where it is.
                if (selectedTab.enabled) {
                    selectedTab.moveIndicatorTo(selectedTab.selectedTab, false)
                    selectedTab.enabled = false
                }
                // The cast requires the holder's root view to be a FrameLayout.
                val container = selectedTab.itemView as FrameLayout
                selectedTab.container = container
                // Only a guest view with neither album cards nor tips gets rounded top corners;
                // every other case gets a plain white background.
                if (fragment.isGuestMode) {
                    val tips = fragment.albumCards
                    if ((tips != null && tips.isNotEmpty()) || (info != null && info.userTips != null)) {
                        // 有相册或tips时使用无圆角的白色背景
                        container.setBackgroundColor(Color.WHITE)
                    } else {
                        val builder = GradientDrawable()
                        builder.setColor(Color.WHITE)
                        val radius = SizeUtils.dp(30).toFloat()
                        // GradientDrawable takes its radii as x and y pairs for top-left,
                        // top-right, bottom-right and bottom-left. Here the two top corners get
                        // 30dp and the two bottom corners stay square.
                        builder.cornerRadii =
                            floatArrayOf(
                                radius,
                                radius,
                                radius,
                                radius,
                                0.0f,
                                0.0f,
                                0.0f,
                                0.0f
                            )
                        container.background = builder
                    }
                } else {
                    container.setBackgroundColor(Color.WHITE)
                }
            }

            else -> {
                // Positions from 3 on are content rows, and position 3 is content position 0.
                val content = contentAdapter
                if (content != null) {
                    val contentPosition = position - 3
                    val contentViewType = content.getItemViewType(contentPosition)
                    // Types 4, 1 and 2 are the first-loading, loading and no-more holders, whose
                    // layouts need no data, so they are not bound.
                    if (contentViewType == 4) {
                        return
                    }
                    if (contentViewType == 1) {
                        return
                    }
                    if (contentViewType == 2) {
                        return
                    }
                    // The empty state takes its title and description text from the content
                    // adapter.
                    if (contentViewType == 3) {
                        if (holder is LoadMoreAdapter.EmptyViewHolder) {
                            val emptyDescription = content.getEmptyDescription()
                            val emptyTitle = content.getEmptyTitle()
                            holder.title?.text = emptyTitle
                            holder.description?.text = emptyDescription
                        }
                    } else {
                        // Any other type is a regular item and is bound by the content adapter at
                        // its own position.
                        content.bindItem(holder, contentPosition)
                    }
                } else {
                    LogHelper.log(
                        "MeMainAdapter",
                        "onBindViewHolder: currentContentAdapter is null at position=$position"
                    )
                }
            }
        }
    }

    /**
     * Three fixed rows always come first; with contentCount 0 the list still shows the header, the
     * card and the tab strip.
     */
    override fun getItemCount(): Int {
        return contentCount + 3
    }
}
