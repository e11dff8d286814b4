/*
 * Builds a feed item header entirely in code and fills it from a FeedInfoDTO. The constructor
 * creates every child view once: an avatar with a corner badge, a first row holding the name,
 * location, followed tag, user tag and more button, and a second row holding the description,
 * spoon rating, history count tag and a view-all link. bind then changes only text, images and
 * visibility, so one instance can be rebound for different items. shouldShowFollowed and the
 * description rules read the sourceType field, which bind replaces before using them. Click
 * handlers are attached through the setter methods at the end.
 */
package com.fenrevik.aiyum.page.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.AuthorInfoDTO;
import com.fenrevik.aiyum.data.DiningMateDTO;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.SpoonInfoDTO;
import com.fenrevik.aiyum.data.UserTagDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import java.util.List;

/**
 * 信息流条目头部视图：头像、用户名、标签、勺子评价与查看全部评价入口
 */
public final class FeedItemHeaderView extends LinearLayout {
    public Context context;
    public ImageView avatarView;
    public TextView userNameView;
    public ImageView recommendIcon;
    public UserTagView followedTag;
    public LinearLayout locationContainer;
    public View divider;
    public TextView locationView;
    public UserTagView userTagView;
    public ImageView moreButton;
    public LinearLayout viewAllReviewsContainer;
    public TextView descriptionView;
    public SpoonRatingView spoonView;
    public UserTagView historyCountTag;
    /**
     * Set only by a bind that passes its null check, and null until then.
     */
    public FeedInfoDTO feedInfo;
    /**
     * Copied from feedInfo on each bind. It drives both the history count tag (more than 1, and
     * only with a spoon row) and the view-all link (2 or more).
     */
    public Integer historyNoteCount;
    /**
     * Set by the constructor and replaced by every bind that passes its null check.
     * shouldShowFollowed and the second-row rules read this field rather than a parameter.
     */
    public FeedSourceType sourceType;
    /**
     * Builds the full view tree before any data arrives. The recommend icon, location container,
     * followed tag and history count tag start hidden, the spoon view starts visible, and the
     * description shows its default text until bind changes it.
     */
    public FeedItemHeaderView(Context context, FeedSourceType sourceType) {
        super(context);
        this.context = context;
        this.sourceType = sourceType;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Padding is 30 on the left, top and right but only 10 at the bottom; every size in this
        // class goes through SizeUtils.toPx.
        setPadding(SizeUtils.toPx(30), SizeUtils.toPx(30), SizeUtils.toPx(30), SizeUtils.toPx(10));

        int avatarSize = SizeUtils.toPx(72);
        // 创建头像容器FrameLayout
        FrameLayout avatarContainer = new FrameLayout(this.context);
        // The container and the avatar share the same 72 square, so the circle fills it exactly;
        // the 20 right margin separates it from the content column.
        LinearLayout.LayoutParams avatarContainerParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        avatarContainerParams.rightMargin = SizeUtils.toPx(20);
        avatarContainer.setLayoutParams(avatarContainerParams);
        avatarContainer.setClipChildren(false); // 允许认证图标超出边界
        avatarContainer.setClipToPadding(false);
        // 设置头像容器，用于在中心裁剪并等比缩放显示图片
        avatarView = new ImageView(this.context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 设置默认背景色
        avatarView.setBackgroundColor(Color.parseColor("#F5F5F9"));
        // 设置圆形边框
        GradientDrawable borderBackground = new GradientDrawable();
        borderBackground.setShape(GradientDrawable.OVAL);
        borderBackground.setColor(Color.parseColor("#F5F5F9"));
        borderBackground.setStroke(SizeUtils.toPx(1), Color.parseColor("#80D7DAE4"));
        // The oval drawable replaces the plain colour set just above and gives the view an oval
        // outline. setClipToOutline below uses that outline to cut the loaded picture to a circle
        // with a thin border.
        avatarView.setBackground(borderBackground);

        // 设置圆形裁剪
        avatarView.setClipToOutline(true);
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        avatarContainer.addView(avatarView, avatarParams);

        // 认证图标（右下角）
        recommendIcon = new ImageView(this.context);
        recommendIcon.setImageResource(R.drawable.home_recommend_icon);
        recommendIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        recommendIcon.setVisibility(GONE); // 默认隐藏
        
        // The 28 badge sits in the container rather than inside the avatar, so clipping the avatar
        // to its circle does not cut the badge off.
        FrameLayout.LayoutParams recommendParams = new FrameLayout.LayoutParams(SizeUtils.toPx(28), SizeUtils.toPx(28));
        recommendParams.gravity = Gravity.BOTTOM | Gravity.END;
        avatarContainer.addView(recommendIcon, recommendParams);
        
        addView(avatarContainer);

        // 右侧内容
        LinearLayout contentLayout = new LinearLayout(this.context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // -2 is WRAP_CONTENT; with weight 1 the column takes all the width left after the avatar.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-2, -2);
        contentParams.weight = 1.0f;
        contentLayout.setLayoutParams(contentParams);

        // 第一行：用户名、位置、标签、更多按钮
        LinearLayout headerLayout = new LinearLayout(this.context);
        headerLayout.setOrientation(HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentLayout.addView(headerLayout);

        // 用户名
        LinearLayout infoLayout = new LinearLayout(this.context);
        infoLayout.setOrientation(HORIZONTAL);
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams infoLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the name group take the row's spare width, which keeps the more button
        // pinned at the row's end.
        infoLayoutParams.weight = 1.0f;

        infoLayout.setLayoutParams(infoLayoutParams);
        headerLayout.addView(infoLayout);


        userNameView = new TextView(this.context);
        userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(30));
        userNameView.setTextColor(Color.parseColor("#010626"));
        userNameView.setTypeface(null, android.graphics.Typeface.BOLD);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.rightMargin = SizeUtils.toPx(8);
        userNameView.setLayoutParams(nameParams);

        // 位置容器（使用自定义布局来实现 divider 的自定义高度）
        locationContainer = new LinearLayout(this.context);
        locationContainer.setOrientation(HORIZONTAL);
        locationContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The container is fixed at 32 high, like the location text inside it. The divider is only
        // 16 high and centred, which gives a short bar before the text.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, SizeUtils.toPx(32));
        dividerParams.leftMargin = SizeUtils.toPx(10);
        locationContainer.setLayoutParams(dividerParams);
        locationContainer.setVisibility(GONE);

        // 创建 divider 视图，可以自定义高度
        divider = new View(this.context);
        GradientDrawable dividerBackground = new GradientDrawable();
        dividerBackground.setShape(GradientDrawable.RECTANGLE);
        dividerBackground.setColor(0x66010626);
        divider.setBackground(dividerBackground);
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
                Math.max(1, SizeUtils.toPx(1)),
                SizeUtils.toPx(16)
        );
        dividerLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        locationContainer.addView(divider, dividerLayoutParams);

        // 创建 location 文本视图
        locationView = new TextView(this.context);
        locationView.setTextColor(this.context.getColor(R.color.secondary_text));
        locationView.setSingleLine(true);
        // Single line with an end ellipsis, so a long title is shortened rather than wrapping
        // inside the fixed-height container.
        locationView.setEllipsize(TextUtils.TruncateAt.END);
        locationView.setGravity(Gravity.CENTER_VERTICAL);
        locationView.setIncludeFontPadding(false);
        // 使用统一的字体配置：字号24，字重400
        TextStyleUtil.applyTextStyle(locationView, 24, 400);
        LinearLayout.LayoutParams locationTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, SizeUtils.toPx(32));
        locationTextParams.leftMargin = SizeUtils.toPx(10);
        locationContainer.addView(locationView, locationTextParams);


        // 已关注标签
        followedTag = new UserTagView(this.context);
        LinearLayout.LayoutParams followedTagParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        followedTag.setLayoutParams(followedTagParams);
        followedTag.setVisibility(GONE); // 默认隐藏
        // 初始化已关注状态样式
        followedTag.bindTag(null, "已关注");

        // "师傅"等指定的标签
        userTagView = new UserTagView(this.context);
        LinearLayout.LayoutParams userTagParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Unlike the followed tag, this one is not hidden here; bind sets its content and
        // visibility from the author's first tag.
        userTagView.setLayoutParams(userTagParams);

        // 按指定顺序添加到 infoLayout：用户名 -> 位置容器 -> 已关注标签 -> 用户标签
        infoLayout.addView(userNameView);
        infoLayout.addView(locationContainer);
        infoLayout.addView(followedTag);
        infoLayout.addView(userTagView);

        // 更多按钮
        moreButton = new ImageView(this.context);
        moreButton.setImageResource(R.drawable.feedmore);
        moreButton.setScaleType(ImageView.ScaleType.FIT_END);
        
        // A 100 by 62 area with FIT_END scaling keeps the icon at the end of a larger touch
        // target.
        LayoutParams moreParams = new LayoutParams(SizeUtils.toPx(100), SizeUtils.toPx(62));
        moreButton.setLayoutParams(moreParams);
        moreButton.setClickable(true);
        moreButton.setFocusable(true);
        headerLayout.addView(moreButton);

        // 第二行：描述文字、勺子评价、查看全部评价
        LinearLayout reviewsLayout = new LinearLayout(this.context);
        reviewsLayout.setOrientation(HORIZONTAL);
        reviewsLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams reviewsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        reviewsParams.topMargin = SizeUtils.toPx(12);
        reviewsLayout.setLayoutParams(reviewsParams);
        contentLayout.addView(reviewsLayout);

        // 描述文字容器（勺子+描述）
        LinearLayout descriptionLayout = new LinearLayout(this.context);
        descriptionLayout.setOrientation(HORIZONTAL);
        descriptionLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams descriptionLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descriptionLayoutParams.weight = 1.0f;
        descriptionLayout.setLayoutParams(descriptionLayoutParams);
        reviewsLayout.addView(descriptionLayout);

        // 描述文字
        descriptionView = new TextView(this.context);
        // Default text; bind replaces it according to feed type, poiInfo and source type.
        descriptionView.setText("认为这家餐厅");
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(26));
        descriptionView.setTextColor(Color.parseColor("#80010226"));
        LinearLayout.LayoutParams descriptionTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descriptionTextParams.rightMargin = SizeUtils.toPx(8);
        descriptionView.setLayoutParams(descriptionTextParams);

        // 勺子评价组件
        spoonView = new SpoonRatingView(this.context);
        // 使用SPOON_AND_DESC样式（显示图标和描述）
        spoonView.style = SpoonRatingView.DisplayStyle.SPOON_AND_DESC;
        // 设置勺子图标尺寸
        spoonView.spoonWidth = SizeUtils.toPx(14);
        spoonView.spoonHeight = SizeUtils.toPx(22);
        LinearLayout.LayoutParams spoonViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spoonView.setLayoutParams(spoonViewParams);
        spoonView.setVisibility(VISIBLE);

        // 历史笔记数量标签（勺子后面，默认隐藏）
        historyCountTag = new UserTagView(this.context);
        LinearLayout.LayoutParams historyCountTagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        historyCountTagParams.leftMargin = SizeUtils.toPx(6);
        historyCountTag.setLayoutParams(historyCountTagParams);
        historyCountTag.setVisibility(GONE); // 默认隐藏

        // 将描述文字和勺子添加到容器
        descriptionLayout.addView(descriptionView);
        descriptionLayout.addView(spoonView);

        // 查看全部评价
        viewAllReviewsContainer = new LinearLayout(this.context);
        viewAllReviewsContainer.setOrientation(HORIZONTAL);
        viewAllReviewsContainer.setGravity(Gravity.CENTER_VERTICAL);
        viewAllReviewsContainer.setClickable(true);
        viewAllReviewsContainer.setFocusable(true);

        TextView viewAllTextView = new TextView(this.context);
        viewAllTextView.setText("查看全部评价");
        viewAllTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(26));
        viewAllTextView.setTextColor(Color.parseColor("#010626"));
        viewAllTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ImageView arrowView = new ImageView(this.context);
        arrowView.setImageResource(R.drawable.feed_arrow);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(SizeUtils.toPx(24), SizeUtils.toPx(24));
        arrowParams.leftMargin = SizeUtils.toPx(4);
        arrowView.setLayoutParams(arrowParams);

        // 先添加历史笔记数量标签（勺子后面）
        reviewsLayout.addView(historyCountTag);
        
        viewAllReviewsContainer.addView(viewAllTextView);
        viewAllReviewsContainer.addView(arrowView);

        LinearLayout.LayoutParams viewAllParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewAllReviewsContainer.setLayoutParams(viewAllParams);

        reviewsLayout.addView(viewAllReviewsContainer);

        addView(contentLayout);

        setClickable(true);
        setFocusable(true);
    }

    /**
     * Returns without changing anything when feedInfo or its userInfo is null, so the header keeps
     * the previous item's content. Otherwise each data-driven view is set on both its show path
     * and its hide path, so nothing from an earlier bind stays visible.
     */
    public final void bind(FeedInfoDTO feedInfo, FeedSourceType sourceType) {
         if (feedInfo == null || feedInfo.userInfo == null) {
            return;
        }
        // Stored first because shouldShowFollowed and the description and spoon checks below read
        // the field, not the parameter.
        this.sourceType = sourceType;
        this.feedInfo = feedInfo;
        // 保存 historyNoteCount 用于判断是否显示查看全部笔记按钮
        this.historyNoteCount = feedInfo.historyNoteCount;

        AuthorInfoDTO authorInfo = feedInfo.userInfo;

        // 加载头像（先取消该视图上未完成的请求）
        Picasso.with(context).cancelRequest(avatarView);
        // The cancel above stops a slower load for a previous item from landing on this reused
        // view. A null or empty URL clears the picture and leaves the grey oval background.
        if (authorInfo.avatarUrl != null && !authorInfo.avatarUrl.isEmpty()) {
            Picasso.with(context).load(authorInfo.avatarUrl).into(avatarView);
        } else {
            avatarView.setImageDrawable(null);
        }

        // 设置用户名
        userNameView.setText(authorInfo.name);

        // 设置认证图标显示/隐藏
        if (authorInfo.certificationUrl != null && !authorInfo.certificationUrl.isEmpty()) {
            recommendIcon.setVisibility(VISIBLE);
        } else {
            recommendIcon.setVisibility(GONE);
        }

        List<DiningMateDTO> diningMates = feedInfo.diningMateList;
        if (diningMates != null && !diningMates.isEmpty()) {
            // 用餐达人暂无额外处理
        }

        // 已关注标签：根据来源类型和是否已关注决定是否显示
        boolean shouldShowFollowedTag = shouldShowFollowed(authorInfo);
        if (shouldShowFollowedTag) {
            followedTag.setVisibility(VISIBLE);
        } else {
            followedTag.setVisibility(GONE);
        }

        // 设置位置（如果已关注，则隐藏）
        String trimmedTitle = authorInfo.title == null ? "" : authorInfo.title.trim();
        // Location needs a non-blank title and a hidden followed tag. For example, a title of "
        // Riverside " for an unfollowed author shows "Riverside", while the same author, followed
        // and bound under FEED_SUGGEST, shows no location.
        boolean showLocation = !trimmedTitle.isEmpty() && followedTag.getVisibility() != VISIBLE;
        locationContainer.setVisibility(showLocation ? VISIBLE : GONE);
        locationView.setText(showLocation ? trimmedTitle : "");

        // 设置用户标签（师傅等，如果已关注，则隐藏）
        if (authorInfo.userTags != null && !authorInfo.userTags.isEmpty() && !shouldShowFollowed(authorInfo)) {
            // Only the first entry of userTags is shown. It is hidden by the same
            // shouldShowFollowed condition that hides the location.
            UserTagDTO tag = authorInfo.userTags.get(0);
            userTagView.setTagInfo(tag);
            userTagView.setVisibility(VISIBLE);
        } else {
            // Clearing the icon and text as well as hiding the view keeps a previous author's tag
            // out of the reused views.
            userTagView.setVisibility(GONE);
            userTagView.tagIcon.setImageDrawable(null);
            userTagView.tagText.setText("");
            userTagView.setVisibility(GONE);
        }

        // 第二行：认为这家餐厅 + 勺子组件 + 历史笔记数量标签 + 查看全部笔记按钮
        descriptionView.setVisibility(VISIBLE);

        // Feed type is checked first: 3 and 4 pick the album texts. Otherwise a null poiInfo
        // outside the POI source gives the generic text, and every other case gets the default.
        // For example, feedType 0 with no poiInfo shows the generic text under FEED_SUGGEST but
        // the default under POI.
        if (feedInfo.feedType == 3) {
            descriptionView.setText("发布了餐厅专辑");
        } else if (feedInfo.feedType == 4) {
            descriptionView.setText("更新了餐厅专辑");
        } else if ( (feedInfo.poiInfo == null && this.sourceType != FeedSourceType.POI) ) {
            // 普通推荐
            descriptionView.setText("发现好味道");
        } else {
            descriptionView.setText("认为这家餐厅");
        }
        // 勺子评价（仅在 poiInfo 不为空或来源为 POI 时显示）
        SpoonInfoDTO spoonInfo = feedInfo.spoonInfo;

        // The spoon row uses the same poiInfo-or-POI condition as the default description and also
        // needs spoonInfo. The history count tag can only appear inside this branch.
        if (spoonInfo != null && (feedInfo.poiInfo != null || this.sourceType== FeedSourceType.POI)) {
            spoonView.setVisibility(VISIBLE);
            spoonView.bind(spoonInfo.count, spoonInfo.desc);

            // 设置历史笔记数量标签（勺子后面，仅在 historyNoteCount > 1 时显示）
            if (historyNoteCount != null && historyNoteCount > 1) {
                // A count of 3 shows the tag as 3 followed by a fixed suffix; null, 0 or 1 hides
                // it.
                historyCountTag.setVisibility(VISIBLE);
                historyCountTag.bindTag(null, historyNoteCount + "刷");
            } else {
                historyCountTag.setVisibility(GONE);
            }


        } else {
            spoonView.setVisibility(GONE);
            historyCountTag.setVisibility(GONE);
        }

        // Album means feed type 3 or 4, or any non-null feedAlbum. isOwner depends on
        // AccountManager.isUserId accepting the author's yumUserId.
        boolean isAlbum = feedInfo != null && (feedInfo.feedType == 3 || feedInfo.feedType == 4 || feedInfo.feedAlbum != null);
        boolean isOwner = feedInfo != null && feedInfo.userInfo != null && AccountManager.INSTANCE.isUserId(feedInfo.userInfo.yumUserId);

        // The more button shows for non-album items from OWNER, or on FEED_HISTORY when
        // AccountManager.isUserId accepts the author's yumUserId.
        boolean showMore = (sourceType == FeedSourceType.OWNER && !isAlbum)
                || (isOwner &&( FeedSourceType.FEED_HISTORY == sourceType));
        // Uses the same threshold as the history count tag but without the spoon-row condition, so
        // the link can show while the tag stays hidden.
        boolean showViewAllNotes = historyNoteCount != null && historyNoteCount >= 2;
        moreButton.setVisibility(showMore ? VISIBLE : GONE);
        viewAllReviewsContainer.setVisibility(showViewAllNotes ? VISIBLE : GONE);

    }

    /**
     * True only when the author is followed and the source is FEED_SUGGEST, FEED_HISTORY,
     * FEED_TOPIC or POI; any other source, such as OWNER, gives false. bind uses it for the
     * followed tag, and through that tag for the location, and again for the user tag.
     */
    public final Boolean shouldShowFollowed(AuthorInfoDTO authorInfo) {
        boolean isSuggest =
                this.sourceType == FeedSourceType.FEED_SUGGEST
                        || this.sourceType == FeedSourceType.FEED_HISTORY
                        || this.sourceType == FeedSourceType.FEED_TOPIC
                        || this.sourceType == FeedSourceType.POI;
        return authorInfo.isFollowed() && isSuggest;
    }


    /**
     * Listeners are attached to views that live as long as this header, so they survive rebinds.
     * The more button receives taps only while bind leaves it visible.
     */
    public void setOnMoreButtonClickListener(OnClickListener listener) {
        if (moreButton != null) {
            moreButton.setOnClickListener(listener);
        }
    }

    /**
     * Taps reach this listener only while bind has made the link visible, that is, for two or more
     * history notes.
     */
    public void setOnViewAllReviewsClickListener(OnClickListener listener) {
        if (viewAllReviewsContainer != null) {
            viewAllReviewsContainer.setOnClickListener(listener);
        }
    }

    /**
     * 设置头像点击监听器
     */
    public void setOnAvatarClickListener(OnClickListener listener) {
        avatarView.setOnClickListener(listener);
    }

    /**
     * 设置整个item的点击监听器
     */
    public void setOnHeaderClickListener(OnClickListener listener) {
        // Taps on children that have their own listeners, such as the avatar, name or more button,
        // go to those listeners instead of this one.
        setOnClickListener(listener);
    }
    public void setOnUserNameClickListener(OnClickListener listener) {
        userNameView.setOnClickListener(listener);
    }
}
