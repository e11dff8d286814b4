package com.fenrevik.aiyum.page.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.FeedInteractionDTO;
import com.fenrevik.aiyum.data.PoiInteractionDTO;
import com.fenrevik.aiyum.data.PoiSummaryDTO;
import com.fenrevik.aiyum.data.SimilarityDisplayItemDTO;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.foundation.ui.UnderlineTextView;
import com.fenrevik.aiyum.operation.CounterEntry;
import com.fenrevik.aiyum.operation.LikeTask;
import com.fenrevik.aiyum.operation.WishStateHolder;

import java.util.List;

/**
 * 信息流评价卡片：用户头、正文（可展开）、金句、图片列表、相似度气泡、餐厅行与点赞/评论/想吃栏。
 * The view tree is built once; bindData only fills it, so a recycled cell can show another feed.
 */
public final class FeedReviewCardView extends LinearLayout {

    /** The view type the feed lists give a review cell. */
    public static final int ITEM_TYPE = 1;

    private static final int TEXT_COLOR = 0xFF010626;
    private static final int SECONDARY_COLOR = 0x99010626;
    private static final int COLLAPSED_LINES = 4;

    /** Clicks a feed cell hands to its page. */
    public interface OnItemClickListener {
        void onAvatarClick(FeedInfoDTO feed);

        void onFeedClick(FeedInfoDTO feed);

        void openAuthorProfile(FeedInfoDTO feed);
    }

    /** A handler for one action of the cell, such as the wish button. */
    public interface FeedActionHandler {
        void onFeedClick(FeedInfoDTO feed);
    }

    public final Context context;
    public final FeedItemHeaderView header;
    public final UnderlineTextView contentText;
    public final TextView expandButton;
    public final FrameLayout goldenQuoteContainer;
    public final TextView goldenQuoteText;
    public final RecyclerView mediaList;
    public final MediaPreviewAdapter mediaAdapter;
    public final FrameLayout similarityBubble;
    public final View bubbleCircle;
    public final LinearLayout similarityTextContainer;
    public final TextView similarityText;
    public final LinearLayout similarityFeatureList;
    public final LinearLayout poiRow;
    public final TextView poiNameText;
    public final LinearLayout likeContainer;
    public final ImageView likeIcon;
    public final TextView likeCountText;
    public final LinearLayout commentContainer;
    public final TextView commentCountText;
    public final LinearLayout wishContainer;
    public final ImageView wishIcon;
    public final View divider;

    public FeedInfoDTO feedInfo;
    public FeedSourceType sourceType;
    public int position = -1;
    public FeedFragment feedFragment;
    public StatisticsPage lxPage;
    public OnItemClickListener listener;
    /** True while the similarity bubble shows the feature list instead of the one-line text. */
    public boolean pendingBubbleExpand = false;

    public FeedReviewCardView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);

        header = new FeedItemHeaderView(context, FeedSourceType.FEED_SUGGEST);
        addView(header);

        int contentMargin = SizeUtils.toPx(128);
        int sideMargin = SizeUtils.toPx(30);

        contentText = new UnderlineTextView(context, TEXT_COLOR, SizeUtils.toPx(44),
                new TextStyleUtil.TextStyle(30, 400), new TextStyleUtil.TextStyle(30, 500));
        contentText.setMaxLines(COLLAPSED_LINES);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        addView(contentText, marginParams(contentMargin, sideMargin, SizeUtils.toPx(10)));

        expandButton = new TextView(context);
        expandButton.setText("展开");
        expandButton.setTextColor(0xFF3E5BA9);
        TextStyleUtil.setTextSizeDp(expandButton, 28);
        expandButton.setVisibility(GONE);
        addView(expandButton, marginParams(contentMargin, sideMargin, SizeUtils.toPx(6)));

        goldenQuoteContainer = new FrameLayout(context);
        GradientDrawable quoteBg = new GradientDrawable();
        quoteBg.setCornerRadius(SizeUtils.toPx(16));
        quoteBg.setColor(0xFFF5F5F7);
        goldenQuoteContainer.setBackground(quoteBg);
        goldenQuoteContainer.setPadding(sideMargin, SizeUtils.toPx(20), sideMargin, SizeUtils.toPx(20));
        goldenQuoteText = new TextView(context);
        goldenQuoteText.setTextColor(TEXT_COLOR);
        TextStyleUtil.setTextSizeDp(goldenQuoteText, 28);
        goldenQuoteContainer.addView(goldenQuoteText);
        goldenQuoteContainer.setVisibility(GONE);
        addView(goldenQuoteContainer, marginParams(contentMargin, sideMargin, SizeUtils.toPx(16)));

        mediaList = new RecyclerView(context);
        mediaList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mediaAdapter = new MediaPreviewAdapter();
        mediaList.setAdapter(mediaAdapter);
        mediaList.setVisibility(GONE);
        LayoutParams mediaParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mediaParams.topMargin = SizeUtils.toPx(20);
        mediaParams.leftMargin = contentMargin;
        addView(mediaList, mediaParams);

        // 相似度气泡：圆点在左，折叠时显示一行文字，展开时显示特征列表
        similarityBubble = new FrameLayout(context);
        GradientDrawable bubbleBg = new GradientDrawable();
        bubbleBg.setCornerRadius(SizeUtils.toPx(24));
        similarityBubble.setBackground(bubbleBg);
        bubbleCircle = new View(context);
        GradientDrawable circleBg = new GradientDrawable();
        circleBg.setShape(GradientDrawable.OVAL);
        bubbleCircle.setBackground(circleBg);
        similarityBubble.addView(bubbleCircle, new FrameLayout.LayoutParams(SizeUtils.toPx(48), SizeUtils.toPx(48)));
        similarityTextContainer = new LinearLayout(context);
        similarityTextContainer.setGravity(Gravity.CENTER_VERTICAL);
        similarityText = new TextView(context);
        TextStyleUtil.setTextSizeDp(similarityText, 24);
        similarityTextContainer.addView(similarityText);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, SizeUtils.toPx(48));
        textParams.leftMargin = SizeUtils.toPx(56);
        textParams.rightMargin = SizeUtils.toPx(16);
        similarityBubble.addView(similarityTextContainer, textParams);
        similarityFeatureList = new LinearLayout(context);
        similarityFeatureList.setOrientation(VERTICAL);
        similarityFeatureList.setVisibility(GONE);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        listParams.leftMargin = SizeUtils.toPx(10);
        listParams.topMargin = SizeUtils.toPx(2);
        similarityBubble.addView(similarityFeatureList, listParams);
        similarityBubble.setVisibility(GONE);
        LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bubbleParams.leftMargin = contentMargin;
        bubbleParams.topMargin = SizeUtils.toPx(20);
        addView(similarityBubble, bubbleParams);
        updateBubbleColors(false);

        poiRow = new LinearLayout(context);
        poiRow.setGravity(Gravity.CENTER_VERTICAL);
        ImageView poiIcon = new ImageView(context);
        poiIcon.setImageResource(R.drawable.poi_icon);
        poiRow.addView(poiIcon, new LayoutParams(SizeUtils.toPx(28), SizeUtils.toPx(28)));
        poiNameText = new TextView(context);
        poiNameText.setTextColor(SECONDARY_COLOR);
        poiNameText.setSingleLine(true);
        poiNameText.setEllipsize(TextUtils.TruncateAt.END);
        TextStyleUtil.setTextSizeDp(poiNameText, 26);
        LayoutParams poiNameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        poiNameParams.leftMargin = SizeUtils.toPx(8);
        poiRow.addView(poiNameText, poiNameParams);
        poiRow.setVisibility(GONE);
        addView(poiRow, marginParams(contentMargin, sideMargin, SizeUtils.toPx(20)));

        LinearLayout actionRow = new LinearLayout(context);
        actionRow.setGravity(Gravity.CENTER_VERTICAL);
        likeContainer = new LinearLayout(context);
        likeContainer.setGravity(Gravity.CENTER_VERTICAL);
        likeIcon = new ImageView(context);
        likeContainer.addView(likeIcon, new LayoutParams(SizeUtils.toPx(36), SizeUtils.toPx(36)));
        likeCountText = countText();
        likeContainer.addView(likeCountText);
        actionRow.addView(likeContainer);
        commentContainer = new LinearLayout(context);
        commentContainer.setGravity(Gravity.CENTER_VERTICAL);
        ImageView commentIcon = new ImageView(context);
        commentIcon.setImageResource(R.drawable.feedcomment);
        commentContainer.addView(commentIcon, new LayoutParams(SizeUtils.toPx(36), SizeUtils.toPx(36)));
        commentCountText = countText();
        commentContainer.addView(commentCountText);
        LayoutParams commentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commentParams.leftMargin = SizeUtils.toPx(40);
        actionRow.addView(commentContainer, commentParams);
        View spacer = new View(context);
        actionRow.addView(spacer, new LayoutParams(0, 1, 1f));
        wishContainer = new LinearLayout(context);
        wishIcon = new ImageView(context);
        wishContainer.addView(wishIcon, new LayoutParams(SizeUtils.toPx(36), SizeUtils.toPx(36)));
        actionRow.addView(wishContainer);
        updateWishState(false);
        LayoutParams actionParams = marginParams(contentMargin, sideMargin, SizeUtils.toPx(24));
        actionParams.bottomMargin = SizeUtils.toPx(30);
        addView(actionRow, actionParams);

        divider = new View(context);
        divider.setBackgroundColor(0xFFD7DAE4);
        divider.setAlpha(0.5f);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private LayoutParams marginParams(int left, int right, int top) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.rightMargin = right;
        params.topMargin = top;
        return params;
    }

    private TextView countText() {
        TextView text = new TextView(context);
        text.setTextColor(SECONDARY_COLOR);
        TextStyleUtil.setTextSizeDp(text, 26);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = SizeUtils.toPx(8);
        text.setLayoutParams(params);
        return text;
    }

    public void setFeedFragment(FeedFragment fragment) {
        this.feedFragment = fragment;
        this.lxPage = fragment instanceof StatisticsPage ? (StatisticsPage) fragment : null;
    }

    public void setLxPage(StatisticsPage page) {
        this.lxPage = page;
    }

    /**
     * Fills the cell with one feed. position is the row in the list, or -1 where the host does not
     * count rows; isLast hides the divider under the final row.
     */
    public void bindData(FeedInfoDTO feed, FeedSourceType type, boolean isLast, int position) {
        this.feedInfo = feed;
        this.sourceType = type;
        this.position = position;
        divider.setAlpha(isLast ? 0f : 0.5f);
        if (feed == null) {
            return;
        }
        header.bind(feed, type);

        String content = feed.feedContent;
        if (content == null || content.isEmpty()) {
            contentText.setVisibility(GONE);
            expandButton.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            new FeedDishBinder(contentText).bindFeedInfo(feed);
            updateExpandState(!feed._localCellExpaned);
        }

        String quote = feed.manualGoldenQuote;
        if (quote == null || quote.isEmpty()) {
            goldenQuoteContainer.setVisibility(GONE);
        } else {
            goldenQuoteContainer.setVisibility(VISIBLE);
            goldenQuoteText.setText(quote);
        }

        List<com.fenrevik.aiyum.data.MediaDTO> media = feed.feedImageUrls;
        mediaAdapter.mediaList = media;
        mediaAdapter.notifyDataSetChanged();
        mediaList.setVisibility(media == null || media.isEmpty() ? GONE : VISIBLE);

        bindSimilarity(feed);

        PoiSummaryDTO poi = feed.poiInfo;
        if (poi != null && poi.poiName != null) {
            poiRow.setVisibility(VISIBLE);
            poiNameText.setText(poi.poiName);
        } else {
            poiRow.setVisibility(GONE);
        }

        FeedInteractionDTO interaction = feed.interactionInfo;
        if (interaction != null) {
            if (feed._localLikeState == null && feed.feedId != null && feed.userInfo != null) {
                feed._localLikeState = LikeTask.ofContent(feed.feedId, feed.userInfo.yumUserId,
                        new LikeTask.LikeState(interaction.like, interaction.likeCount));
            }
            if (feed._localLikeState != null) {
                feed._localLikeState.consumer = (io.reactivex.functions.Consumer) new com.fenrevik.aiyum.operation.CallbackAdapter(this);
            }
            updateLikeState(interaction.like, interaction.likeCount);
            if (feed._localCommentState == null && feed.feedId != null) {
                feed._localCommentState = new CounterEntry(feed.feedId, 1, interaction.commentCount);
            }
            if (feed._localCommentState != null) {
                feed._localCommentState.consumer = new com.meituan.passport.onekeylogin.dialog.CallbackAdapter(this);
            }
            updateCountText(commentContainer, interaction.commentCount);
        }

        PoiInteractionDTO poiInteraction = feed.poiInteractionInfo;
        boolean wished = poiInteraction != null && poiInteraction.wishStatus == 1;
        if (feed._localWishState == null && poi != null && poi.poiId != null) {
            feed._localWishState = WishStateHolder.createWishAdd(poi.poiId, wished);
        }
        if (feed._localWishState != null) {
            feed._localWishState.consumer = new com.meituan.passport.WishCallbackListener(this, feed);
        }
        wishContainer.setVisibility(poi != null && poi.poiId != null ? VISIBLE : GONE);
        updateWishState(wished);
    }

    private void bindSimilarity(FeedInfoDTO feed) {
        pendingBubbleExpand = false;
        similarityFeatureList.removeAllViews();
        String similarity = feed.similarity;
        if (similarity == null || similarity.isEmpty()) {
            similarityBubble.setVisibility(GONE);
            return;
        }
        similarityBubble.setVisibility(VISIBLE);
        similarityText.setText(similarity);
        List<SimilarityDisplayItemDTO> features = feed.similarityFeatures;
        if (features != null) {
            for (SimilarityDisplayItemDTO item : features) {
                if (item == null) continue;
                TextView line = new TextView(context);
                line.setText(item.displayText);
                TextStyleUtil.setTextSizeDp(line, 24);
                similarityFeatureList.addView(line);
            }
        }
        similarityFeatureList.setVisibility(GONE);
        similarityTextContainer.setVisibility(VISIBLE);
        restoreBubbleSize();
    }

    /** Collapses the similarity bubble back to its one-line size. */
    public void restoreBubbleSize() {
        if (pendingBubbleExpand) {
            pendingBubbleExpand = false;
            similarityFeatureList.setVisibility(GONE);
            similarityTextContainer.setVisibility(VISIBLE);
            updateBubbleColors(false);
        }
        FrameLayout.LayoutParams bubbleParams = (FrameLayout.LayoutParams) bubbleCircle.getLayoutParams();
        bubbleParams.width = SizeUtils.toPx(48);
        bubbleParams.height = SizeUtils.toPx(48);
        bubbleCircle.setLayoutParams(bubbleParams);
        LayoutParams params = (LayoutParams) similarityBubble.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        similarityBubble.setLayoutParams(params);
    }

    /** The expanded bubble is dark with light text; the collapsed one light with dark text. */
    public void updateBubbleColors(boolean expanded) {
        ((GradientDrawable) similarityBubble.getBackground()).setColor(expanded ? 0xFF010626 : 0xFFFFF1E8);
        ((GradientDrawable) bubbleCircle.getBackground()).setColor(expanded ? 0xFFFF6A00 : 0xFFFFB27A);
        similarityText.setTextColor(expanded ? Color.WHITE : TEXT_COLOR);
        for (int i = 0; i < similarityFeatureList.getChildCount(); i++) {
            ((TextView) similarityFeatureList.getChildAt(i)).setTextColor(expanded ? Color.WHITE : TEXT_COLOR);
        }
    }

    /** collapsed limits the text to four lines and shows the expand button when it is cut. */
    public void updateExpandState(boolean collapsed) {
        if (collapsed) {
            contentText.setMaxLines(COLLAPSED_LINES);
            contentText.setEllipsize(TextUtils.TruncateAt.END);
            contentText.post(() -> {
                android.text.Layout layout = contentText.getLayout();
                boolean cut = layout != null && layout.getLineCount() > 0
                        && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
                expandButton.setVisibility(cut ? VISIBLE : GONE);
            });
        } else {
            contentText.setMaxLines(Integer.MAX_VALUE);
            contentText.setEllipsize(null);
            expandButton.setVisibility(GONE);
        }
    }

    public void updateLikeState(boolean liked, int count) {
        likeIcon.setImageResource(liked ? R.drawable.praiseselect : R.drawable.praisenormal);
        likeCountText.setText(count > 0 ? String.valueOf(count) : "赞");
        if (feedInfo != null && feedInfo.interactionInfo != null) {
            feedInfo.interactionInfo.like = liked;
            feedInfo.interactionInfo.likeCount = count;
        }
    }

    public void updateCountText(View container, int count) {
        TextView text = container == likeContainer ? likeCountText : commentCountText;
        text.setText(count > 0 ? String.valueOf(count) : (container == likeContainer ? "赞" : "评论"));
    }

    public void updateWishState(Boolean wished) {
        boolean on = wished != null && wished;
        wishIcon.setImageResource(on ? R.drawable.wish_filled : R.drawable.wish_outline);
    }

    /** Media clicks go through the listener set by setOnItemClickListener. */
    public void handleMediaClick(int index, OnItemClickListener clickListener) {
        if (clickListener != null && feedInfo != null) {
            clickListener.onFeedClick(feedInfo);
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.listener = clickListener;
        header.setOnAvatarClickListener(new com.fenrevik.aiyum.app.ClickActionListener(this, clickListener, 1));
        header.setOnUserNameClickListener(new MultiActionClickListener(this, clickListener, 0));
        header.setOnMoreButtonClickListener(new com.meituan.passport.ClickHandler(this, clickListener, 1));
        header.setOnViewAllReviewsClickListener(new com.meituan.passport.ActionClickListener2(this, clickListener, 3));
        contentText.setOnClickListener(new com.fenrevik.aiyum.app.FilterClickListener(this, clickListener, 1));
        expandButton.setOnClickListener(new com.fenrevik.aiyum.page.category.map.MultiActionClickListener(this, 2));
        goldenQuoteContainer.setOnClickListener(new com.fenrevik.aiyum.app.MultiActionClickListener(this, clickListener, 1));
        mediaAdapter.listener = new CallbackHolder(this, clickListener);
        similarityBubble.setOnClickListener(new ToggleExpandClickListener(this, SizeUtils.toPx(48), 0));
        poiRow.setOnClickListener(new com.meituan.android.yoda.fragment.face.PayloadClickListener(this, clickListener, 3));
        likeContainer.setOnClickListener(new FeedLikeClickListener(this, clickListener, 0));
        commentContainer.setOnClickListener(new com.meituan.passport.ActionClickListener3(this, clickListener, 1));
        wishContainer.setOnClickListener(new com.meituan.passport.PayloadDispatchingClickListener(this,
                new FeedWishHandler(clickListener instanceof com.fenrevik.aiyum.page.feed.FeedActionHandler
                        ? ((com.fenrevik.aiyum.page.feed.FeedActionHandler) clickListener).host : null), 2));
    }
}
