/*
 * Builds the header item of a profile list entirely in code: a transparent FrameLayout holds a
 * vertical content column and, on top of it, a large level badge anchored at the bottom-right
 * corner. The column stacks an avatar with a name line, a badge-and-tag row and an IP/ID row, then
 * a stats row with three counters and an edit-or-follow button, a signature line and a wrapping
 * row of preference chips. The constructor creates every view once, keeps references in public
 * fields, fills in placeholder text and hides the optional pieces. bindUser later fills those
 * views from a UserInfoDTO, calls bindStats and then updateFollowVisibility, and finally adds a
 * layout-change listener; updateFollowState restyles the single follow-state button for a numeric
 * status. isSelf and host are read while binding, so they only take effect if they are set before
 * bindUser runs.
 */
package com.fenrevik.aiyum.page.me;

import static com.fenrevik.aiyum.foundation.ui.TextStyleUtil.applyDigitalFont;
import static com.fenrevik.aiyum.foundation.ui.TextStyleUtil.applyTextStyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.data.UserPreferenceDTO;
import com.fenrevik.aiyum.data.UserTagDTO;
import com.fenrevik.aiyum.feature.ShapeDrawables;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 自定义个人大屏视图，用于RecyclerView的头部
 */
public final class ProfileViewHolder extends RecyclerView.ViewHolder {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Kept so that bindUser and updateFollowState can resolve colors, start Picasso loads and
     * create chips and TagViews after construction.
     */
    public Context context;
    public ImageView avatarView;
    public TextView nameView;
    /**
     * Number TextView at child index 0 of followButton; bindStats writes the followed count here.
     */
    public TextView followingCountView;
    /**
     * Number TextView at child index 0 of fansButton; bindStats writes the follower count here.
     */
    public TextView followerCountView;
    /**
     * Number TextView at child index 0 of reviewButton; bindStats writes the POI total description
     * here, or "0".
     */
    public TextView poiCountView;
    public TextView idView;
    public TextView ipView;
    public ImageView qrCodeView;

    /**
     * Emptied and rebuilt on every bindUser, so its children always describe only the most
     * recently bound user.
     */
    public FlexboxLayout preferencesLayout;
    public TextView signatureView;

    /**
     * Lives in the badge row to the right of epicureBadge; bindUser clears it, refills it with
     * TagViews and hides it when the tag list is null or empty.
     */
    public LinearLayout tagsContainer;
    /**
     * Refers to the same LinearLayout as the badge row; bindUser hides it when neither
     * epicureBadge nor tagsContainer is visible, so an empty row takes no vertical space.
     */
    public LinearLayout badgeContainer;
    public LinearLayout followButton;      // 直接存储View引用，方便后续查找
    public LinearLayout fansButton;        // 直接存储View引用，方便后续查找
    public LinearLayout reviewButton;      // 直接存储View引用，方便后续查找
    /**
     * bindUser creates a new MeLayoutChangeListener for this holder and adds it to itemView at the
     * end of every call.
     */
    public MeLayoutChangeListener layoutListener;
    /**
     * Treated as a MeFragment: updateFollowVisibility casts it to read userInfo.followStatus, and
     * the statistics reports pass it as their first argument.
     */
    public MePageHost host;
    public ImageView certificationBadge;
    public ImageView epicureBadge;
    /**
     * Fixed 178 by 58 column holding editProfileView and followStateView; updateFollowVisibility
     * keeps exactly one of the two visible.
     */
    public LinearLayout actionContainer;
    public TextView editProfileView;
    public TextView followStateView;
    /**
     * When true, updateFollowVisibility shows the follow-state button instead of the edit button,
     * bindUser adds no add-preference chip, and no level report is sent.
     */
    public boolean isSelf;
    /** When true, taps on the profile's taste-test entry are ignored; false unless a page sets it. */
    public boolean clickDisabled;

    /**
     * Added straight to the outer FrameLayout rather than to the content column, so it can overlap
     * the content and reach past the item's edges.
     */
    public ImageView levelBadge;

    /**
     * 用于创建个人大屏视图
     *
     * @param context 上下文
     */
    public ProfileViewHolder(Context context) {
        // The ViewHolder's itemView is this new FrameLayout; the later cast of itemView to
        // FrameLayout is only valid because of it.
        super(new FrameLayout(context));

        // 设置当前ViewHolder的布局参数和背景
        this.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.itemView.setBackgroundColor(0x00000000);  // 设置透明背景
        this.context = context;

        // 主视图容器，我们将其强制转换为FrameLayout，方便后续添加视图
        FrameLayout mainContainer = (FrameLayout) itemView;

        // 创建内容容器
        LinearLayout contentContainer = new LinearLayout(context);  // 明确指定为LinearLayout
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int statusBarHeight = SystemBarUtils.getStatusBarHeight(context);
        // Pushes the content below the system status bar: the measured status bar height plus
        // SizeUtils.toPx(144) of extra space above the avatar area.
        logoParams.topMargin = statusBarHeight + SizeUtils.toPx(144);
        logoParams.leftMargin = SizeUtils.toPx(36);
        logoParams.rightMargin = SizeUtils.toPx(36);
        contentContainer.setLayoutParams(logoParams);
        contentContainer.setOrientation(LinearLayout.VERTICAL);  // 设置为垂直排列
        contentContainer.setBackgroundColor(Color.TRANSPARENT); // 设置透明背景
        // The content column is added first, so every view added to mainContainer afterwards, such
        // as levelBadge, is drawn on top of it.
        mainContainer.addView(contentContainer);

        levelBadge = new ImageView(context);
        FrameLayout.LayoutParams levelBadgeParams = new FrameLayout.LayoutParams(
                SizeUtils.toPx(310), SizeUtils.toPx(310)
        );
        levelBadgeParams.gravity = Gravity.END | Gravity.BOTTOM;  // 右下对齐
        // The right margin is -(38 + 8) = -46 units and the bottom margin is -170, so the 310-unit
        // square hangs past the right edge by 46 units and past the bottom edge by 170 units.
        levelBadgeParams.rightMargin = SizeUtils.toPx(-38 - 8 );
        levelBadgeParams.bottomMargin = SizeUtils.toPx(-170);
        levelBadge.setLayoutParams(levelBadgeParams);
        levelBadge.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Stays hidden until bindUser receives a non-empty personalLevel.tierIcon.
        levelBadge.setVisibility(View.GONE);
        levelBadge.setClickable(true);
        mainContainer.addView(levelBadge);

        // 创建水平容器（头像和右侧信息）
        LinearLayout horizontalContainer = new LinearLayout(context);
        LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        horizontalParams.topMargin = SizeUtils.toPx(34); // 头像区域距离顶部的间距
        horizontalContainer.setLayoutParams(horizontalParams);
        horizontalContainer.setOrientation(LinearLayout.HORIZONTAL); // 水平排列
        horizontalContainer.setGravity(Gravity.CENTER_VERTICAL);
        // 创建圆形头像容器
        FrameLayout avatarContainer = new FrameLayout(context);
        avatarContainer.setId(View.generateViewId());

        // 设置头像容器尺寸：154x154，直径
        LinearLayout.LayoutParams avatarContainerParams = new LinearLayout.LayoutParams(
                SizeUtils.toPx(154), SizeUtils.toPx(154)
        );
        avatarContainer.setLayoutParams(avatarContainerParams);

        // 创建半透明背景形状
        GradientDrawable bgShape = new GradientDrawable();
        // An oval translucent background combined with the 1-unit padding set below leaves a
        // 1-unit translucent ring around the white-backed avatar; clipToOutline clips the content
        // to that oval.
        bgShape.setShape(GradientDrawable.OVAL);
        bgShape.setColor(context.getColor(R.color.white_70_transparent));
        avatarContainer.setBackground(bgShape);
        avatarContainer.setClipToOutline(true);

        // 设置1的内边距
        int padding1Dp = SizeUtils.toPx(1);
        avatarContainer.setPadding(padding1Dp, padding1Dp, padding1Dp, padding1Dp);

        // 创建头像视图
        avatarView = new ImageView(context);
        avatarView.setId(View.generateViewId());
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        avatarView.setLayoutParams(avatarParams);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 设置默认头像
        avatarView.setImageResource(R.drawable.default_avatar);

        // 设置白色头像背景
        GradientDrawable avatarBgShape = new GradientDrawable();
        // The white oval backs transparent avatar images, and its outline with clipToOutline crops
        // the square CENTER_CROP picture to a circle.
        avatarBgShape.setShape(GradientDrawable.OVAL);
        avatarBgShape.setColor(Color.WHITE);
        avatarView.setBackground(avatarBgShape);
        avatarView.setClipToOutline(true);

        avatarContainer.addView(avatarView);

        // 创建右侧信息容器
        LinearLayout infoContainer = new LinearLayout(context);
        // Width 0 with weight 1 gives the info column all the width left after the 154-unit avatar
        // and the 30-unit left margin.
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
        );
        infoParams.leftMargin = SizeUtils.toPx(30);
        infoContainer.setLayoutParams(infoParams);
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        infoContainer.setGravity(Gravity.CENTER_VERTICAL);


        // 第一行：用户名和认证徽章
        LinearLayout nameLayout = new LinearLayout(context);
        nameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        nameLayout.setOrientation(LinearLayout.HORIZONTAL);
        nameLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 用户名
        nameView = new TextView(context);
        nameView.setId(View.generateViewId());
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        nameView.setLayoutParams(nameParams);
        nameView.setText("用户名");
        applyTextStyle(nameView, 38, 600);
        nameView.setTextColor(Color.WHITE);
        nameView.setTypeface(null, Typeface.BOLD);
        // One line ending in an ellipsis keeps a long name from wrapping and from pushing the
        // certification badge out of the row.
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameLayout.addView(nameView);

        // 认证徽章
        certificationBadge = new ImageView(context);
        certificationBadge.setId(View.generateViewId());
        LinearLayout.LayoutParams certificationParams = new LinearLayout.LayoutParams(
                SizeUtils.toPx(30), SizeUtils.toPx(30)
        );
        certificationParams.leftMargin = SizeUtils.toPx(10);
        certificationBadge.setLayoutParams(certificationParams);
        certificationBadge.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Shown only when bindUser sees a "pgc" identity together with a non-empty certification
        // URL.
        certificationBadge.setVisibility(View.GONE);
        nameLayout.addView(certificationBadge);

        infoContainer.addView(nameLayout);


        // 第二行：徽章和标签
        LinearLayout badgeRow = new LinearLayout(context);
        LinearLayout.LayoutParams badgeRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        badgeRowParams.topMargin = SizeUtils.toPx(10);
        badgeRow.setLayoutParams(badgeRowParams);
        badgeRow.setOrientation(LinearLayout.HORIZONTAL);
        badgeRow.setGravity(Gravity.CENTER_VERTICAL);

        // 美食家徽章
        epicureBadge = new ImageView(context);
        epicureBadge.setId(View.generateViewId());
        SizeUtils.toPx(36);
        LinearLayout.LayoutParams epicureParams = new LinearLayout.LayoutParams(
                SizeUtils.toPx(117), SizeUtils.toPx(40)
        );

        epicureBadge.setLayoutParams(epicureParams);
        epicureBadge.setScaleType(ImageView.ScaleType.FIT_CENTER);
        epicureBadge.setImageResource(R.drawable.self_page_epicure_badge);
        // Hidden until bindUser sees an "epic" identity type.
        epicureBadge.setVisibility(View.GONE);
        badgeRow.addView(epicureBadge);

        // 标签容器
        tagsContainer = new LinearLayout(context);
        tagsContainer.setId(View.generateViewId());
        // Width 0 with weight 1 makes the tags fill whatever the badge row has left after the
        // 117-unit epicure badge; the height is fixed at 36 units.
        LinearLayout.LayoutParams tagsParams = new LinearLayout.LayoutParams(
                0, SizeUtils.toPx(36), 1.0f // 占据剩余空间
        );
        // bindUser overwrites this margin on every bind with tags: 10 when the epicure badge
        // shows, otherwise 0.
        tagsParams.leftMargin = SizeUtils.toPx(10); // epicureBadge 和 tagsContainer 之间的间距
        tagsContainer.setLayoutParams(tagsParams);
        tagsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tagsContainer.setGravity(Gravity.CENTER_VERTICAL);
        tagsContainer.setVisibility(View.GONE);
        badgeRow.addView(tagsContainer);

        // 将 badgeRow 添加到 infoContainer
        infoContainer.addView(badgeRow);
        this.badgeContainer = badgeRow;

        // 第三行：IP、ID和二维码图标
        LinearLayout idRow = new LinearLayout(context);
        LinearLayout.LayoutParams idRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        idRowParams.topMargin = SizeUtils.toPx(12);
        idRow.setLayoutParams(idRowParams);
        idRow.setOrientation(LinearLayout.HORIZONTAL);

        // IP属地
        ipView = new TextView(context);
        ipView.setId(View.generateViewId());
        ipView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        ipView.setText("IP属地");
        applyTextStyle(ipView, 24, 400);
        ipView.setTextColor(context.getColor(R.color.white_70_transparent));
        // Hidden until bindUser has a non-empty IP; the ID view's left margin depends on whether
        // this view is visible.
        ipView.setVisibility(View.GONE);
        idRow.addView(ipView);

        // 用户ID
        idView = new TextView(context);
        idView.setId(View.generateViewId());
        LinearLayout.LayoutParams idParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Starts at 0; bindUser sets it to 20 when the IP text is shown, which opens a gap between
        // the two texts.
        idParams.leftMargin = SizeUtils.toPx(0);
        idView.setLayoutParams(idParams);
        idView.setText("ID: 123456");
        applyTextStyle(idView, 24, 400);
        idView.setTextColor(context.getColor(R.color.white_70_transparent));
        idRow.addView(idView);

        // 二维码图标
        qrCodeView = new ImageView(context);
        qrCodeView.setId(View.generateViewId());
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(
                SizeUtils.toPx(20), SizeUtils.toPx(20)
        );
        qrParams.leftMargin = SizeUtils.toPx(12);
        qrParams.gravity = Gravity.CENTER_VERTICAL;
        qrCodeView.setLayoutParams(qrParams);
        qrCodeView.setImageResource(R.drawable.meerweima);
        // The QR icon is a bundled drawable; bindUser only toggles its visibility from qrCodeUrl
        // and never loads that URL.
        idRow.addView(qrCodeView);

        // 将 idRow 添加到 infoContainer
        infoContainer.addView(idRow);

        // 将 infoContainer 添加到 horizontalContainer
        horizontalContainer.addView(avatarContainer);
        horizontalContainer.addView(infoContainer);

        // 将 horizontalContainer 添加到 contentContainer
        contentContainer.addView(horizontalContainer);


        // 操作按钮行 (关注、跟屁鸭、好评与想去、编辑资料)
        LinearLayout actionRow = new LinearLayout(context);
        LinearLayout.LayoutParams actionRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        actionRowParams.setMargins(SizeUtils.toPx(20), SizeUtils.toPx(40), SizeUtils.toPx(0), SizeUtils.toPx(0));
        actionRow.setLayoutParams(actionRowParams);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setGravity(Gravity.CENTER_VERTICAL);

        // 统计区域：关注、跟屁鸭、好评与想去
        LinearLayout statsLayout = new LinearLayout(context);
        statsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        statsLayout.setOrientation(LinearLayout.HORIZONTAL);
        statsLayout.setGravity(Gravity.CENTER_VERTICAL); // 统计数据垂直居中

        // 关注
        followButton = createStatItem(context, "关注");
        followButton.setId(View.generateViewId());
        statsLayout.addView(followButton);

        // 跟屁鸭
        fansButton = createStatItem(context, "跟屁鸭");
        fansButton.setId(View.generateViewId());
        statsLayout.addView(fansButton);

        // 好评与想去
        reviewButton = createStatItem(context, "好评与想去");
        reviewButton.setId(View.generateViewId());
        statsLayout.addView(reviewButton);

        statsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  // 控件紧凑排列代替权重分配
        actionRow.addView(statsLayout);

        // 占位，把操作按钮推到右侧
        View spacer = new View(context);
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        spacer.setLayoutParams(spacerParams);
        actionRow.addView(spacer);

        // 编辑资料与关注按钮容器
        actionContainer = new LinearLayout(context);
        actionContainer.setId(View.generateViewId());
        // Both buttons are 58 units tall to match this container; the edit button fills it and the
        // 150-wide follow button is centered inside it.
        LinearLayout.LayoutParams actionContainerParams = new LinearLayout.LayoutParams(
                SizeUtils.toPx(178), SizeUtils.toPx(58)
        );
        actionContainer.setLayoutParams(actionContainerParams);
        actionContainer.setOrientation(LinearLayout.VERTICAL);

        // 编辑资料
        editProfileView = new TextView(context);
        editProfileView.setId(View.generateViewId());
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        editProfileView.setLayoutParams(editParams);
        editProfileView.setText("编辑资料");
        applyTextStyle(editProfileView, 26, 500);
        editProfileView.setTextColor(context.getColorStateList(R.color.white));

        editProfileView.setGravity(Gravity.CENTER);

        GradientDrawable editBg = new GradientDrawable();
        editBg.setShape(GradientDrawable.RECTANGLE);
        editBg.setColor(context.getColor(R.color.white_10_transparent));
        editBg.setStroke(SizeUtils.toPx(1), context.getResources().getColor(R.color.white_70_transparent));
        // A radius of 29, half of the 58-unit height, gives the button fully rounded pill ends;
        // updateFollowState uses the same radius.
        editBg.setCornerRadius(SizeUtils.toPx(29));
        editProfileView.setBackground(editBg);

        // 关注状态
        followStateView = new TextView(context);
        followStateView.setId(View.generateViewId());
        LinearLayout.LayoutParams followStateParams = new LinearLayout.LayoutParams(
                SizeUtils.toPx(150), SizeUtils.toPx(58)
        );
        followStateParams.gravity = Gravity.CENTER;
        followStateView.setLayoutParams(followStateParams);
        applyTextStyle(followStateView, 26, 500);
        followStateView.setGravity(Gravity.CENTER);
        followStateView.setClickable(true);

        GradientDrawable followBg = new GradientDrawable();
        followBg.setShape(GradientDrawable.RECTANGLE);
        followBg.setColor(context.getResources().getColor(R.color.primary_text));
        followBg.setStroke(SizeUtils.toPx(1), context.getResources().getColor(R.color.primary_text));
        followBg.setCornerRadius(SizeUtils.toPx(29));
        followStateView.setBackground(followBg);
        // This initial styling matches status 0 in updateFollowState, so the button looks right
        // even before any status has been applied.
        followStateView.setTextColor(context.getColor(R.color.brand_highlight));

        actionContainer.addView(editProfileView);
        actionContainer.addView(followStateView);

        // 默认显示编辑资料按钮
        editProfileView.setVisibility(View.VISIBLE);
        followStateView.setVisibility(View.GONE);

        actionRow.addView(actionContainer);

        // 将操作按钮行添加到最外层容器
        contentContainer.addView(actionRow);

        // 查找并设置文本视图
        followingCountView = (TextView) ((LinearLayout) followButton).getChildAt(0);
        followerCountView = (TextView) ((LinearLayout) fansButton).getChildAt(0);
        poiCountView = (TextView) ((LinearLayout) reviewButton).getChildAt(0);

        // -----------------------------
        // 个人签名（默认隐藏）
        // -----------------------------
        signatureView = new TextView(context);
        signatureView.setId(View.generateViewId());
        LinearLayout.LayoutParams signatureParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,    // width: match_parent
                ViewGroup.LayoutParams.WRAP_CONTENT   // height: wrap_content
        );
        signatureParams.topMargin = SizeUtils.toPx(30);
        signatureParams.rightMargin = SizeUtils.toPx(126);
        signatureView.setLayoutParams(signatureParams);
        applyTextStyle(signatureView, 24, 400);
        signatureView.setTextColor(context.getColor(R.color.white));
        signatureView.setMaxLines(5);
        signatureView.setEllipsize(TextUtils.TruncateAt.END);
        // Measured after applyTextStyle, so the line height reflects the style's text size.
        float lineHeight = signatureView.getLineHeight();
        // Half the gap between a 38-unit target and the natural line height becomes the extra
        // spacing; for example, with toPx(38) = 114 px and a line height of 84 px the extra
        // spacing is (114 - 84) / 2 = 15 px.
        float lineSpacingExtra = (float) (SizeUtils.toPx(38) - lineHeight) / 2;
        signatureView.setLineSpacing(lineSpacingExtra, 1.0f);
        // bindUser makes the signature visible on every bind, using a placeholder when the
        // signature is empty.
        signatureView.setVisibility(View.GONE);
        contentContainer.addView(signatureView);


        // 偏好标签
        preferencesLayout = new FlexboxLayout(context);
        preferencesLayout.setId(View.generateViewId());
        LinearLayout.LayoutParams flexboxParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        flexboxParams.topMargin = SizeUtils.toPx(20);
        // The right margin of 168 keeps chips away from the area where levelBadge overlaps the
        // content.
        flexboxParams.rightMargin = SizeUtils.toPx(168);
        // 44 is the spacing used when there are no chips; bindUser lowers it to 28 once the layout
        // has any child.
        flexboxParams.bottomMargin = SizeUtils.toPx(44);
        preferencesLayout.setLayoutParams(flexboxParams);

        preferencesLayout.setFlexDirection(FlexDirection.ROW); // 默认是row
        // Wrapping lets chips move to new lines instead of being clipped on one row.
        preferencesLayout.setFlexWrap(FlexWrap.WRAP); // 开启自动换行
        preferencesLayout.setAlignItems(AlignItems.CENTER);

        contentContainer.addView(preferencesLayout); // Add preferences layout
    }

    /**
     * Builds one vertical counter column: a bold number TextView starting at "0" at index 0, then
     * the label at index 1. Every label gets a 50-unit right margin except the exact string
     * "好评与想去", the last counter in the row, so that no trailing space is left after it; any other
     * label text, including near matches, gets the margin.
     */
    public static LinearLayout createStatItem(Context context, String label) {
        LinearLayout statItem = new LinearLayout(context);
        statItem.setId(View.generateViewId());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        
        if (!"好评与想去".equals(label)) {
            param.rightMargin = SizeUtils.toPx(50);
        }
        statItem.setLayoutParams(param);
        
        statItem.setOrientation(LinearLayout.VERTICAL);
        statItem.setGravity(Gravity.CENTER);
        // 数字视图
        TextView numberView = new TextView(context);
        numberView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        numberView.setText("0");
        // Numbers use the digital font helper, while the label below uses the regular text style
        // at a lighter weight.
        applyDigitalFont(numberView, 30, 700); // 数字字体
        numberView.setTextColor(context.getResources().getColor(android.R.color.white));
        numberView.setTypeface(null, Typeface.BOLD);
        statItem.addView(numberView); // 添加数字视图到子项的垂直布局容器

        // 标签视图
        TextView labelView = new TextView(context);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // 8 units of space between a counter's number and its label.
        labelParams.topMargin = SizeUtils.toPx(8); // 设置数字和标签的间距
        labelView.setLayoutParams(labelParams);
        labelView.setText(label); // 设置标签文字
        applyTextStyle(labelView, 22, 300); // 正文字体
        labelView.setTextColor(context.getResources().getColor(R.color.white_70_transparent));  // 设置标签文字的颜色
        statItem.addView(labelView); // 添加标签视图到子项的垂直布局容器
        return statItem;
    }

    /**
     * Shows the follow-state button and hides the edit button when isSelf is true, and does the
     * reverse otherwise. In the isSelf case it applies the status from the host's
     * userInfo.followStatus, using 0 when that is null. When host or userInfo is null the button
     * is shown but keeps its previous styling.
     */
    public final void updateFollowVisibility() {
        if (isSelf) {
            if (editProfileView != null) editProfileView.setVisibility(View.GONE);
            if (followStateView != null) {
                followStateView.setVisibility(View.VISIBLE);
                // host is cast to MeFragment without a type check, so the cast succeeds only when
                // the host really is one.
                if (host != null && ((MeFragment) host).userInfo != null) {
                    Integer status = ((MeFragment) host).userInfo.followStatus;
                    updateFollowState(status != null ? status : 0);
                }
            }
        } else {
            if (editProfileView != null) editProfileView.setVisibility(View.VISIBLE);
            if (followStateView != null) followStateView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new pill background on each call (ShapeDrawables.createShape(0) with radius 29) and
     * sets text, text color, fill and stroke for the status. Statuses 0 and 2 share the dark fill
     * with highlighted text, and 1 and 3 share the translucent fill with a 70% white stroke and
     * white text. Any other value shows the status 0 label, but with primary_text for both the
     * text and the fill.
     */
    public final void updateFollowState(int status) {
        if (followStateView == null) return;

        GradientDrawable background = ShapeDrawables.createShape(0);
        background.setCornerRadius(SizeUtils.toPx(29));

        switch (status) {
            case 0:  // 未关注
                followStateView.setText("关注");
                followStateView.setTextColor(context.getColor(R.color.brand_highlight));
                background.setColor(context.getResources().getColor(R.color.primary_text));
                background.setStroke(SizeUtils.toPx(1), context.getResources().getColor(R.color.primary_text));
                break;
            case 1:  // 已关注
                followStateView.setText("已关注");
                followStateView.setTextColor(Color.WHITE);
                background.setColor(context.getColor(R.color.white_10_transparent));
                background.setStroke(SizeUtils.toPx(1), context.getResources().getColor(R.color.white_70_transparent));
                break;
            case 2:  // 回关
                followStateView.setText("回关");
                followStateView.setTextColor(context.getColor(R.color.brand_highlight));
                background.setColor(context.getResources().getColor(R.color.primary_text));
                background.setStroke(SizeUtils.toPx(1), context.getResources().getColor(R.color.primary_text));
                break;
            case 3:  // 互相关注
                followStateView.setText("互相关注");
                followStateView.setTextColor(Color.WHITE);
                background.setColor(context.getColor(R.color.white_10_transparent));
                background.setStroke(SizeUtils.toPx(1), context.getResources().getColor(R.color.white_70_transparent));
                break;
            default:
                followStateView.setText("关注");
                followStateView.setTextColor(context.getColor(R.color.primary_text));
                background.setColor(context.getResources().getColor(R.color.primary_text));
                background.setStroke(SizeUtils.toPx(1), context.getResources().getColor(R.color.primary_text));
                break;
        }

        // The background is replaced instead of mutated, so no earlier styling carries over
        // between calls.
        followStateView.setBackground(background);
    }



    /**
     * 绑定统计数据
     */
    public final void bindStats(UserInfoDTO user) {
        if (user == null) return;

        if (followingCountView != null) {
            followingCountView.setText(String.valueOf(user.followedCount));
        }

        if (followerCountView != null) {
            followerCountView.setText(String.valueOf(user.followerCount));
        }

        if (poiCountView != null) {
            // 使用 totalCountDesc 字段显示数量
            if (user.profilePoiStat != null && user.profilePoiStat.totalCountDesc != null) {
                // totalCountDesc is shown exactly as the server sends it, already formatted, while
                // the other two counters are converted with String.valueOf.
                poiCountView.setText(user.profilePoiStat.totalCountDesc);
            } else {
                poiCountView.setText("0");
            }
        }
        // Sent whenever profilePoiStat exists, even when totalCountDesc is null and "0" is shown;
        // host is cast to MeFragment and an empty parameter map is passed.
        if (user.profilePoiStat != null) {
            // 曝光上报
            // b_yum_phy82g0q_mv
            StatisticsReporter.reportClick((MeFragment) host, "b_yum_phy82g0q_mv", new HashMap<>());
        }



    }

    /**
     * 绑定个人视图的信息
     */
    public final void bindUser(UserInfoDTO user) {
        if (user == null) return; // 如果用户对象为空，直接返回
        // 绑定用户头像
        if (!TextUtils.isEmpty(user.avatarUrl)) {
            RequestCreator avatarRequest = Picasso.with(context).load(user.avatarUrl);
            avatarRequest.e = R.drawable.default_avatar;
            avatarRequest.f_3 = R.drawable.default_avatar;
            avatarRequest.into(avatarView);
        } else {
            // 如果没有头像URL，则显示默认头像
            avatarView.setImageResource(R.drawable.default_avatar);
        }
        // 绑定用户名
        if (!TextUtils.isEmpty(user.name)) {
            nameView.setText(user.name);
        }
        // Both long-click listeners are replaced on each bind and get this holder and the current
        // user.
        nameView.setOnLongClickListener(new CopyNicknameListener(this, user));
        // 绑定用户ID
        if (!TextUtils.isEmpty(user.yumUserOpenId)) {
            // The ID text is written again further down without this emptiness check, so that
            // later write decides what is finally shown.
            idView.setText(new StringBuilder("ID: ").append(user.yumUserOpenId).toString()); // 设置用户ID文本
        }
        // 绑定ID长按复制功能
        idView.setOnLongClickListener(new CopyOpenIdLongClickListener(this, user));
        // 绑定签名
        if (signatureView != null) {
            String sig = user.signature;
            boolean hasSignature = !TextUtils.isEmpty(sig);
            // The signature becomes visible on every bind; an empty signature shows the
            // placeholder "说点什么吧.." in the secondary color instead.
            signatureView.setVisibility(View.VISIBLE);
            signatureView.setText(hasSignature ? sig : "说点什么吧..");
            // 刷新样式确保生效
            signatureView.setTextColor(context.getColor(hasSignature ? R.color.white : R.color.secondary_text));
        }
        // 绑定偏好
        if (preferencesLayout != null) {
            // Clearing first stops repeated binds from stacking duplicate chips.
            preferencesLayout.removeAllViews();
            List<UserPreferenceDTO> prefs = user.userPreferences;
            boolean hasPrefs = false;
            // Shared by the preference chips and the add chip so they all use the same 20% white
            // fill.
            int chipColor = context.getColor(R.color.white_20_transparent);  // 使用20%透明度白色作为标签背景

            if (prefs != null && !prefs.isEmpty()) {
                for (int i = 0; i < prefs.size(); i++) {
                    UserPreferenceDTO pref = prefs.get(i);
                    // Null entries and empty tag names are skipped, so hasPrefs becomes true only
                    // when at least one chip is actually added.
                    if (pref != null && !TextUtils.isEmpty(pref.tagName)) {
                        TextView chip = new TextView(context);
                        chip.setText(pref.tagName);
                        applyTextStyle(chip, 20, 300);
                        chip.setTextColor(context.getColor(R.color.white));
                        chip.setPadding(SizeUtils.toPx(14), SizeUtils.toPx(6),
                                SizeUtils.toPx(14), SizeUtils.toPx(6));

                        GradientDrawable shapeDrawable = new GradientDrawable();
                        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
                        shapeDrawable.setColor(chipColor);
                        shapeDrawable.setCornerRadius(SizeUtils.toPx(20));
                        chip.setBackground(shapeDrawable);

                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.rightMargin = SizeUtils.toPx(10);
                        params.bottomMargin = SizeUtils.toPx(16);
                        chip.setLayoutParams(params);
                        preferencesLayout.addView(chip);
                        hasPrefs = true;
                    }
                }
            }

            // 只有不是自己时才显示添加按钮
            if (!isSelf) {
                // 有标签时为圆形加号；无标签时为文字加号长条
                View chip;
                if (hasPrefs) {
                    // Case 1: 有标签 -> 显示圆形加号按钮
                    ImageView iconChip = new ImageView(context);
                    chip = iconChip;
                    iconChip.setImageResource(R.drawable.add_symbol);
                    
                    // 染白图标
                    Drawable iconDrawable = iconChip.getDrawable();
                    if (iconDrawable != null) {
                        // mutate() gives this drawable its own state, so the white tint does not
                        // change other users of the same add_symbol resource.
                        iconDrawable.mutate().setTint(Color.WHITE);
                    }
                    // 圆形加号：居中适配，适当内边距
                    iconChip.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    int chipPaddingV = SizeUtils.toPx(15);
                    iconChip.setPadding(chipPaddingV, chipPaddingV, chipPaddingV, chipPaddingV);
                } else {
                    // Case 2: 无标签 -> 显示长条文字按钮
                    TextView textChip = new TextView(context);
                    chip = textChip;
                    textChip.setText("你的口味标签");
                    applyTextStyle(textChip, 20, 300);
                    textChip.setTextColor(context.getColor(R.color.white));
                    
                    Drawable addIcon = context.getDrawable(R.drawable.add_symbol);
                    if (addIcon != null) {
                        addIcon = addIcon.mutate();
                        addIcon.setTint(Color.WHITE);
                        // setCompoundDrawables draws the drawable at its current bounds, so the
                        // bounds are set explicitly to 12 by 12 units here.
                        addIcon.setBounds(0, 0, SizeUtils.toPx(12), SizeUtils.toPx(12));
                        textChip.setCompoundDrawables(null, null, addIcon, null);
                        textChip.setCompoundDrawablePadding(SizeUtils.toPx(10));
                    }
                    int chipPaddingH = SizeUtils.toPx(14);
                    int chipPaddingV = SizeUtils.toPx(6);
                    textChip.setPadding(chipPaddingH, chipPaddingV, chipPaddingH, chipPaddingV);
                }
                
                // 统一样式
                GradientDrawable addBg = new GradientDrawable();
                addBg.setShape(GradientDrawable.RECTANGLE);
                addBg.setColor(chipColor);
                addBg.setCornerRadius(SizeUtils.toPx(20));
                chip.setBackground(addBg);

                FlexboxLayout.LayoutParams addParams;
                if (hasPrefs) {
                    int plusSize = SizeUtils.toPx(40);
                    addParams = new FlexboxLayout.LayoutParams(plusSize, plusSize);
                } else {
                    addParams = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                
                // The left margin applies only when chips come before the add chip; since each
                // preference chip also has a 10-unit right margin, the gap becomes 10 + 10 = 20
                // units.
                if (preferencesLayout.getChildCount() > 0) {
                    addParams.leftMargin = SizeUtils.toPx(10);
                }
                addParams.bottomMargin = SizeUtils.toPx(16);
                chip.setLayoutParams(addParams);
                preferencesLayout.addView(chip);
                // The click listener gets this holder, the preference list as received (possibly
                // null or empty) and the constant 6.
                chip.setOnClickListener(new com.meituan.android.yoda.fragment.TaggedClickListener(this, prefs, 6));
            }

            // 有子视图时调小偏好标签布局的底部间距
            if (preferencesLayout.getChildCount() > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) preferencesLayout.getLayoutParams();
                lp.bottomMargin = SizeUtils.toPx(28); // 调小，向上靠拢
                preferencesLayout.setLayoutParams(lp);
            }
        }
        // 绑定PGC认证标签
        if ("pgc".equalsIgnoreCase(user.identityType) && !TextUtils.isEmpty(user.certificationUrl)) {
            certificationBadge.setVisibility(View.VISIBLE);
            RequestCreator certificationRequest = Picasso.with(context).load(user.certificationUrl);
            certificationRequest.e = R.drawable.img_placeholder;
            certificationRequest.f_3 = R.drawable.img_placeholder;
            certificationRequest.into(certificationBadge);
        } else {
            certificationBadge.setVisibility(View.GONE);
        }
        // 绑定美食家徽章 (它和标签共用一个容器)
        boolean isBpgc = "epic".equalsIgnoreCase(user.identityType);
        epicureBadge.setVisibility(isBpgc ? View.VISIBLE : View.GONE);
        if (isBpgc && host instanceof MeFragment && !TextUtils.isEmpty(user.yumUserId)) {
            // 曝光上报：美食家徽章
            // b_yum_kpkmnw1u_mv
            HashMap<String, Object> epicureParams = new HashMap<>();
            epicureParams.put("user_id", user.yumUserId);
            StatisticsReporter.reportClick((MeFragment) host, "b_yum_kpkmnw1u_mv", epicureParams);
        }


        // 绑定用户标签 (TagView)
        List<UserTagDTO> tags = user.userTags; // 获取标签列表
        // Tags are removed before the null check, so a user without tags never shows the previous
        // user's tags.
        tagsContainer.removeAllViews(); // 清空之前的标签
        if (tags != null && !tags.isEmpty()) {
            tagsContainer.setVisibility(View.VISIBLE);

            // 设置标签容器边距，显示美食家徽章时与其保持间距
            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) tagsContainer.getLayoutParams();
            // Overrides the constructor's margin: 10 units next to a visible epicure badge, 0 when
            // the tags start the row on their own.
            if (isBpgc) {
                containerParams.leftMargin = SizeUtils.toPx(10);
            } else {
                containerParams.leftMargin = 0;
            }
            tagsContainer.setLayoutParams(containerParams);

            for (int i = 0; i < tags.size(); i++) { // 遍历标签列表
                UserTagDTO item = tags.get(i);
                // Entries that are null or have an empty tag are skipped. The container stays
                // visible even if every entry is skipped, which also keeps the badge row visible
                // below.
                if (item != null && !TextUtils.isEmpty(item.tag)) {
                    TagView tagView = new TagView(context); // 创建标签视图容器
                    tagView.bind(context.getColor(android.R.color.white), item.tagImage, item.tag); // 绑定标签数据
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The margin follows the index in the source list, so if the first entry is
                    // skipped the first tag that is added still gets the 10-unit left margin.
                    if (i > 0) { // 除第一个外，其他标签添加左边距
                        lp.leftMargin = SizeUtils.toPx(10);
                    }
                    tagView.setLayoutParams(lp); // 设置标签布局参数
                    tagsContainer.addView(tagView); // 添加到容器中
                }
            }
        } else {
            tagsContainer.setVisibility(View.GONE); // 如果没有标签，隐藏标签容器
        }

        // Decided from the two children's visibility set just above, so this step has to run after
        // both of them are bound.
        boolean showBadge = epicureBadge.getVisibility() == View.VISIBLE || tagsContainer.getVisibility() == View.VISIBLE; // 判断是否显示徽章区域
        badgeContainer.setVisibility(showBadge ? View.VISIBLE : View.GONE);

        // 无论是自己还是其他用户，都显示IP和ID
        boolean hasIp = !TextUtils.isEmpty(user.ip);
        boolean hasId = !TextUtils.isEmpty(user.yumUserOpenId);

        // 1) IP地点展示
        if (hasIp) {
            // The prefix uses a full-width colon, "IP：".
            ipView.setText(String.format("IP：%s", user.ip));
            ipView.setVisibility(View.VISIBLE);
            ipView.setTextColor(context.getColor(R.color.white_70_transparent));
        } else {
            ipView.setText("");
            ipView.setVisibility(View.GONE);
        }

        // 2) ID展示
        idView.setText(String.format("ID: %s",  user.yumUserOpenId));
        idView.setTextColor(context.getColor(R.color.white_70_transparent));
        idView.setVisibility(View.VISIBLE);
        idView.setLetterSpacing(0.041666668f);
        LinearLayout.LayoutParams idParams = (LinearLayout.LayoutParams) idView.getLayoutParams();
        // 20 units separate the ID from a visible IP; without an IP the ID starts flush left.
        idParams.leftMargin = hasIp ? SizeUtils.toPx(20) : 0;
        idView.setLayoutParams(idParams);

        // 控制二维码图标显示
        if (!TextUtils.isEmpty(user.qrCodeUrl)) {
            qrCodeView.setVisibility(View.VISIBLE);
        } else {
            qrCodeView.setVisibility(View.GONE);
        }

        // 处理等级徽章显示和点击事件
        if (levelBadge != null) {
            // 使用 levelBadge ImageView 展示后端返回的 tierIcon
            if (user.personalLevel != null && !TextUtils.isEmpty(user.personalLevel.tierIcon)) {
                // The tier icon is loaded from the server URL; when personalLevel or tierIcon is
                // missing, the badge is hidden instead.
                Picasso.with(context).load(user.personalLevel.tierIcon).into(levelBadge);
                levelBadge.setVisibility(View.VISIBLE);
                levelBadge.setClickable(!isSelf);
                // The listener gets this holder, the user and the constant 1.
                levelBadge.setOnClickListener(new com.meituan.android.yoda.fragment.face.MixedClickListener(this, user, 1));
            } else {
                levelBadge.setVisibility(View.GONE);
            }
        }

        // 曝光上报：等级
        // b_yum_nibk2yi9_mv
        if (!isSelf && user.personalLevel != null && user.personalLevel.currentTier != null && host instanceof MeFragment) {
            HashMap<String, Object> levelParams = new HashMap<>();
            levelParams.put("severity_level", String.valueOf(user.personalLevel.currentTier));
            StatisticsReporter.reportClick((MeFragment) host, "b_yum_nibk2yi9_mv", levelParams);
        }

        // 绑定用户统计数据
        bindStats(user);

        // 根据isSelf字段切换按钮显隐
        updateFollowVisibility();

        // 设置布局监听器
        layoutListener = new MeLayoutChangeListener(this);
        // A new listener object is created and added to itemView on every bindUser call.
        itemView.addOnLayoutChangeListener(layoutListener);
    }

}
