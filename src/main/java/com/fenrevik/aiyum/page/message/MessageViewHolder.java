/*
 * Builds one row of the message list entirely in code: a white vertical LinearLayout that holds a
 * RelativeLayout of avatar, name, badge, content text, cover with overlay and side text, follow
 * icon, comment, action button and an own-comment quote with its bar, then a full-width bottom
 * divider. The constructor creates every view, hides most optional ones with GONE and attaches a
 * click listener built from this holder and an int to eight of the views. The bind methods then
 * read a MessageItemDTO to set what is visible and what text it shows: updateFollowIcon and
 * bindBadge use message type and follow status, and setBadgeWidth both sizes and hides the badge.
 * hideExtras and updateExtraContentLayout both finish through showBottomDivider, which restores
 * the divider's visibility and margins. Views are placed by RelativeLayout rules that point at
 * generated ids, so a view's id must be set before another view's rule reads it.
 */
package com.fenrevik.aiyum.page.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.yoda.fragment.face.FaceClickListener;
import com.meituan.android.yoda.fragment.RoutingClickListener;
import com.meituan.passport.DispatchingClickListener;
import com.meituan.passport.MultiPageClickListener;
import com.meituan.passport.ActionClickListener4;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.MessageItemDTO;
import com.fenrevik.aiyum.data.MessageType;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

/**
 * 消息列表项ViewHolder
 * 管理单条消息项的UI视图和交互逻辑
 */
public final class MessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * A zero flag value kept as a public constant on the holder.
     */
    public static final int NO_FLAGS = 0;

    // UI组件
    public ImageView avatarView;                        // 用户头像
    public TextView nameView;                           // 用户名称
    public TextView authorBadge;                        // 作者标签（胶囊徽章）
    public TextView contentView;                        // 消息内容文本
    public ImageView coverView;                         // 封面图片
    public View coverOverlay;                           // 封面覆盖层
    public TextView sideTextView;                       // 侧边文本标签
    public ImageView followIcon;                        // 关注按钮图标
    public TextView commentView;                        // 评论内容文本
    public TextView actionButton;                       // 行动按钮
    public View commentDivider;                         // "我的评论"分隔线
    public TextView ownCommentView;                     // "我的评论"文本
    public View bottomDivider;                          // 底部分隔线

    // 布局参数（用于动态调整）
    public RelativeLayout.LayoutParams commentDividerParams;  // 评论分隔线的布局参数
    /**
     * Has the same width, height, RIGHT_OF rule and left margin as the divider's params but is a
     * separate object, so rules added to one do not reach the other.
     */
    public RelativeLayout.LayoutParams ownDividerParams;      // "我的评论"分隔线的布局参数

    // 消息数据和状态
    public MessageItemDTO messageItem;                  // 当前绑定的消息数据
    public int position;                                // 项目在列表中的索引位置
    public Context context;                             // 上下文引用
    public MessageListAdapter.ItemActionListener listener; // 列表项动作监听器

    /**
     * 构造函数 - 创建消息列表项的根视图和所有子视图
     *
     * @param context 上下文
     * @param listener 列表项动作监听器
     */
    public MessageViewHolder(Context context, MessageListAdapter.ItemActionListener listener) {
        // The root is a fresh LinearLayout handed to the base class as itemView, which is why the
        // later cast to LinearLayout holds.
        super(new LinearLayout(context));
        this.context = context;
        this.listener = listener;

        // 构建UI结构
        LinearLayout rootLayout = (LinearLayout) itemView;
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The white background fills the whole row, including the strip around the bottom divider.
        rootLayout.setBackgroundColor(Color.WHITE);

        // Every positioned child goes into this RelativeLayout, and the bottom divider is added to
        // the root after it so it always sits below.
        RelativeLayout contentContainer = new RelativeLayout(context);
        contentContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // 初始化左侧头像
        avatarView = new ImageView(context);
        // A generated id is needed because the name, content, comment, action button, divider and
        // cover rules all refer to the avatar by id.
        int avatarId = View.generateViewId();
        RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(
                SizeUtils.toPx(96), SizeUtils.toPx(96));
        avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        avatarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // All sizes pass through SizeUtils.toPx. In those units the avatar spans 30 to 126 from
        // the left and starts 30 from the top.
        avatarParams.setMargins(SizeUtils.toPx(30), SizeUtils.toPx(30), 0, 0);
        avatarView.setLayoutParams(avatarParams);
        avatarView.setId(avatarId);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A 2-unit padding over the coloured rounded background leaves a thin ring of
        // label_background around the image.
        avatarView.setPadding(SizeUtils.toPx(2), SizeUtils.toPx(2), SizeUtils.toPx(2), SizeUtils.toPx(2));
        // Clipping uses the outline of the background drawable set below, so the image is cut to
        // the same rounded shape.
        avatarView.setClipToOutline(true);

        GradientDrawable avatarBg = new GradientDrawable();
        avatarBg.setShape(GradientDrawable.RECTANGLE);
        // A radius of 48 on a 96 by 96 box is half the side, so the outline is a full circle.
        avatarBg.setCornerRadius(SizeUtils.toPx(48));
        avatarBg.setColor(context.getResources().getColor(R.color.label_background));
        avatarView.setBackground(avatarBg);

        // 初始化用户名
        nameView = new TextView(context);
        int nameId = View.generateViewId();
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, SizeUtils.toPx(42));
        nameParams.addRule(RelativeLayout.RIGHT_OF, avatarId);
        nameParams.addRule(RelativeLayout.ALIGN_TOP, avatarId);
        nameParams.setMargins(SizeUtils.toPx(20), SizeUtils.toPx(4), 0, 0);
        nameView.setLayoutParams(nameParams);
        nameView.setId(nameId);
        nameView.setText("用户名");
        // COMPLEX_UNIT_PX takes the toPx result as raw pixels, so the text size gets no further
        // unit scaling.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(30));
        nameView.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);

        // 初始化作者徽章（胶囊）- 位于用户名右侧
        authorBadge = new TextView(context);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                SizeUtils.toPx(110), SizeUtils.toPx(32));
        badgeParams.addRule(RelativeLayout.RIGHT_OF, nameId);
        badgeParams.addRule(RelativeLayout.ALIGN_TOP, nameId);
        // The badge is 32 high and top-aligned to the 42-high name, so a top margin of 5 equals
        // (42 − 32) / 2 and centres it vertically on the name.
        badgeParams.setMargins(SizeUtils.toPx(16), SizeUtils.toPx(5), 0, 0);
        authorBadge.setLayoutParams(badgeParams);
        authorBadge.setText("作者鸭");
        authorBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(22));
        authorBadge.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        authorBadge.setGravity(Gravity.CENTER);

        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setShape(GradientDrawable.RECTANGLE);
        badgeBg.setCornerRadius(SizeUtils.toPx(8));
        badgeBg.setColor(context.getResources().getColor(R.color.label_background));
        authorBadge.setBackground(badgeBg);
        // bindBadge decides later whether the badge shows, through setBadgeWidth.
        authorBadge.setVisibility(View.GONE); // 默认隐藏

        // 初始化内容文本 - 位于用户名下方
        contentView = new TextView(context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.BELOW, nameId);
        contentParams.addRule(RelativeLayout.RIGHT_OF, avatarId);
        // A right margin of 160 keeps the text clear of the cover, which takes 96 + 30 = 126 from
        // the right edge, leaving a gap of 34.
        contentParams.setMargins(SizeUtils.toPx(20), SizeUtils.toPx(10), SizeUtils.toPx(160), 0);
        contentView.setLayoutParams(contentParams);
        // The id must be set here, because the comment and action button rules call
        // contentView.getId() later. If they read it before this line they would get View.NO_ID
        // and lose their BELOW anchor.
        contentView.setId(View.generateViewId());
        contentView.setText("消息内容 2小时前");
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(26));
        contentView.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
        contentView.setLineSpacing(SizeUtils.toPx(4), 1.0f);

        // 初始化封面图片 - 位于右侧
        coverView = new ImageView(context);
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
                SizeUtils.toPx(96), SizeUtils.toPx(96));
        coverParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        coverParams.addRule(RelativeLayout.ALIGN_TOP, avatarId);
        coverParams.setMargins(0, 0, SizeUtils.toPx(30), 0);
        coverView.setLayoutParams(coverParams);
        // Until a caller sets another image, the cover shows this rounded placeholder drawable.
        coverView.setImageResource(R.drawable.bg_image_rounded);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The transparent background exists only to give the view a rounded outline with radius 12
        // that setClipToOutline can clip the image to.
        GradientDrawable coverBg = new GradientDrawable();
        coverBg.setShape(GradientDrawable.RECTANGLE);
        coverBg.setCornerRadius(SizeUtils.toPx(12));
        coverBg.setColor(Color.TRANSPARENT);
        coverView.setBackground(coverBg);
        coverView.setClipToOutline(true);
        coverView.setVisibility(View.GONE); // 默认隐藏

        // 初始化封面覆盖层（侧边布局）- 位于封面上
        coverOverlay = new View(context);
        // The overlay has the same size, right alignment, top anchor and margins as the cover, so
        // the two occupy exactly the same box. Because it is added after the cover, it draws on
        // top.
        int overlayId = View.generateViewId();
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
                SizeUtils.toPx(96), SizeUtils.toPx(96));
        overlayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        overlayParams.addRule(RelativeLayout.ALIGN_TOP, avatarId);
        overlayParams.setMargins(0, 0, SizeUtils.toPx(30), 0);
        coverOverlay.setLayoutParams(overlayParams);
        coverOverlay.setId(overlayId);
        coverOverlay.setVisibility(View.GONE); // 默认隐藏

        GradientDrawable overlayBg = new GradientDrawable();
        overlayBg.setShape(GradientDrawable.RECTANGLE);
        overlayBg.setCornerRadius(SizeUtils.toPx(12));
        overlayBg.setColor(context.getResources().getColor(R.color.label_background));
        coverOverlay.setBackground(overlayBg);

        // 初始化侧边文本标签 - 位于覆盖层上
        sideTextView = new TextView(context);
        RelativeLayout.LayoutParams sideTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning all four edges to the overlay makes the text fill the overlay's 96 by 96 box.
        // Gravity CENTER then places it in the middle.
        sideTextParams.addRule(RelativeLayout.ALIGN_TOP, overlayId);
        sideTextParams.addRule(RelativeLayout.ALIGN_LEFT, overlayId);
        sideTextParams.addRule(RelativeLayout.ALIGN_RIGHT, overlayId);
        sideTextParams.addRule(RelativeLayout.ALIGN_BOTTOM, overlayId);
        // Horizontal margins of 8 on each side leave a 96 − 16 = 80 wide text area, which wraps to
        // at most two lines before ending with an ellipsis.
        sideTextParams.setMargins(SizeUtils.toPx(8), 0, SizeUtils.toPx(8), 0);
        sideTextView.setLayoutParams(sideTextParams);
        sideTextView.setText("右侧文本");
        sideTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(20));
        sideTextView.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
        sideTextView.setGravity(Gravity.CENTER);
        sideTextView.setMaxLines(2);
        sideTextView.setEllipsize(TextUtils.TruncateAt.END);

        // 初始化关注按钮图标
        followIcon = new ImageView(context);
        RelativeLayout.LayoutParams followParams = new RelativeLayout.LayoutParams(
                SizeUtils.toPx(144), SizeUtils.toPx(58));
        // The follow icon has no vertical anchor to another view. It sits 50 below the container's
        // top and 30 from its right edge, in the same column as the cover.
        followParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        followParams.setMargins(0, SizeUtils.toPx(50), SizeUtils.toPx(30), 0);
        followIcon.setLayoutParams(followParams);
        followIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        followIcon.setVisibility(View.GONE);

        // 初始化评论内容文本 - 位于内容文本下方
        commentView = new TextView(context);
        RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, SizeUtils.toPx(38));
        // Both the comment and the action button are placed BELOW the content text and RIGHT_OF
        // the avatar. They differ only in top margin (8 against 16) and right margin.
        commentParams.addRule(RelativeLayout.BELOW, contentView.getId());
        commentParams.addRule(RelativeLayout.RIGHT_OF, avatarId);
        // The same right margin of 160 as the content text keeps the one-line comment clear of the
        // cover column.
        commentParams.setMargins(SizeUtils.toPx(20), SizeUtils.toPx(8), SizeUtils.toPx(160), 0);
        commentView.setLayoutParams(commentParams);
        commentView.setId(View.generateViewId());
        commentView.setText("评论内容");
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(26));
        commentView.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        commentView.setMaxLines(1);
        commentView.setEllipsize(TextUtils.TruncateAt.END);
        commentView.setVisibility(View.GONE); // 默认隐藏

        // 初始化行动按钮 - 与评论内容同级（都在 contentView 下面）
        actionButton = new TextView(context);
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, SizeUtils.toPx(58));
        actionParams.addRule(RelativeLayout.BELOW, contentView.getId());
        actionParams.addRule(RelativeLayout.RIGHT_OF, avatarId);
        // The action button has no right margin, so it is limited only by its own padding and the
        // width of the container.
        actionParams.setMargins(SizeUtils.toPx(20), SizeUtils.toPx(16), 0, 0);
        actionButton.setLayoutParams(actionParams);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(24));
        actionButton.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        // Uses the system "sans-serif-medium" family at normal style to get a medium weight
        // without requesting bold.
        actionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setMaxLines(1);
        actionButton.setEllipsize(TextUtils.TruncateAt.END);
        actionButton.setPadding(SizeUtils.toPx(22), 0, SizeUtils.toPx(22), 0);
        // With the font's extra top and bottom padding removed, Gravity CENTER centres the glyphs
        // within the fixed height of 58.
        actionButton.setIncludeFontPadding(false);

        GradientDrawable actionBg = new GradientDrawable();
        actionBg.setShape(GradientDrawable.RECTANGLE);
        // A radius of 29 is half the button's height of 58, so the ends are fully rounded like a
        // capsule.
        actionBg.setCornerRadius(SizeUtils.toPx(29));
        actionBg.setColor(context.getResources().getColor(R.color.label_background));
        actionButton.setBackground(actionBg);
        actionButton.setVisibility(View.GONE); // 默认隐藏

        // 初始化评论分隔线（用于"我的评论"）
        commentDivider = new View(context);
        int dividerId = View.generateViewId();
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                SizeUtils.toPx(4), SizeUtils.toPx(26));
        // Only a horizontal rule is set, so the divider's vertical place comes from the
        // container's top unless the params are changed later.
        dividerParams.addRule(RelativeLayout.RIGHT_OF, avatarId);
        dividerParams.setMargins(SizeUtils.toPx(20), 0, 0, 0);
        commentDivider.setLayoutParams(dividerParams);
        commentDivider.setId(dividerId);
        commentDivider.setBackgroundColor(context.getResources().getColor(R.color.separate_line));
        commentDivider.setVisibility(View.GONE); // 默认隐藏

        // 初始化"我的评论"文本视图
        ownCommentView = new TextView(context);
        RelativeLayout.LayoutParams ownCommentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, SizeUtils.toPx(38));
        // The quote text hangs from the divider bar's top and to its right, so it moves whenever
        // the bar moves.
        ownCommentParams.addRule(RelativeLayout.ALIGN_TOP, dividerId);
        ownCommentParams.addRule(RelativeLayout.RIGHT_OF, dividerId);
        // The text is 38 high and the bar is 26 high. A top margin of −6 equals (26 − 38) / 2,
        // which centres the text on the bar.
        ownCommentParams.setMargins(SizeUtils.toPx(8), SizeUtils.toPx(-6), SizeUtils.toPx(160), 0);
        ownCommentView.setLayoutParams(ownCommentParams);
        ownCommentView.setText("自己的评论");
        ownCommentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(26));
        ownCommentView.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
        ownCommentView.setMaxLines(1);
        ownCommentView.setEllipsize(TextUtils.TruncateAt.END);
        ownCommentView.setVisibility(View.GONE); // 默认隐藏

        // 初始化底部分隔线
        bottomDivider = new View(context);
        LinearLayout.LayoutParams bottomDividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.toPx(1));
        // In toPx units the divider starts 170 from the left, past the avatar column that ends at
        // 126, and stops 30 from the right. showBottomDivider re-applies these same margins.
        bottomDividerParams.setMargins(SizeUtils.toPx(170), SizeUtils.toPx(34), SizeUtils.toPx(30), 0);
        bottomDivider.setLayoutParams(bottomDividerParams);
        bottomDivider.setBackgroundColor(context.getResources().getColor(R.color.separate_line));

        // 保存布局参数供后续使用
        commentDividerParams = (RelativeLayout.LayoutParams) commentDivider.getLayoutParams();
        // Copies only the width and height from the divider's params. Rules and margins are set
        // again by hand, because a new LayoutParams starts with no rules.
        ownDividerParams = new RelativeLayout.LayoutParams(
                commentDividerParams.width, commentDividerParams.height);
        ownDividerParams.addRule(RelativeLayout.RIGHT_OF, avatarId);
        ownDividerParams.setMargins(SizeUtils.toPx(20), 0, 0, 0);

        // 将所有视图添加到内容容器
        contentContainer.addView(avatarView);
        contentContainer.addView(nameView);
        contentContainer.addView(authorBadge);
        contentContainer.addView(coverView);
        contentContainer.addView(coverOverlay);
        contentContainer.addView(sideTextView);
        contentContainer.addView(followIcon);
        contentContainer.addView(contentView);
        contentContainer.addView(commentView);
        contentContainer.addView(actionButton);
        contentContainer.addView(commentDivider);
        contentContainer.addView(ownCommentView);

        // 将内容容器添加到根布局
        rootLayout.addView(contentContainer);
        // In the vertical root the divider comes after the content container, so it always ends
        // the row.
        rootLayout.addView(bottomDivider);

        // 设置点击事件监听器
        // 整个项目的点击
        this.itemView.setOnClickListener(new MultiPageClickListener(this, 7));
        
        // 头像点击
        avatarView.setOnClickListener(new DispatchingClickListener(this, 4));
        
        // 用户名点击
        nameView.setOnClickListener(new RoutingClickListener(this, 10));
        
        // 作者标签点击
        authorBadge.setOnClickListener(new com.meituan.android.yoda.fragment.face.FaceActionClickListener(this, 12));
        
        // 封面图片点击
        coverView.setOnClickListener(new ActionClickListener4(this, 10));
        
        // 封面覆盖层点击
        coverOverlay.setOnClickListener(new ActionClickListener4(this, 10));
        
        // 关注图标点击
        followIcon.setOnClickListener(new FaceClickListener(this, 8));
        
        // 操作按钮点击
        actionButton.setOnClickListener(new com.meituan.android.yoda.fragment.face.ActionViewClickListener(this, 6));
    }

    /**
     * 绑定关注图标
     *
     * @param item 消息项数据
     */
    public final void updateFollowIcon(MessageItemDTO item) {
        // 仅消息类型为2时显示关注图标
        if (item.messageType.intValue() != 2) {
            // Only type 2 shows the icon. For every other type the icon is hidden and its old
            // image is left unchanged.
            followIcon.setVisibility(View.GONE);
            return;
        }
        // A null status hides the icon instead of unboxing null in the switch below. item.userInfo
        // itself must be non-null here.
        if (item.userInfo.followStatus == null) {
            followIcon.setVisibility(View.GONE);
            return;
        }

        // The icon is made visible before the switch, so a status outside 0 to 3 shows whatever
        // image the icon already had.
        followIcon.setVisibility(View.VISIBLE);

        // 根据关注状态显示不同图标
        switch (item.userInfo.followStatus) {
            case 0: // 未关注
                followIcon.setImageResource(R.drawable.guest_nav_guanzhu);
                break;
            case 1: // 已关注
                followIcon.setImageResource(R.drawable.guest_nav_yi_guanzhu);
                break;
            case 2: // 关注了你
                followIcon.setImageResource(R.drawable.guest_nav_huizhu);
                break;
            case 3: // 互相关注
                followIcon.setImageResource(R.drawable.guest_nav_hu_xiang_guanzhu);
                break;
        }
    }

    /**
     * 绑定作者徽章 - 显示作者标签（胶囊徽章）
     * 优先级：官方账号 > 作者鸭 > 你的关注 / 互相关注 > 其他（隐藏）
     *
     * @param item 消息项数据
     */
    public final void bindBadge(MessageItemDTO item) {
        // The REWARD check runs first, so a reward message gets the official label even if
        // isAuthor is true or a follow status is set.
        if (item.messageType.intValue() == MessageType.REWARD.getValue()) {
            // 显示"官方账号"标签
            authorBadge.setText("官方账号");
            // setBadgeWidth both shows the badge and writes this width into its layout params, so
            // the text and width are set together in each branch.
            setBadgeWidth(SizeUtils.toPx(110));
        } else if (item.messageType.intValue() == 2
                || item.messageType.intValue() == 9
                || item.messageType.intValue() == 5) {
            // 这些消息类型不显示徽章
            setBadgeWidth(0);
        } else if (item.isAuthor != null && item.isAuthor) {
            // 作者鸭标签
            authorBadge.setText("作者鸭");
            // The author label is narrower (86 against 110), so setBadgeWidth must run for it as
            // well, to replace any width left from an earlier bind.
            setBadgeWidth(SizeUtils.toPx(86));
        } else if (item.userInfo.followStatus != null) {
            // This branch is reached only when the type is not REWARD, 2, 9 or 5 and isAuthor is
            // null or false. Here only statuses 1 and 3 show a badge. For example, status 3 gives
            // "互相关注" at a width of 110.
            switch (item.userInfo.followStatus) {
                case 0: // 未关注
                    // Width 0 makes setBadgeWidth hide the badge and leave its previous width and
                    // text unchanged.
                    setBadgeWidth(0);
                    break;
                case 1: // 已关注
                    authorBadge.setText("你的关注");
                    setBadgeWidth(SizeUtils.toPx(110));
                    break;
                case 2: // 关注了你
                    setBadgeWidth(0);
                    break;
                case 3: // 互相关注
                    authorBadge.setText("互相关注");
                    setBadgeWidth(SizeUtils.toPx(110));
                    break;
                default:
                    setBadgeWidth(0);
                    break;
            }
        } else {
            // A null follow status hides the badge, the same result as status 0 or 2.
            setBadgeWidth(0);
        }
    }

    /**
     * 隐藏所有额外元素（评论、按钮、分隔线等）
     */
    public final void hideExtras() {
        // The quote bar is hidden here together with its text, which matches the rule
        // updateExtraContentLayout keeps.
        commentView.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        commentDivider.setVisibility(View.GONE);
        ownCommentView.setVisibility(View.GONE);
        // 恢复底部分隔线布局
        showBottomDivider();
    }

    /**
     * 设置作者徽章宽度
     *
     * @param width 宽度值（0表示隐藏）
     */
    public final void setBadgeWidth(int width) {
        // Zero is only a hide signal. The stored width is not changed, so the badge reappears at
        // its old width until a non-zero value arrives. Any non-zero value, including
        // RelativeLayout's negative MATCH_PARENT or WRAP_CONTENT constants, is written as the
        // width.
        if (width == 0) {
            authorBadge.setVisibility(View.GONE);
        } else {
            authorBadge.setVisibility(View.VISIBLE);
            // The existing params object is changed in place. Passing it back through
            // setLayoutParams makes the badge request a new layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) authorBadge.getLayoutParams();
            params.width = width;
            authorBadge.setLayoutParams(params);
        }
    }

    /**
     * Called after the comment, reward and quoted own comment have been shown or hidden for the
     * bound message: the quote's divider bar follows the quoted text, and the bottom divider is
     * placed again below whatever is visible.
     */
    public final void updateExtraContentLayout() {
        // The bar copies all three states of the quote text: VISIBLE, INVISIBLE or GONE.
        commentDivider.setVisibility(ownCommentView.getVisibility());
        showBottomDivider();
    }

    /**
     * 显示底部分隔线并恢复其边距
     */
    public final void showBottomDivider() {
        // The params are the LinearLayout.LayoutParams set in the constructor, because the divider
        // is a direct child of the root LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomDivider.getLayoutParams();
        // These constants match the constructor's, so any margin change made to the divider
        // elsewhere is overwritten whenever hideExtras or updateExtraContentLayout runs.
        params.setMargins(SizeUtils.toPx(170), SizeUtils.toPx(34), SizeUtils.toPx(30), 0);
        bottomDivider.setLayoutParams(params);
        bottomDivider.setVisibility(View.VISIBLE);
    }
}
