/*
 * Builds in code a vertically stacked feed item for an album update: a user header, single-line
 * "added" and "removed" POI lists, a rounded card with a cover image, title, faded description and
 * like count, and a bottom divider. The constructor builds every view once in initViews, and
 * bindFeed then fills those views from a FeedInfoDTO, so the same instance can be rebound to
 * different feeds. A like-state holder is kept on the DTO itself, so repeated binds of one feed
 * share it. setOnItemClickListener reads the feedInfo field at click time, so clicks always report
 * the feed most recently bound.
 */
package com.fenrevik.aiyum.page.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.FeedAlbumDTO;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.FeedInteractionDTO;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.operation.LikeTask;
import com.fenrevik.aiyum.operation.SharedStateHolder;

import java.util.List;

/**
 * 专辑Feed卡片
 * <p>
 * 包含新增POI、移除POI、专辑卡片（封面+标题+描述+点赞）
 */
public final class FeedAlbumCardView extends LinearLayout {

    public static final int FLAG_NONE = 0;

    /**
     * Kept because initViews and createSingleLineText build every child from it.
     */
    public final Context context;
    public FeedItemHeaderView userHeader;
    public TextView addPoiText, removePoiText;
    public LinearLayout albumCard;
    public ImageView coverImage;
    public TextView titleText, descriptionText, descriptionFade;
    public TextView likeCountText;
    public LinearLayout likeContainer;
    public View divider;
    /**
     * Last value passed to bindFeed, null included; the click lambdas read it when they fire.
     */
    public FeedInfoDTO feedInfo;

    public FeedAlbumCardView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        initViews();
    }

    /**
     * Must run before any bind, since bindFeed and setOnItemClickListener use the fields it
     * assigns without null checks (only divider is checked). The add order sets the vertical
     * order: header, added list, removed list, album card, divider.
     */
    private void initViews() {
        // 用户头部
        userHeader = new FeedItemHeaderView(context, FeedSourceType.FEED_FOLLOWED);
        addView(userHeader);

        // 新增POI / 移除POI
        addPoiText = createSingleLineText();
        removePoiText = createSingleLineText();
        // One LayoutParams object is given to both POI texts, so changing its margins on one view
        // changes them on the other.
        LayoutParams poiParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        poiParams.topMargin = SizeUtils.toPx(15);
        poiParams.leftMargin = SizeUtils.toPx(128);
        poiParams.rightMargin = SizeUtils.toPx(30);
        addPoiText.setLayoutParams(poiParams);
        removePoiText.setLayoutParams(poiParams);
        addView(addPoiText);
        addView(removePoiText);

        // 专辑卡片
        albumCard = new LinearLayout(context);
        albumCard.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cardParams.topMargin = SizeUtils.toPx(24);
        cardParams.leftMargin = SizeUtils.toPx(128);
        cardParams.rightMargin = SizeUtils.toPx(30);
        cardParams.bottomMargin = SizeUtils.toPx(40);
        albumCard.setLayoutParams(cardParams);
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setShape(GradientDrawable.RECTANGLE);
        cardBg.setCornerRadius(SizeUtils.toPx(30));
        cardBg.setColor(0xFFF5F5F7);
        albumCard.setBackground(cardBg);

        // 左侧封面图
        int coverSize = SizeUtils.toPx(220);
        FrameLayout coverContainer = new FrameLayout(context);
        // The container is 10 units wider than the cover (in SizeUtils.toPx units). The full-width
        // shadow behind it therefore shows as a 10-unit strip past the image's right edge.
        LinearLayout.LayoutParams covP = new LinearLayout.LayoutParams(coverSize + SizeUtils.toPx(10), coverSize);
        covP.leftMargin = SizeUtils.toPx(20);
        covP.topMargin = SizeUtils.toPx(20);
        covP.bottomMargin = SizeUtils.toPx(20);
        coverContainer.setClipToOutline(false);
        coverContainer.setLayoutParams(covP);

        // 黑色阴影层（底层向下偏移）
        ImageView shadowView = new ImageView(context);
        // The shadow is 20 units shorter than the cover and moved down 10. With coverSize 220 it
        // covers 10..210 vertically, so it is inset from the image's top and bottom and shows only
        // on the right.
        FrameLayout.LayoutParams shadowP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, coverSize - SizeUtils.toPx(20));
        shadowP.topMargin = SizeUtils.toPx(10);
        shadowView.setLayoutParams(shadowP);
        shadowView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GradientDrawable shadowDrawable = new GradientDrawable();
        shadowDrawable.setShape(GradientDrawable.RECTANGLE);
        shadowDrawable.setCornerRadius(SizeUtils.toPx(16));
        shadowDrawable.setColor(0xFF010626);
        shadowDrawable.setAlpha(20); // opacity 0.08
        shadowView.setBackground(shadowDrawable);
        shadowView.setClipToOutline(true);
        coverContainer.addView(shadowView);

        // 前景图
        coverImage = new ImageView(context);
        FrameLayout.LayoutParams imgP = new FrameLayout.LayoutParams(coverSize, LayoutParams.MATCH_PARENT);
        coverImage.setLayoutParams(imgP);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GradientDrawable coverImgDrawable = new GradientDrawable();
        coverImgDrawable.setShape(GradientDrawable.RECTANGLE);
        coverImgDrawable.setCornerRadius(SizeUtils.toPx(16));
        coverImgDrawable.setColor(0xFFF5F5F7);
        coverImage.setBackground(coverImgDrawable);
        coverImage.setClipToOutline(true);
        coverContainer.addView(coverImage);

        // "专辑"标签 — 图片上层叠加
        LinearLayout badgeRow = new LinearLayout(context);
        badgeRow.setOrientation(HORIZONTAL);
        badgeRow.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams badgeP = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, SizeUtils.toPx(40), Gravity.TOP | Gravity.START);
        badgeP.leftMargin = SizeUtils.toPx(16);
        badgeP.topMargin = SizeUtils.toPx(16);
        badgeRow.setLayoutParams(badgeP);
        badgeRow.setBackgroundResource(R.drawable.bg_album_tag);
        badgeRow.setPadding(SizeUtils.toPx(8), SizeUtils.toPx(8), SizeUtils.toPx(8), SizeUtils.toPx(8));

        ImageView badgeIcon = new ImageView(context);
        LinearLayout.LayoutParams badgeIconP = new LinearLayout.LayoutParams(SizeUtils.toPx(24), SizeUtils.toPx(24));
        badgeIconP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        badgeIconP.rightMargin = SizeUtils.toPx(4);
        badgeIconP.leftMargin = SizeUtils.toPx(7);
        badgeIcon.setLayoutParams(badgeIconP);
        badgeIcon.setImageResource(R.drawable.albummark);
        badgeIcon.setColorFilter(context.getColor(R.color.white));
        badgeIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        badgeRow.addView(badgeIcon);

        TextView badgeText = new TextView(context);
        LinearLayout.LayoutParams badgeTextP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A negative top margin moves the label up one unit against the icon inside the row that
        // is centred vertically.
        badgeTextP.topMargin= SizeUtils.toPx(-1) ;
        badgeTextP.rightMargin = SizeUtils.toPx(8);
        badgeText.setLayoutParams(badgeTextP);
        badgeText.setText("专辑");
        badgeText.setTextColor(0xFFFFFFFF);
        TextStyleUtil.setTextSizeDp(badgeText, 20);
        badgeText.setGravity(Gravity.CENTER);
        badgeRow.addView(badgeText);
        coverContainer.addView(badgeRow);

        albumCard.addView(coverContainer);

        // 右侧内容区
        LinearLayout albumContent = new LinearLayout(context);
        albumContent.setOrientation(VERTICAL);
        // Zero width with weight 1 lets the text column take whatever width the cover leaves. The
        // fixed height set just below matches coverSize, so the column is exactly as tall as the
        // cover.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        contentParams.leftMargin = SizeUtils.toPx(30);
        contentParams.topMargin = SizeUtils.toPx(20);
        contentParams.height = SizeUtils.toPx(220);
        albumContent.setLayoutParams(contentParams);

        // 标题
        titleText = new TextView(context);
        titleText.setTextColor(0xFF010626);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setMaxLines(2);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        TextStyleUtil.setTextSizeDp(titleText, 28);
        albumContent.addView(titleText);

        // 描述 — FrameLayout容器，文字顶对齐，渐变蒙版在右侧
        FrameLayout descContainer = new FrameLayout(context);
        LinearLayout.LayoutParams descContainerP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descContainerP.topMargin = SizeUtils.toPx(14);
        descContainerP.rightMargin = SizeUtils.toPx(12);
        descContainer.setLayoutParams(descContainerP);

        descriptionText = new TextView(context);
        descriptionText.setTextColor(0x99010626);
        descriptionText.setMaxLines(2);
        descriptionText.setEllipsize(null); // 不截断，后面叠加蒙版
        descriptionText.setLineSpacing(SizeUtils.toPx(8), 1f);
        TextStyleUtil.setTextSizeDp(descriptionText, 26);
        FrameLayout.LayoutParams descTextP = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descriptionText.setLayoutParams(descTextP);
        descContainer.addView(descriptionText);

        // 渐变蒙版 — 叠在文字末行右侧
        descriptionFade = new TextView(context);
        FrameLayout.LayoutParams fadeP = new FrameLayout.LayoutParams(
                SizeUtils.toPx(60), SizeUtils.toPx(30),
                Gravity.BOTTOM | Gravity.END);
        fadeP.rightMargin = SizeUtils.toPx(12);
        descriptionFade.setLayoutParams(fadeP);
        GradientDrawable fadeDrawable = new GradientDrawable();
        fadeDrawable.setShape(GradientDrawable.RECTANGLE);
        fadeDrawable.setCornerRadius(0f);
        fadeDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // The gradient runs from transparent to the card's own colour 0xFFF5F5F7, so the end of
        // the last description line blends into the card. A change to the card colour needs the
        // same change here.
        fadeDrawable.setColors(new int[]{0, 0xFFF5F5F7});
        descriptionFade.setBackground(fadeDrawable);
        // Hidden until a bind with a non-empty description leaves the decision to
        // EllipsisToggleListener after layout.
        descriptionFade.setVisibility(View.GONE);
        descContainer.addView(descriptionFade);

        albumContent.addView(descContainer);

        // 填充剩余空间（描述自适应长度，点赞推到底部）
        View flexSpacer = new View(context);
        // Weight 1 in a column of fixed height takes the space left under the title and
        // description. This pins the like row to the bottom however many lines those texts use.
        flexSpacer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        albumContent.addView(flexSpacer);

        // 点赞容器
        LinearLayout likeRow = new LinearLayout(context);
        likeRow.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams likeRowParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        likeRowParams.topMargin = SizeUtils.toPx(20);
        likeRow.setLayoutParams(likeRowParams);
        likeContainer = new LinearLayout(context);
        likeContainer.setOrientation(HORIZONTAL);
        likeContainer.setGravity(Gravity.CENTER_VERTICAL);
        ImageView likeIcon = new ImageView(context);
        int likeIconSize = SizeUtils.toPx(28);
        LayoutParams likeIconParams = new LayoutParams(likeIconSize, likeIconSize);
        likeIcon.setLayoutParams(likeIconParams);
        likeIcon.setImageResource(R.drawable.albumpraise);
        likeCountText = new TextView(context);
        likeCountText.setTextColor(0x99010626);
        TextStyleUtil.setTextSizeDp(likeCountText, 26);
        LayoutParams likeTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        likeTextParams.leftMargin = SizeUtils.toPx(8);
        likeCountText.setLayoutParams(likeTextParams);
        likeCountText.setText("0");
        likeContainer.addView(likeIcon);
        likeContainer.addView(likeCountText);
        likeRow.addView(likeContainer);
        albumContent.addView(likeRow);

        albumCard.addView(albumContent);

        addView(albumCard);

        // 分隔线
        divider = new View(context);
        divider.setBackgroundColor(0xFFD7DAE4);
        divider.setAlpha(0.5f);
        // Height is 1 raw pixel, not passed through SizeUtils.toPx, so the line stays one pixel at
        // every density.
        LayoutParams divParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(divider, divParams);
    }

    /**
     * 绑定 Feed 主数据
     *
     * @param feedInfo        Feed 数据
     * @param knitSourceType  来源类型
     * @param hideDivider     是否隐藏分隔线
     */
    public final void bindFeed(FeedInfoDTO feedInfo, FeedSourceType knitSourceType, boolean hideDivider) {
        // Stored before the null check, so after a null bind the click listeners report null,
        // while the views keep the previous feed's content.
        this.feedInfo = feedInfo;
        if (feedInfo == null) return;

        userHeader.bind(feedInfo, knitSourceType);

        // 点赞状态（本地管理）
        if (feedInfo._localLikeState == null && feedInfo.interactionInfo != null) {
            // Runs only on the first bind of this feed that has interaction info. The state is cached on the DTO, so later
            // binds of the same feed reuse it rather than rebuilding it from interactionInfo.
            FeedInteractionDTO interactionInfo;
            // The holder is keyed by feed id and author id and seeded with the server's like flag
            // and count. userInfo is dereferenced here without a check.
            feedInfo._localLikeState = LikeTask.ofContent(
                    feedInfo.feedId, feedInfo.userInfo.yumUserId,
                    new LikeTask.LikeState((interactionInfo = feedInfo.interactionInfo).like,
                            interactionInfo.likeCount));
        }
        SharedStateHolder likeHolder = feedInfo._localLikeState;
        if (likeHolder != null) {
            // The consumer is replaced on every bind, so the holder reports to the card that bound
            // this feed last.
            likeHolder.consumer = new com.meituan.passport.service.FeedCallbackAdapter(this);
            LikeTask.LikeState state = (LikeTask.LikeState) likeHolder.getValue();
            if (state != null) {
                // Shows the holder value's mode field as the count. The interactionInfo block
                // further down runs later and overwrites this text when interactionInfo is
                // present.
                likeCountText.setText(String.valueOf(state.mode));
            }
        }

        // 专辑内容
        FeedAlbumDTO album = feedInfo.feedAlbum;
        if (album != null) {
            bindPoiList(addPoiText, "新增：", album.addPoiList);
            bindPoiList(removePoiText, "移除：", album.removePoiList);

            // Cancelled first so a load started for a previously bound feed cannot land in this
            // reused ImageView after the new image or the cleared drawable is set.
            Picasso.with(getContext()).cancelRequest(coverImage);
            if (album.coverImageUrl != null && album.coverImageUrl.length() > 0) {
                Picasso.with(getContext()).load(album.coverImageUrl).into(coverImage);
            } else {
                // Clearing the drawable leaves the grey rounded background as the placeholder
                // instead of an old cover.
                coverImage.setImageDrawable(null);
            }

            titleText.setText(album.title != null ? album.title : "");
            String desc = album.description != null ? album.description : "";
            descriptionText.setText(desc);

            // 仅当确实有内容才显示蒙版（通过布局观察判断截断）
            if (desc.isEmpty()) {
                descriptionFade.setVisibility(View.GONE);
            } else {
                // A new layout listener is registered on each bind with a non-empty description;
                // the fade's visibility is settled only after the text has been measured.
                descriptionText.getViewTreeObserver().addOnGlobalLayoutListener(
                        new EllipsisToggleListener(this));
            }
        } else {
            // Without an album, every album field is reset so nothing from an earlier bind
            // remains; the cover image is left as it was.
            addPoiText.setVisibility(View.GONE);
            removePoiText.setVisibility(View.GONE);
            titleText.setText("");
            descriptionText.setText("");
            descriptionFade.setVisibility(View.GONE);
        }

        // 点赞数
        FeedInteractionDTO interaction = feedInfo.interactionInfo;
        if (interaction != null) {
            likeCountText.setText(String.valueOf(interaction.likeCount));
        }
        if (divider != null) {
            // Alpha instead of GONE keeps the divider's 1-pixel height in the layout, so hiding it
            // does not change the item's height.
            divider.setAlpha(hideDivider ? 0f : 0.5f);
        }
    }

    /**
     * Creates the style for both POI lines. Text at size 30 is cut at the end with an ellipsis
     * when it does not fit between the 128 and 30 margins.
     */
    public final TextView createSingleLineText() {
        TextView tv = new TextView(context);
        tv.setTextColor(0xFF010626);
        TextStyleUtil.setTextSizeDp(tv, 30);
        tv.setSingleLine(true);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    public final void bindPoiList(TextView tv, String prefix, List<String> poiList) {
        // Null and empty lists both hide the line, so an album that adds nothing shows no "新增："
        // row.
        if (poiList == null || poiList.isEmpty()) {
            tv.setVisibility(View.GONE);
            return;
        }
        tv.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        // Joins the names after the prefix with "、"; for example "新增：" with ["A", "B"] gives
        // "新增：A、B", and a single entry gets no separator.
        for (int i = 0; i < poiList.size(); i++) {
            if (i > 0) sb.append("、");
            sb.append(poiList.get(i));
        }
        tv.setText(sb.toString());
    }

    /** 设置用户头和卡片点击监听 */
    public void setOnItemClickListener(FeedReviewCardView.OnItemClickListener listener) {
        userHeader.setOnAvatarClickListener(v -> {
            if (listener != null) listener.onAvatarClick(feedInfo);
        });
        userHeader.setOnUserNameClickListener(v -> {
            if (listener != null) listener.openAuthorProfile(feedInfo);
        });
        // Only the album card is clickable as a whole; the POI lines and the divider have no
        // listener.
        albumCard.setOnClickListener(v -> {
            if (listener != null) listener.onFeedClick(feedInfo);
        });

    }
}
