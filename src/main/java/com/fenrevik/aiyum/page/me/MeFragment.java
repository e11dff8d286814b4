/*
 * Builds the profile page, for the signed-in user or for another user, entirely in code. A
 * background image sits under a SwipeRefreshLayout whose single RecyclerView is driven by
 * MeMainAdapter, with the compact header, action bar, spinner and floating button stacked above
 * it. Guest mode holds whenever guestUserId is non-empty, and it picks two tabs (POI, feed)
 * instead of four (POI, wishlist, feed, album) in the nested TabController, plus different request
 * parameters. refreshData fetches user info, albums, the selected tab's first page and, for the
 * owner, draft info in parallel, then hands the joined results to ProfileLoadConsumer.
 * onCreateView must run before onViewCreated, because the latter uses the tabController and
 * refreshLayout created there.
 */
package com.fenrevik.aiyum.page.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.FilterPopup;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.data.AlbumCardDTO;
import com.fenrevik.aiyum.data.AuthorInfoDTO;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.PoiListFrameDTO;
import com.fenrevik.aiyum.data.PoiListItemDTO;
import com.fenrevik.aiyum.data.ProfileVisitedPoiCityDTO;
import com.fenrevik.aiyum.data.FollowStatusType;
import com.fenrevik.aiyum.data.ProfilePoiStatDTO;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.data.WishlistFrameDTO;
import com.fenrevik.aiyum.data.WishlistItemDTO;
import com.fenrevik.aiyum.feature.ReddotManager;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.feature.note.NoteSource;
import com.fenrevik.aiyum.feature.note.PublishTaskDraft;
import com.fenrevik.aiyum.feature.share.ShareManager;
import com.fenrevik.aiyum.feature.share.ShareParams;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.foundation.network.PagedResponse;
import com.fenrevik.aiyum.foundation.network.PagedResponseX;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.foundation.ui.OverflowWidthFrameLayout;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;
import com.fenrevik.aiyum.operation.FollowToggleTask;
import com.fenrevik.aiyum.page.comment.model.ResultBiConsumer;
import com.fenrevik.aiyum.page.locationselection.UserInfoConsumer;
import com.fenrevik.aiyum.page.personpage.GuestPageActivity;
import com.fenrevik.aiyum.page.personpage.MePageActivity;
import com.fenrevik.aiyum.page.publish.NotePublishActivity;
import com.fenrevik.aiyum.page.setting.SettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import java.lang.ref.WeakReference;

/**
 * 个人主页Fragment（本人/游客） - 显示用户信息和各Tab内容
 */
public class MeFragment extends Fragment implements MePageHost, ReddotManager.UnreadCountListener, View.OnClickListener , StatisticsPage{
    
    private static final String TAG = "MeFragment";
    
    /** 默认Tab位置 */
    public static final int DEFAULT_TAB = 0;

    /**
     * Returns a future that YumNetworkService.callBackWithFuture completes when the request ends.
     * A null or empty guestUserId requests the signed-in user's albums with no parameters.
     * Otherwise the guest endpoint gets a single guestUserId parameter. The future holds no
     * reference to any fragment, so refreshData and onResume consume it through
     * WeakReference-holding consumers.
     */
    public static CompletableFuture<List<AlbumCardDTO>> fetchAlbumList(/*Nullable*/ String guestUserId) {
        CompletableFuture<List<AlbumCardDTO>> future = new CompletableFuture<>();
        MeService service = YumNetworkService.create(MeService.class);
        Call<List<AlbumCardDTO>> call;
        // TextUtils.isEmpty treats null and "" alike, so both select the signed-in user's own
        // album list.
        if (TextUtils.isEmpty(guestUserId)) {
            call = service.getAlbumList();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("guestUserId", guestUserId);
            call = service.getGuestAlbumList(params);
        }
        call.enqueue(YumNetworkService.callBackWithFuture(future));
        return future;
    }

    // ==================== 成员变量 ====================
    
    // 用户信息
    public UserInfoDTO userInfo;
    public List<AlbumCardDTO> albumCards;
    public AuthorInfoDTO authorInfo;
    /**
     * Read in onCreateView to decide whether headerLayout and bottomActionBar start visible, so it
     * must be set before the view is created. Later it also gates avatar binding, header alpha and
     * the scroll offset used by scrollToTabAnchor.
     */
    public boolean useCompactHeader = false;    // 是否使用紧凑Header模式
    /**
     * Called at the very end of bindUserInfo, after every view has been bound, and only when a
     * non-null userInfo was passed.
     */
    public UserInfoLoadedListener userInfoCallback;  // 通知外部用户信息已加载

    // 红点管理
    public ReddotManager reddotManager;

    // 游客模式相关
    public String guestUserId;                   // 游客模式的User ID
    public ImageView unlockIcon;                 // 解锁图标

    /**
     * Created through ReddotManager.createBadgeView and refreshed in onUnreadCountChanged. It
     * stays null when onCreateView took the no-context path.
     */
    public TextView messageBadge;
    public ImageView messageIcon;
    public ImageView settingIcon;
    public OverflowWidthFrameLayout messageButton;              // 消息按钮容器
    public FrameLayout settingButton;           // 设置按钮容器
    /**
     * Each action button stacks a white icon under a black one at alpha 0. Both fill the same
     * FrameLayout, so raising the black icon's alpha crossfades from white to black without any
     * layout change.
     */
    public ImageView messageIconSelected;       // 消息按钮点击图标
    public ImageView settingIconSelected;       // 设置按钮点击图标
    public FrameLayout scanButton;              // 扫码按钮容器
    public ImageView scanIcon;                  // 扫码图标
    public ImageView scanIconSelected;          // 扫码按钮点击图标
    public FrameLayout shareButton;             // 分享按钮容器
    public ImageView shareIcon;                 // 分享图标
    public ImageView shareIconSelected;         // 分享按钮点击图标

    // 右下角浮动按钮
    public FrameLayout floatingButton;
    
    // UI 组件
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public FilterPopup loadingOverlay;

    // ==================== 筛选相关变量 ====================
    public int selectedTab = DEFAULT_TAB;    // 当前选中的Tab
    public long lastLoadTime = 0;               // 上次加载时间

    // 所属城市
    public Integer cityId;                     // 当前所属城市ID
    /**
     * cityId and cityName are read by TabController's constructor through applyCityFilter and
     * putCityParam. Only a positive cityId has any effect, and the name is applied only together
     * with such an id.
     */
    public String cityName;                    // 当前所属城市名称
    public ImageView avatarView;
    public ImageView backgroundImage;
    public ProgressBar loadingView;
    public LinearLayout headerLayout;

    /**
     * dismissOverlay only calls dismissAll while this is true. resetOverlayState clears this flag
     * and overlayDismissed, then restores the list's bottom padding.
     */
    public boolean overlayShown = false;
    public boolean overlayDismissed = false;
    /** 记录刷新任务，刷新前取消上一次 */
    public @Nullable CompletableFuture<Void> loadTask = null;
    /**
     * While false, selectTab only resets the adapters and the tab indicator without reloading, and
     * onResume skips refreshing the owner's user info.
     */
    public boolean isInitialized = false;

    /**
     * updateFloatingButtonVisibility does nothing until this is true, so the floating button stays
     * GONE as set in onCreateView.
     */
    public boolean isHeaderReady = false; // 头部是否已就绪

    public LinearLayout bottomActionBar;        // 操作栏（设置、消息、扫码、分享）
    /**
     * Honoured only outside the guest-without-POIs case, which hides the button whatever this flag
     * says.
     */
    public boolean isFloatingHidden = false;    // 浮动按钮是否被手动隐藏

    /**
     * -1 means no base padding has been saved. updateBottomPadding saves it once, and
     * restoreBottomPadding writes it back and returns the field to -1.
     */
    public int basePaddingBottom = -1;

    /** 主RecyclerView适配器（管理Header+Tab锚点+当前内容） */
    /*Nullable*/ public MeMainAdapter mainAdapter;

    /** 上次加载的totalCount */
    public int lastTotalCount = -1;

    /** Tab控制器（管理所有Tab的数据加载） */
    public TabController tabController;
    
    // ==================== 数据类定义 ====================
    
    /**
     * Tab信息类 - 关联适配器和请求管理器
     */
    public static final class TabInfo {
        /**
         * Each tab pairs its adapter with the PagedRequestManager that pages its requests. Both
         * are final, so a tab keeps the same pair for the controller's lifetime.
         */
        public final LoadMoreAdapter<?> adapter;
        public final PagedRequestManager requestManager;

        public TabInfo(/*Nullable*/ LoadMoreAdapter adapter, /*Nullable*/ PagedRequestManager requestManager) {
            this.adapter = adapter;
            this.requestManager = requestManager;
        }
        
        /**
         * 根据适配器类型更新数据
         * @param newItems 新数据
         * @param isFirstPage 是否为第一页
         */
        @SuppressWarnings("unchecked")
        public void updateData(/*Nullable*/ List<?> newItems, boolean isFirstPage) {
            // Picks the adapter's concrete type and casts the list to that type's item class. The
            // casts are unchecked, so a list of the wrong element type is only caught later, when
            // items are read. A null list falls through to the log branch and leaves the adapter
            // unchanged.
            LoadMoreAdapter<?> adapter = this.adapter;
            if (adapter instanceof MePoiAdapter && newItems != null) {
                ((MePoiAdapter) adapter).updateItems((List<PoiListItemDTO>) newItems, isFirstPage );
            } else if (adapter instanceof MeFeedAdapter && newItems != null) {
                ((MeFeedAdapter) adapter).updateItems((List<FeedInfoDTO>) newItems, isFirstPage );
            } else if (adapter instanceof WishlistAdapter && newItems != null) {
                ((WishlistAdapter) adapter).updateItems((List<WishlistItemDTO>) newItems, isFirstPage );
            } else if (adapter instanceof AlbumAdapter && newItems != null) {
                ((AlbumAdapter) adapter).updateItems((List<AlbumCardDTO>) newItems, isFirstPage );
            } else {
                // Reached for a null list or for an adapter of any other type; no adapter data is
                // touched.
                LogHelper.log(TAG, "TabInfo.updateAdapterData: 没有匹配的adapter类型或数据为空");
            }
        }
    }

    /**
     * Supplies custom statistics fields. Guest mode reports the viewed user's id and otherwise the
     * signed-in id, producing {"custom": {"user_id": id}}. With a null or empty id, such as on a
     * signed-out owner page, it returns null and adds no custom block.
     */
    @Nullable
    @Override
    public Map<String, Object> getValLab(){
        // 确定 user_id
        String userIdForVal = isGuestMode() ? guestUserId : AccountManager.INSTANCE.getUserId();

        // 构建数据
        if (!TextUtils.isEmpty(userIdForVal)) {
            HashMap dataMap = new HashMap<>();
            dataMap.put("user_id", userIdForVal);
            
            // 构造最终结构
            HashMap<String, Object> valLab = new HashMap<>();
            valLab.put("custom", dataMap);
            return valLab;
        }

        // 有必要参数才上报
        return null;
    }

    // ==================== 红点管理器回调 ====================
    
    @Override
    public void onUnreadCountChanged(int totalCount) {
        // Invoked by ReddotManager once onViewCreated registers this fragment as a listener;
        // onDestroy unregisters it.
        LogHelper.log("MeFragment", "MeFragment 收到红点未读数更新: " + totalCount);
        
        // 更新消息按钮的红点显示
        ReddotManager.updateBadge(messageBadge, totalCount);
        
        // 触发消息按钮宽度重新计算
        if (messageButton != null) {
            // The badge text can change width, so the message container is measured again to fit
            // it.
            messageButton.requestLayout();
        }
        
        LogHelper.log("MeFragment", "更新消息按钮红点未读数: " + totalCount);
    }

    // ==================== Fragment生命周期 ====================
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, 
                           @Nullable ViewGroup container, 
                           @Nullable Bundle savedInstanceState) {
        // 创建根布局
        Context context = getContext();
        // With no context, a bare View is returned and none of the view fields are built, which is
        // why later methods null-check them. tabController and reddotManager are still created on
        // both paths.
        View rootView;
        if (context == null) {
            rootView = new View(getActivity());
        } else {
            SafeRestoreFrameLayout rootLayout = new SafeRestoreFrameLayout(context);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ));
            rootLayout.setBackgroundColor(context.getColor(android.R.color.white)); // 白色背景，作为最底层
            rootLayout.setClipChildren(false);
            rootLayout.setClipToPadding(false);

            // SwipeRefreshLayout作为RecyclerView的父容器
            refreshLayout = new SwipeRefreshLayout(context);
            // generateUniqueId never returns the value of R.id.me_main_recycler_view, so only the
            // RecyclerView carries that fixed id.
            refreshLayout.setId(generateUniqueId()); // 生成唯一ID，避免与固定ID冲突
            refreshLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ));
            // Hidden until setLoadingVisible(false) swaps the spinner out and this list in.
            refreshLayout.setVisibility(View.GONE); // 初始隐藏，等待数据加载完成后显示
            refreshLayout.setClipChildren(false);
            refreshLayout.setClipToPadding(false);

            // 创建RecyclerView（主列表），合并Header和内容区
            recyclerView = new RecyclerView(context);
            recyclerView.setId(R.id.me_main_recycler_view); // 使用固定ID
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ));
            recyclerView.setClipChildren(false); // 允许子视图超出RecyclerView边界
            recyclerView.setClipToPadding(false); // 允许内容延伸到padding区域

            // 设置垂直布局管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            // 创建统一的MeMainAdapter并设置
            mainAdapter = new MeMainAdapter(context, this);
            recyclerView.setAdapter(mainAdapter);

            // 设置列表滚动监听器
            recyclerView.addOnScrollListener(new MePageScrollListener(this));

            refreshLayout.addView(recyclerView);
            
            // ==================== 层级结构（从底部到顶部） ====================
            // 1. rootLayout：        FrameLayout容器（match_parent）
            // 2. backgroundLayer：   FrameLayout背景层（match_parent x wrap_content，包含背景图片）
            // 3. refreshLayout:      SwipeRefreshLayout包住RecyclerView
            // 4. headerLayout:       LinearLayout头部布局（头像）
            // 5. bottomActionBar:    LinearLayout操作栏（设置、消息、扫码、分享）
            // 6. loadingView:        加载进度条
            // 7. floatingButton:     FrameLayout浮动按钮（右下方，显示unlock图标）
            // ===============================================
            
            // 第一步：创建backgroundLayer作为容器（FrameLayout）
            FrameLayout backgroundLayer = new FrameLayout(context);
            backgroundLayer.setId(generateUniqueId());
            backgroundLayer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ));
            SystemBarUtils.getStatusBarHeight(context);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // 目标高度：按750x750等比缩放到屏幕宽度
            int targetHeight = (int) (screenWidth * 750f / 750f);

            // 第二步：创建backgroundImage并添加到backgroundLayer
            backgroundImage = new ImageView(context);
            backgroundImage.setId(generateUniqueId());
            
            // The height equals the screen width because of the 750/750 ratio, giving a square
            // image. For example, a 1080 px wide screen yields a 1080 × 1080 px background,
            // centre-cropped.
            FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    targetHeight
            );
            backgroundParams.topMargin = 0;  // 从顶部开始，覆盖刘海区域
            backgroundImage.setLayoutParams(backgroundParams);
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 初始背景不可见
            backgroundImage.setVisibility(View.GONE);
            backgroundLayer.addView(backgroundImage);
            
            // 第三步：将backgroundLayer和refreshLayout都添加到rootLayout作为兄弟元素
            rootLayout.addView(backgroundLayer);  // 先添加背景层（Z轴底层）
            // FrameLayout draws later children on top, so this order keeps the background under
            // the transparent list, and the header, action bar, spinner and floating button added
            // afterwards draw above both.
            rootLayout.addView(refreshLayout);    // 再添加主内容层（Z轴上层）
            
            // 设置refreshLayout背景为透明，让backgroundLayer露出来
            refreshLayout.setBackgroundColor(Color.TRANSPARENT);

            // 创建头部布局：LinearLayout -> Avatar
            headerLayout = new LinearLayout(context);
            headerLayout.setId(generateUniqueId());
            headerLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,           // 填充屏幕宽度
                FrameLayout.LayoutParams.WRAP_CONTENT            // 高度包裹内容
            ));

            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
            headerLayout.setGravity(android.view.Gravity.CENTER); // 居中对齐

            // 设置背景为白色
            headerLayout.setBackgroundColor(Color.WHITE);
            // Top padding is the status bar height plus 28dp, so the avatar clears the status bar.
            // For example, a 24dp status bar gives 52dp above the avatar row.
            int statusBarHeight11 = SystemBarUtils.getStatusBarHeight(context);
            int topPadding = statusBarHeight11 + SizeUtils.dpToPx(28); // 状态栏高度 + 28
            headerLayout.setPadding(SizeUtils.dpToPx(0), topPadding, SizeUtils.dpToPx(0), SizeUtils.dpToPx(6));

            // 1. 头像ImageView
            avatarView = new ImageView(context);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
                SizeUtils.dpToPx(60),
                SizeUtils.dpToPx(60)
            );
            avatarParams.setMargins(SizeUtils.dpToPx(8), SizeUtils.dpToPx(8), SizeUtils.dpToPx(8), SizeUtils.dpToPx(8));
            avatarParams.gravity = android.view.Gravity.CENTER; // 居中对齐
            avatarView.setLayoutParams(avatarParams);
            // Clipping to the outline of the oval background makes any loaded avatar image appear
            // as a circle.
            avatarView.setClipToOutline(true);
            // 创建圆形头像背景
            GradientDrawable avatarBackground = new GradientDrawable();
            avatarBackground.setShape(GradientDrawable.OVAL); // 设置为椭圆形（圆形）
            avatarBackground.setColor(Color.WHITE); // 背景色为白色
            avatarView.setBackground(avatarBackground);

            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 居中裁剪
            // 设置默认头像占位图
            avatarView.setImageResource(R.drawable.default_avatar);
            headerLayout.addView(avatarView);

            rootLayout.addView(headerLayout);
            // 紧凑Header模式时显示headerLayout（初始透明），否则隐藏
            if (useCompactHeader) {
                // The header must be VISIBLE for its alpha to matter, so it starts fully
                // transparent and updateHeaderAlpha fades it in as the list scrolls.
                // scrollToTabAnchor also measures it only while it is VISIBLE.
                headerLayout.setVisibility(View.VISIBLE);
                headerLayout.setAlpha(0f);
            } else {
                headerLayout.setVisibility(View.GONE);
            }

            // 创建操作栏 - 包含设置、消息、扫码和分享按钮
            bottomActionBar = new LinearLayout(context);
            bottomActionBar.setId(generateUniqueId());
            FrameLayout.LayoutParams bottomActionParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            );
            bottomActionBar.setLayoutParams(bottomActionParams);
            bottomActionBar.setOrientation(LinearLayout.HORIZONTAL);
            bottomActionBar.setGravity(android.view.Gravity.CENTER_VERTICAL);
            int statusBarHeight2 = SystemBarUtils.getStatusBarHeight(context);

            int paddingHorizontal = SizeUtils.dpToPx(30);
            // Uses the same status bar plus 28dp top padding as headerLayout, so the buttons line
            // up with the compact header's row.
            int topPadding2 = statusBarHeight2 + SizeUtils.dpToPx(28); // 状态栏高度 + 28
            int paddingVertical = SizeUtils.dpToPx(28);
            bottomActionBar.setPadding(paddingHorizontal, topPadding2, paddingHorizontal, paddingVertical);
            bottomActionBar.setBackgroundColor(context.getColor(android.R.color.transparent)); // 透明背景

            // 禁用裁剪，让图片可以超出容器边界
            bottomActionBar.setClipChildren(false);
            bottomActionBar.setClipToPadding(false);
            // 设置按钮 - 左侧，包含图标和点击状态
            settingButton = new FrameLayout(context);
            LinearLayout.LayoutParams settingParams = new LinearLayout.LayoutParams(
                SizeUtils.dpToPx(60),
                SizeUtils.dpToPx(60)
            );
            settingParams.setMargins(SizeUtils.dpToPx(8), SizeUtils.dpToPx(8), SizeUtils.dpToPx(8), SizeUtils.dpToPx(8));
            settingButton.setLayoutParams(settingParams);
            settingButton.setClickable(true);
            settingButton.setOnClickListener(this);
            
            settingIcon = new ImageView(context);
            settingIcon.setId(generateUniqueId());
            settingIcon.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ));
            settingIcon.setImageResource(R.drawable.mesettingwhite); // 默认白色设置图标
            settingButton.addView(settingIcon);

            settingIconSelected = new ImageView(context);
            settingIconSelected.setId(generateUniqueId());
            settingIconSelected.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ));
            settingIconSelected.setImageResource(R.drawable.mesettingblack);
            settingIconSelected.setAlpha(0f); // 初始透明
            settingButton.addView(settingIconSelected);

            bottomActionBar.addView(settingButton);

            // 添加弹性空间，将其余按钮推到右侧
            View spacer = new View(context);
            LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                0,
                SizeUtils.dpToPx(2)
            );
            // With zero width and weight 1, the spacer takes all leftover width, which keeps
            // settings at the left and pushes message, scan and share to the right end.
            spacerParams.weight = 1;
            spacer.setLayoutParams(spacerParams);
            bottomActionBar.addView(spacer);

            // 消息按钮 - 包含图标、点击状态和未读消息红点
            messageButton = new OverflowWidthFrameLayout(context);
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                SizeUtils.dpToPx(60),
                SizeUtils.dpToPx(60)
            );
            messageParams.setMargins(SizeUtils.dpToPx(8), SizeUtils.dpToPx(8), SizeUtils.dpToPx(20), SizeUtils.dpToPx(8));
            messageButton.setLayoutParams(messageParams);
            messageButton.setClickable(true);
            messageButton.setOnClickListener(this);
            messageIcon = new ImageView(context);
            messageIcon.setId(generateUniqueId());
            FrameLayout.LayoutParams messageIconParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            );

            messageIcon.setLayoutParams(messageIconParams);
            messageIcon.setImageResource(R.drawable.memsgwhite); // 默认白色消息图标
            messageButton.addView(messageIcon);

            // 设置点击状态图标（初始透明）
            messageIconSelected = new ImageView(context);
            messageIconSelected.setId(generateUniqueId());
            FrameLayout.LayoutParams messageIconSelectedParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            );
            messageIconSelected.setLayoutParams(messageIconSelectedParams);
            messageIconSelected.setImageResource(R.drawable.memsgblack);
            messageIconSelected.setAlpha(0f); // 初始透明
            messageButton.addView(messageIconSelected);

            // 使用工具类创建红点标记
            messageBadge = ReddotManager.createBadgeView();
            messageBadge.setTag("overflow_width_child");
            // INVISIBLE keeps the badge's layout space, so showing it later does not shift the
            // icons.
            messageBadge.setVisibility(View.INVISIBLE); // 不可见，但保留空间

            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            );
            badgeParams.gravity = android.view.Gravity.TOP | android.view.Gravity.START; // 左上角
            badgeParams.topMargin = SizeUtils.dpToPx(0);
            // Within the 60dp button, a 32dp left offset places the badge's corner over the icon's
            // right half.
            badgeParams.leftMargin = SizeUtils.dpToPx(32);
            messageBadge.setLayoutParams(badgeParams);
            messageButton.addView(messageBadge);
            messageBadge.bringToFront(); // 确保badge显示在最上层

            bottomActionBar.addView(messageButton);

            // 扫码按钮 - 包含图标和点击状态
            scanButton = new FrameLayout(context);
            LinearLayout.LayoutParams scanButtonParams = new LinearLayout.LayoutParams(
                SizeUtils.dpToPx(60),
                SizeUtils.dpToPx(60)
            );
            scanButtonParams.setMargins(SizeUtils.dpToPx(8), SizeUtils.dpToPx(8), SizeUtils.dpToPx(20), SizeUtils.dpToPx(8));
            scanButton.setLayoutParams(scanButtonParams);
            scanButton.setClickable(true);
            scanButton.setOnClickListener(this);

            scanIcon = new ImageView(context);
            scanIcon.setId(generateUniqueId());
            FrameLayout.LayoutParams scanIconParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            );
            scanIcon.setLayoutParams(scanIconParams);
            scanIcon.setImageResource(R.drawable.mescanwhite); // 默认白色扫码icon
            scanButton.addView(scanIcon);

            // 设置点击状态图标（初始透明）
            scanIconSelected = new ImageView(context);
            scanIconSelected.setId(generateUniqueId());
            FrameLayout.LayoutParams scanIconSelectedParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            );
            scanIconSelected.setLayoutParams(scanIconSelectedParams);
            scanIconSelected.setImageResource(R.drawable.mescanblack); // 黑色扫码icon
            scanIconSelected.setAlpha(0f); // 初始透明
            scanButton.addView(scanIconSelected);

            bottomActionBar.addView(scanButton);

            // 分享按钮 - 包含图标和点击状态
            shareButton = new FrameLayout(context);
            LinearLayout.LayoutParams shareButtonParams = new LinearLayout.LayoutParams(
                SizeUtils.dpToPx(60),
                SizeUtils.dpToPx(60)
            );
            shareButtonParams.setMargins(SizeUtils.dpToPx(8), SizeUtils.dpToPx(8), SizeUtils.dpToPx(20), SizeUtils.dpToPx(8));
            shareButton.setLayoutParams(shareButtonParams);
            shareButton.setClickable(true);
            shareButton.setOnClickListener(this);

            shareIcon = new ImageView(context);
            shareIcon.setId(generateUniqueId());
            FrameLayout.LayoutParams shareIconParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            );
            shareIcon.setLayoutParams(shareIconParams);
            shareIcon.setImageResource(R.drawable.selfpagesharewhite); // 默认白色分享icon
            shareButton.addView(shareIcon);

            // 设置点击状态图标（初始透明）
            shareIconSelected = new ImageView(context);
            shareIconSelected.setId(generateUniqueId());
            FrameLayout.LayoutParams shareIconSelectedParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            );
            shareIconSelected.setLayoutParams(shareIconSelectedParams);
            shareIconSelected.setImageResource(R.drawable.selfpageshareblack); // 黑色分享icon
            shareIconSelected.setAlpha(0f); // 初始透明
            shareButton.addView(shareIconSelected);

            // 添加分享按钮和操作栏
            bottomActionBar.addView(shareButton);
            rootLayout.addView(bottomActionBar);
            // 紧凑Header模式时显示操作栏，否则隐藏
            if (!this.useCompactHeader) {
                // The action bar shares useCompactHeader with headerLayout, so both are shown or
                // both are hidden together.
                bottomActionBar.setVisibility(View.GONE);
            } else {
                bottomActionBar.setVisibility(View.VISIBLE);
            }

            // 创建加载视图（初始显示）
            loadingView = new ProgressBar(context);
            loadingView.setId(generateUniqueId());
            FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            );
            loadingParams.gravity = android.view.Gravity.CENTER;
            loadingView.setLayoutParams(loadingParams);
            // Starts visible while refreshLayout is GONE, which is the loading state that
            // setLoadingVisible toggles.
            loadingView.setVisibility(View.VISIBLE);
            rootLayout.addView(loadingView);

            // 创建浮动按钮（固定悬浮在页面右下方）
            floatingButton = new FrameLayout(context);
            floatingButton.setId(generateUniqueId());
            
            FrameLayout.LayoutParams floatingParams = new FrameLayout.LayoutParams(
                SizeUtils.dpToPx(96),  // 宽度
                SizeUtils.dpToPx(96)   // 高度
            );
            floatingParams.gravity = android.view.Gravity.END | android.view.Gravity.BOTTOM;
            // A 96dp square pinned 30dp from the right and bottom edges of the root layout.
            floatingParams.setMargins(0, 0, SizeUtils.dpToPx(30), SizeUtils.dpToPx(30)); // 距离右侧/底部
            floatingButton.setLayoutParams(floatingParams);
            floatingButton.setClickable(true);
            floatingButton.setFocusable(true);
            floatingButton.setOnClickListener(new com.meituan.android.yoda.fragment.face.SwitchClickListener2(this, 9));

            // Stays GONE until updateFloatingButtonVisibility runs with isHeaderReady set.
            floatingButton.setVisibility(View.GONE);
            // 设置圆形背景
            GradientDrawable circleBackground = new GradientDrawable();
            circleBackground.setShape(GradientDrawable.RECTANGLE);
            // A corner radius of 48dp is half of the 96dp side, so the rounded rectangle renders
            // as a full circle.
            circleBackground.setCornerRadius(SizeUtils.dpToPx(48)); // 圆角半径，形成圆形
            circleBackground.setColor(Color.WHITE); // 白色背景
            circleBackground.setStroke(SizeUtils.dpToPx(3), Color.WHITE); // 白色边框
            floatingButton.setBackground(circleBackground);
        
            // 设置阴影效果
            floatingButton.setElevation(SizeUtils.dpToPx(8));
            // Elevation and translationZ add up, so the button sits 16dp above its siblings and
            // casts the larger shadow.
            floatingButton.setTranslationZ(SizeUtils.dpToPx(8)); // 额外的Z轴位移
        
            // 创建unlock图标
            unlockIcon = new ImageView(context);
            unlockIcon.setImageResource(R.drawable.map_person_unlock_icon); // 解锁图标
            unlockIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE); // 图标居中
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            );
            iconParams.gravity = android.view.Gravity.CENTER;
            unlockIcon.setLayoutParams(iconParams);
            floatingButton.addView(unlockIcon);
        
            rootLayout.addView(floatingButton);
            rootView = rootLayout;

        }

        // 创建Tab控制器
        tabController = new TabController(this);
        // The TabController created just above reads guestUserId, cityId and cityName in its
        // constructor, so those fields must be set before the view is created. reddotManager takes
        // the shared ReddotManager.instance.
        reddotManager = ReddotManager.instance;
        return rootView;
    }

    /** 按筛选条件重新加载收藏Tab */
    public static void applyWishlistFilter(MeFragment fragment, WishlistAdapter adapter, String filterKeys) {
        // Finds the tab whose adapter is this exact instance. If none matches, as in guest mode,
        // which has no wishlist tab, the method returns after only dismissing the overlay. A null
        // controller means nothing happens at all.
        TabController controller = fragment.tabController;
        if (controller == null) {
            return;
        }
        controller.host.dismissOverlay();
        int index = 0;
        TabInfo tabInfo;
        while (true) {
            TabInfo[] tabs = controller.tabs;
            if (index >= tabs.length) {
                return;
            }
            tabInfo = tabs[index];
            if (tabInfo.adapter == adapter) {
                break;
            }
            index++;
        }
        // An empty filter removes the key, so the next request sends no filterKeys at all instead
        // of an empty value.
        if (TextUtils.isEmpty(filterKeys)) {
            tabInfo.requestManager.baseParams.remove("filterKeys");
        } else {
            tabInfo.requestManager.baseParams.put("filterKeys", filterKeys);
        }
        // The request manager is reset and the adapter is emptied and put into its first-load
        // state (loading true, hasMore true), so the list shows the loading state while reloadTab
        // fetches page one with the new filter.
        tabInfo.requestManager.reset();
        // 清空数据并重置为首次加载状态
        LoadMoreAdapter<?> tabAdapter = tabInfo.adapter;
        tabAdapter.data.clear();
        tabAdapter.loading = true;
        tabAdapter.hasMore = true;
        LogHelper.log("MeBaseAdapter", "clearDataAndResetToFirstLoading: 清空数据并重置为首次加载状态");
        controller.reloadTab(index, true);
    }

    /** 重置筛选弹窗状态 */
    public static void resetOverlayState(MeFragment meFragment) {
        // Clears both overlay flags without calling dismissAll, then puts back the list's base
        // bottom padding.
        meFragment.overlayShown = false;
        meFragment.overlayDismissed = false;
        meFragment.restoreBottomPadding();
    }

    /**
     * Even when no overlay was shown, each call also tells a POI adapter to hide its draft row.
     * This is why selectTab and every button click start with it.
     */
    public void dismissOverlay() {
        if ( overlayShown && loadingOverlay != null) {
            loadingOverlay.dismissAll();
             overlayShown = false;
             overlayDismissed = false;
        }
        // 通知 adapter 隐藏草稿行
        if (tabController != null) {
            LoadMoreAdapter adapter = tabController.getCurrentAdapter();
            if (adapter instanceof MePoiAdapter) {
                ((MePoiAdapter) adapter).setShowDraftRow( false);
            }
        }
    }

    /**
     * 增加RecyclerView底部内边距（基础内边距 + RecyclerView高度），让最后的元素可以往上滚动
     */
    public void updateBottomPadding() {
        // Adds the list's own height to its base bottom padding so the last rows can scroll up to
        // the top. For example, a base of 0 and a height of 1800 px gives 1800 px. Because the
        // base is saved only once, repeated calls do not stack padding.
        if (recyclerView == null) {
            return;
        }
        // 保存基础底部内边距（只保存一次）
        if (basePaddingBottom < 0) {
            basePaddingBottom = recyclerView.getPaddingBottom();
        }
        int recyclerViewHeight = recyclerView.getHeight();
        int bottomPaddingToSet = basePaddingBottom + recyclerViewHeight;
        // 设置RecyclerView自身的底部内边距
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), bottomPaddingToSet);
    }

    /** 恢复RecyclerView的基础底部内边距 */
    public void restoreBottomPadding() {
        // Does nothing unless updateBottomPadding saved a base first, so calling it twice is
        // harmless.
        if (recyclerView == null) {
            return;
        }
        if (basePaddingBottom >= 0) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), basePaddingBottom);
            basePaddingBottom = -1;
        }
    }

    /**
     * A null userInfo, a null poiCount or a count of zero or less all return false.
     */
    public boolean hasPois() {
        UserInfoDTO info = userInfo;
        if (info != null) {
            Integer poiCount = info.poiCount;
            if (poiCount != null && poiCount > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 滚动到Tab锚点（位置2），并扣除顶部栏高度，完成后执行回调
     */
    public void scrollToTabAnchor(final Runnable onScrolled) {
        // Scrolls the tab anchor (adapter position 2) to just below whatever bar covers the list
        // top. With no recyclerView or adapter, the callback runs at once without scrolling.
        if (recyclerView != null && mainAdapter != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                onScrolled.run();
                return;
            }
            int topOffset = 0;
            if (useCompactHeader) {
                if (headerLayout != null && headerLayout.getVisibility() == View.VISIBLE) {
                    topOffset = headerLayout.getHeight();
                }
            } else {
                // Outside compact mode the offset is the height of the hosting activity's
                // pageContent. Activities of any other type give an offset of 0.
                Activity activity = getActivity();
                if (activity instanceof MePageActivity) {
                    View titleBar = ((MePageActivity) activity).pageContent;
                    if (titleBar != null) {
                        topOffset = titleBar.getHeight();
                    }
                } else if (activity instanceof GuestPageActivity) {
                    View titleBar = ((GuestPageActivity) activity).pageContent;
                    if (titleBar != null) {
                        topOffset = titleBar.getHeight();
                    }
                }
            }
            layoutManager.scrollToPositionWithOffset(2, topOffset);
            // Posting defers the callback until after the pending scroll is laid out, so
            // onScrolled sees the new position.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (onScrolled != null) {
                        onScrolled.run();
                    }
                }
            });
            return;
        }
        onScrolled.run();
    }

    /** 根据游客模式和POI数量更新浮动按钮可见性 */
    public void updateFloatingButtonVisibility() {
        if (floatingButton != null && isHeaderReady) {
            // A guest page whose user has no POIs always hides the button, whatever
            // isFloatingHidden says.
            if (isGuestMode() && !hasPois()) {
                floatingButton.setVisibility(View.GONE);
                return;
            }
            floatingButton.setVisibility(!isFloatingHidden ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps scroll distance onto alpha over 200dp. For example, 100dp scrolled gives 0.5, and
     * anything beyond 200dp clamps to 1. The offset is in pixels, so it is divided by 200dp
     * converted to pixels.
     */
    public void updateHeaderAlpha() {
        if (useCompactHeader && headerLayout != null) {
            if (recyclerView != null) {
                // 根据RecyclerView的滚动位置计算透明度，200dp滚动范围内从透明到完全不透明
                float alpha = Math.min(1f, Math.max(0f,
                        (float) recyclerView.computeVerticalScrollOffset() / SizeUtils.dpToPx(200)));
                headerLayout.setAlpha(alpha);
            }
        }
    }

    /**
     * 绑定UserInfo到UI
     */
    public void bindUserInfo(@Nullable UserInfoDTO userInfo) {
        // A null argument leaves every view untouched and skips userInfoCallback. Otherwise it
        // binds the background, the compact avatar, the header row, the guest follow task and
        // header alpha, and notifies the callback last.
        if (userInfo == null) {
            return;
        }
        
        // 绑定背景图片到backgroundImage
        loadHeaderBackground(userInfo.headerBgImgUrl);

        // 头像：绑定到头像视图
        if (useCompactHeader && avatarView != null) {
            String avatar = userInfo.avatarUrl;

            if (!TextUtils.isEmpty(avatar)) {
                // A non-empty avatar URL loads through Picasso with default_avatar configured on
                // the request. An empty URL shows the default drawable directly.
                RequestCreator creator = Picasso.with(getContext()).load(avatar);
                creator.e = R.drawable.default_avatar;
                creator.f_3 = R.drawable.default_avatar;
                creator.into(avatarView);
            } else {
                avatarView.setImageResource(R.drawable.default_avatar);
            }
        }

        // 通过 mainAdapter 更新头部信息
        if (mainAdapter != null && mainAdapter.headerHolder != null) {
            // headerHolder exists only once the header row has been bound, so user data and stats
            // are skipped while it is null.
            mainAdapter.headerHolder.bindUser(userInfo);
        }
        // 绑定统计数据并更新关注按钮
        if (mainAdapter != null && mainAdapter.headerHolder != null) {
            mainAdapter.headerHolder.bindStats(userInfo);
            mainAdapter.headerHolder.updateFollowVisibility();
        }
        if (this.isGuestMode() && userInfo.followStatus != null) {
            // On a guest page with a known follow status, a FollowToggleTask is built from the
            // viewed user's id, name and follow type. onFollowStateClick later calls this task.
            userInfo._localFollowState = new FollowToggleTask(userInfo.yumUserId, userInfo.name, userInfo.getFollowStatusType());
            userInfo._localFollowState.consumer = (io.reactivex.functions.Consumer) new com.meituan.passport.onekeylogin.service.OneKeyLoginAdapter(this);
        }

        if (useCompactHeader) {
            // Re-syncs the compact header's alpha with the current scroll position after new
            // content is bound.
            updateHeaderAlpha();
        }

        // 通知外部用户信息已加载
        if (userInfoCallback != null) {
            userInfoCallback.onUserInfo(userInfo);
        }
    }

    /**
     * An empty URL falls back to a fixed default image address. Nothing loads when backgroundImage
     * was never created, and this method never changes the image's visibility.
     */
    public void loadHeaderBackground(/*Nullable*/ String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            urlStr = "https://p0.meituan.net/yumother/707f728cd9872ce42f4e5ba35cbc4c791264870.png";
        }
        if (backgroundImage != null) {
            RequestCreator creator = Picasso.with(getContext()).load(urlStr);
            creator.d = false;
            creator.f_3 = R.drawable.img_placeholder;
            creator.into(backgroundImage);
        }
    }

    
    /**
     * Tab控制器 - 管理所有Tab的数据加载和更新
     */
    public static final class TabController {

        /**
         * Copied into the POI request parameters as a string only when the controller is built, so
         * changing it later does not alter requests already configured.
         */
        public int sortType = 2; // 排序类型
        
        public final MeFragment host;
        
        // Tab数据结构（数组索引对应Tab位置）
        public final TabInfo[] tabs;

        /**
         * Builds a fixed tab layout: guest mode uses index 0 for POI and 1 for feed, and the owner
         * uses 0 for POI, 1 for wishlist, 2 for feed and 3 for album. selectedTab indexes this
         * array, and every request manager pages 20 items. Guest mode is decided once here.
         */
        public TabController(/*NonNull*/ MeFragment host) {
            this.host = host;

            final int tabCount = host.isGuestMode() ? 2 : 4;

            tabs = new TabInfo[tabCount];

            boolean guestMode = host.isGuestMode();
            if (guestMode) {
                // POI Tab
                MePoiAdapter poiAdapter = new MePoiAdapter(host.getContext());
                poiAdapter.pageInfo = host;
                applyCityFilter(poiAdapter);
                poiAdapter.itemCallback = new PageCallbackForwarder(this);
                poiAdapter.categoryCallback = new ListenerAdapter(this);
                Map<String, String> poiParams = new HashMap<>();
                // Guest pages list the viewed user's POIs, and owner pages list the signed-in
                // user's.
                poiParams.put("targetUserId", guestMode ? host.guestUserId : AccountManager.INSTANCE.getUserId());
                poiParams.put("sortType", String.valueOf(sortType));
                putCityParam(poiParams);
                PagedRequestManager poiRequestManager = new PagedRequestManager(20, poiParams);
                tabs[0] = new TabInfo(poiAdapter, poiRequestManager);

                // Feed Tab
                MeFeedAdapter feedAdapter = new MeFeedAdapter(host.getContext(), !guestMode, host.getCid(), host.guestUserId);
                feedAdapter.attachFragment(host);
                // 游客模式下的Feed请求参数：包含guestUserId
                Map<String, String> feedParams = new HashMap<>();
                if (guestMode) {
                    feedParams.put("guestUserId", host.guestUserId);
                }
                PagedRequestManager feedRequestManager = new PagedRequestManager(20, feedParams);
                tabs[1] = new TabInfo(feedAdapter, feedRequestManager);
            } else {
                // POI Tab
                MePoiAdapter poiAdapter = new MePoiAdapter(host.getContext());
                poiAdapter.pageInfo = host;
                applyCityFilter(poiAdapter);
                poiAdapter.itemCallback = new PageCallbackForwarder(this);
                poiAdapter.categoryCallback = new ListenerAdapter(this);
                // POI请求参数
                Map<String, String> poiParams = new HashMap<>();
                poiParams.put("targetUserId", guestMode ? host.guestUserId : AccountManager.INSTANCE.getUserId());
                poiParams.put("sortType", String.valueOf(sortType));
                putCityParam(poiParams);
                PagedRequestManager poiRequestManager = new PagedRequestManager(20, poiParams);
                tabs[0] = new TabInfo(poiAdapter, poiRequestManager);

                // 愿望清单 Tab
                WishlistAdapter wishlistAdapter = new WishlistAdapter(host.getContext());
                wishlistAdapter.pageStatistics = host;
                wishlistAdapter.wishStateChecked = guestMode;
                wishlistAdapter.itemListener = new MeWishCallback(this, wishlistAdapter);
                wishlistAdapter.actionCallback = new WishlistPresenterCallback(this, wishlistAdapter);
                Map<String, String> wishlistParams = new HashMap<>();
                // Wishlist and album requests start with no parameters; applyWishlistFilter later
                // adds or removes filterKeys in the wishlist map.
                PagedRequestManager wishlistRequestManager = new PagedRequestManager(20, wishlistParams);
                tabs[1] = new TabInfo(wishlistAdapter, wishlistRequestManager);

                // Feed Tab
                MeFeedAdapter feedAdapter = new MeFeedAdapter(host.getContext(), !guestMode, host.getCid(), null);
                feedAdapter.attachFragment(host);
                // Feed请求参数
                Map<String, String> feedParams = new HashMap<>();
                if (guestMode) {
                    feedParams.put("guestUserId", host.guestUserId);
                }
                PagedRequestManager feedRequestManager = new PagedRequestManager(20, feedParams);
                tabs[2] = new TabInfo(feedAdapter, feedRequestManager);

                // Collection Tab
                AlbumAdapter collectionAdapter = new AlbumAdapter(host.getContext());
                collectionAdapter.statsTracker = host;
                collectionAdapter.listener = new MeActivityCallback(this, collectionAdapter);
                Map<String, String> collectionParams = new HashMap<>();
                PagedRequestManager collectionRequestManager = new PagedRequestManager(20, collectionParams);
                tabs[3] = new TabInfo(collectionAdapter, collectionRequestManager);
            }
            // 批量初始化所有Tab的适配器
            for (int i = 0; i < tabCount; i++) {
                // Every adapter is attached to the host here, including adapters that were already
                // attached individually above.
                LoadMoreAdapter<?> adapter = tabs[i].adapter;
                if (adapter != null) {
                    adapter.attachFragment(this.host);
                }
            }

        }

        /**
         * A positive host cityId becomes the adapter's lastCategoryId, and a non-empty city name
         * becomes its title. A null or non-positive id leaves the adapter's defaults in place.
         * loadTabData later matches lastCategoryId against the cities in each response.
         */
        public void applyCityFilter(/*NonNull*/ MePoiAdapter adapter) {
            final Integer hostCityId = host.cityId;
            if (hostCityId != null && hostCityId > 0) {
                final String hostCityName = host.cityName;
                if (hostCityId > 0) {
                    adapter.lastCategoryId = hostCityId;
                    if (hostCityName != null && !hostCityName.isEmpty()) {
                        adapter.cityTitle = hostCityName;
                    }
                }
            }
        }

        /**
         * Returns null for null input. The user's yumUserOpenId goes into the author's yumUserId
         * field, and status 1 and followStatus 0 are always fixed values.
         */
        public AuthorInfoDTO toAuthorInfo(@Nullable UserInfoDTO u) {
            if (u == null) {
                return null;
            }
            AuthorInfoDTO vo = new AuthorInfoDTO();
            vo.yumUserId = u.yumUserOpenId;
            vo.name = u.name;
            vo.avatarUrl = u.avatarUrl;
            vo.status = 1;
            vo.identityType = u.identityType;
            vo.certificationUrl = u.certificationUrl;
            vo.certification = u.certification;
            vo.userTags = u.userTags;
            vo.followStatus = 0;
            return vo;
        }

        /**
         * Items without a noteId are ignored. requireActivity throws IllegalStateException if the
         * host is no longer attached.
         */
        public void editNote(@NonNull PoiListItemDTO poi) {
            String noteId = poi.noteId;
            if (TextUtils.isEmpty(noteId)) {
                return;
            }
            Log.d("MeFragment", "编辑评价: noteId=" + noteId);
            NotePublishActivity.start(host.requireActivity(), NoteSource.ME_PAGE, poi.poiId, poi.poiName, noteId);
        }

        /**
         * 获取当前Tab对应的适配器
         */
        /*Nullable*/ public LoadMoreAdapter getCurrentAdapter() {
            // Returns null for an out-of-range selectedTab; for example, index 3 on a two-tab
            // guest page.
            int position = host.selectedTab;
            if (position >= 0 && position < tabs.length) {
                return tabs[position].adapter;
            }
            return null;
        }

        /**
         * 刷新指定Tab的数据
         * @param isRefresh 是否清空数据重新加载（true=刷新，false=加载更多）
         */
        public void reloadTab(final int position, final boolean isRefresh) {
            // The WeakReference keeps the pending future from holding the fragment alive.
            // ListLoadConsumer receives the tab index and refresh flag to apply the result.
            final WeakReference<MeFragment> hostRef = new WeakReference<>(host);
            host.tabController.loadTabData(position, isRefresh)
                    .whenComplete(new ListLoadConsumer(this, hostRef, position, isRefresh));
        }

        /**
         * 加载指定Tab的数据（统一加载逻辑）
         * @param position Tab位置
         * @param isRefresh 是否清空数据重新加载（true=刷新，false=加载更多）
         */
        public CompletableFuture<List<?>> loadTabData(final int position, final boolean isRefresh) {
            // Completes with the page's items, or with an empty list when the tab's request
            // manager is already loading, so callers cannot tell a skipped load from an empty
            // page. A failure completes it exceptionally.
            CompletableFuture<List<?>> loadFuture = new CompletableFuture<>();

            final TabInfo tabInfo = tabs[position];

            if (tabInfo.requestManager.isLoading()) {
                loadFuture.complete(new ArrayList<>());
                return loadFuture;
            }

            // 如果刷新，必须重置第一页
            if (isRefresh) {
                // Resetting before loadNextPage makes a refresh request the first page instead of
                // the next one.
                tabInfo.requestManager.reset();
            }

            // 根据Tab类型选择不同的API
            MeService service = YumNetworkService.createWithLocation(MeService.class);

            LoadMoreAdapter<?> tabAdapter = tabInfo.adapter;
            if (tabAdapter instanceof MePoiAdapter) {
                // POI列表
                tabInfo.requestManager.loadNextPage(
                    (com.fenrevik.aiyum.foundation.network.PagedRequestManager.CallProvider) new com.meituan.passport.converter.RequestCallbackAdapter(service, 4),
                    new com.sankuai.meituan.retrofit2.h<PagedResponseX<PoiListItemDTO,PoiListFrameDTO>>() {
                    @Override
                    public void onResponse(Call<PagedResponseX<PoiListItemDTO,PoiListFrameDTO>> call,
                                         Response<PagedResponseX<PoiListItemDTO,PoiListFrameDTO>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            PagedResponseX<PoiListItemDTO,PoiListFrameDTO> body = response.body();
                            List<PoiListItemDTO> items = body.data;
                            PoiListFrameDTO frameDTO = body.extra;
                            // The server total is saved on the host and clamped into initialCount,
                            // so a total of -1 becomes 0.
                            int serverTotalCount = host.lastTotalCount = body.totalCount;
                            MePoiAdapter poiAdapter = (MePoiAdapter) tabInfo.adapter;
                            poiAdapter.poiListFrame = frameDTO;
                            poiAdapter.initialCount = Math.max(serverTotalCount, 0);

                            // With a city filter set and a city list present, the title becomes
                            // the matching city's countDesc when it is not null. If no city
                            // matches, the previous title stays. Without a filter or city list,
                            // the title is reset to all cities.
                            if (null != poiAdapter.lastCategoryId && null != poiAdapter.poiListFrame && null != poiAdapter.poiListFrame.cities) {
                                // 查找当前城市，取其数量描述
                                for (ProfileVisitedPoiCityDTO city : poiAdapter.poiListFrame.cities) {
                                    if (null != city && poiAdapter.lastCategoryId.equals(city.cityId)) {
                                        if (city.countDesc != null) {
                                            poiAdapter.cityTitle = city.countDesc;
                                        }
                                        break;
                                    }
                                }
                            } else {
                                poiAdapter.cityTitle = "全部城市";
                            }

                            // 更新 header 的数量和类目
                            CategoryHeaderHolder headerHolder = poiAdapter.headerViewHolder;
                            // The category header is updated only when its holder is bound: it
                            // gets the frame, the count, the refreshed categories, the city title
                            // and the selected category.
                            if (headerHolder != null) {
                                Integer initialCount = poiAdapter.initialCount;
                                headerHolder.poiListFrame = frameDTO;
                                if (initialCount != null) {
                                    headerHolder.cityCount = Math.max(initialCount, 0);
                                }
                                headerHolder.refreshCategories();
                                poiAdapter.headerViewHolder.setCity(poiAdapter.cityTitle, poiAdapter.initialCount);
                                poiAdapter.headerViewHolder.setSelectedCategory(poiAdapter.categoryId);
                            }

                            // A null data list becomes an empty list, so consumers never receive
                            // null.
                            loadFuture.complete(items == null ? new ArrayList<>() : items);
                        } else {
                            // A non-success response or an empty body fails the future with the
                            // HTTP code in the message, e.g. "…HTTP 500".
                            loadFuture.completeExceptionally(new RuntimeException(new StringBuilder("加载POI数据失败: HTTP ")
                                    .append(response.code()).toString()));
                        }
                    }

                    @Override
                    public void onFailure(Call<PagedResponseX<PoiListItemDTO,PoiListFrameDTO>> call, Throwable t) {
                        Log.e("MeFragment",
                                "加载POI数据失败: " + t.getMessage(), t);
                        loadFuture.completeExceptionally(t);
                    }
                });
            } else if (tabAdapter instanceof MeFeedAdapter) {
                // Feed列表
                tabInfo.requestManager.loadNextPage(
                    new CommentPublishCallback(this, service),
                    new com.sankuai.meituan.retrofit2.h<PagedResponse<FeedInfoDTO>>() {
                    @Override
                    public void onResponse(Call<PagedResponse<FeedInfoDTO>> call,
                                         Response<PagedResponse<FeedInfoDTO>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            List<FeedInfoDTO> items = response.body().data;
                            loadFuture.complete(items == null ? new ArrayList<>() : items);
                        } else {
                            loadFuture.completeExceptionally(new RuntimeException(new StringBuilder("加载Feed数据失败: HTTP ")
                                    .append(response.code()).toString()));
                        }
                    }
                    @Override
                    public void onFailure(Call<PagedResponse<FeedInfoDTO>> call, Throwable t) {
                        Log.e("MeFragment",
                                "加载Feed数据失败: " + t.getMessage(), t);
                        loadFuture.completeExceptionally(t);
                    }
                });
                // Wishlist列表
            } else if (tabAdapter instanceof WishlistAdapter) {
                // The wishlist frame is stored only when the response carries one, so a missing
                // frame keeps the previous frame and header tabs.
                tabInfo.requestManager.loadNextPage(
                        service::getWishlist,
                        new com.sankuai.meituan.retrofit2.h<PagedResponseX<WishlistItemDTO, WishlistFrameDTO>>() {
                            @Override
                            public void onResponse(Call<PagedResponseX<WishlistItemDTO, WishlistFrameDTO>> call,
                                                 Response<PagedResponseX<WishlistItemDTO, WishlistFrameDTO>> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    PagedResponseX<WishlistItemDTO, WishlistFrameDTO> body = response.body();
                                    List<WishlistItemDTO> items = body.data;
                                    
                                    // 将 frame 设置到 WishlistAdapter
                                    WishlistFrameDTO frame = body.extra;
                                    if (frame != null) {
                                        LoadMoreAdapter adapter = tabInfo.adapter;
                                        if (adapter instanceof WishlistAdapter) {
                                            WishlistAdapter wishlistAdapter = (WishlistAdapter)adapter;
                                            wishlistAdapter.frame = frame;
                                            // 更新 header 的 tabs 数据
                                            if (wishlistAdapter.headerHolder != null) {
                                                wishlistAdapter.headerHolder.bindFrame(frame);
                                            }
                                        }
                                    }

                                    loadFuture.complete(items == null ? new ArrayList<>() : items);
                                } else {
                                    loadFuture.completeExceptionally(new RuntimeException(new StringBuilder("加载Wishlist数据失败: HTTP ")
                                            .append(response.code()).toString()));
                                }
                            }

                            @Override
                            public void onFailure(Call<PagedResponseX<WishlistItemDTO, WishlistFrameDTO>> call, Throwable t) {
                                Log.e("MeFragment",
                                        "加载Wishlist数据失败: " + t.getMessage(), t);
                                loadFuture.completeExceptionally(t);
                            }
                        });

                // Collection列表
            } else if (tabAdapter instanceof AlbumAdapter) {

                // Collection pages carry no frame data, so only the item list is passed on.
                tabInfo.requestManager.loadNextPage(
                        service::getCollection,
                        new com.sankuai.meituan.retrofit2.h<PagedResponse<AlbumCardDTO>>() {

                            @Override
                            public void onResponse(Call<PagedResponse<AlbumCardDTO>> call,
                                                 Response<PagedResponse<AlbumCardDTO>> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    List<AlbumCardDTO> items = response.body().data;
                                    loadFuture.complete(items == null ? new ArrayList<>() : items);
                                } else {
                                    loadFuture.completeExceptionally(new RuntimeException(new StringBuilder("加载Collection数据失败: HTTP ")
                                            .append(response.code()).toString()));
                                }
                            }

                            @Override
                            public void onFailure(Call<PagedResponse<AlbumCardDTO>> call, Throwable t) {
                                Log.e("MeFragment",
                                        "加载Collection数据失败: " + t.getMessage(), t);
                                loadFuture.completeExceptionally(t);
                            }
                        });

            } else {
                LogHelper.log(TAG, "loadTabDataWithFuture: 未知的Tab类型: " + position);
            }

            return loadFuture;
        }

        /**
         * Adds cityId only for a positive id, so null or 0 adds no city parameter.
         */
        public void putCityParam(Map<String, String> params) {
            Integer hostCityId = host.cityId;
            if (hostCityId != null && hostCityId > 0) {
                params.put("cityId", String.valueOf(hostCityId));
            }
        }

        /**
         * Works on the current tab only. A POI item is matched by noteId and a feed item by
         * feedId, and the first match is removed. refreshContent runs even when nothing matched or
         * the id is empty, and other tab types are ignored. mainAdapter must already exist.
         */
        public void removeItemById(@Nullable String itemId) {
            int currentTab = this.host.selectedTab;
            LoadMoreAdapter adapter = tabs[currentTab].adapter;

            if (adapter instanceof MePoiAdapter) {
                MePoiAdapter poiAdapter = (MePoiAdapter) adapter;
                if (!TextUtils.isEmpty(itemId)) {
                    for (int i = 0; i < poiAdapter.data.size(); i++) {
                        PoiListItemDTO poi = (PoiListItemDTO) poiAdapter.data.get(i);
                        if (poi != null && itemId.equals(poi.noteId)) {
                            poiAdapter.data.remove(i);
                            break;
                        }
                    }
                }
                this.host.mainAdapter.refreshContent(true  /*resetLoadingState*/);
            } else if (adapter instanceof MeFeedAdapter) {
                MeFeedAdapter feedAdapter = (MeFeedAdapter) adapter;
                if (!TextUtils.isEmpty(itemId)) {
                    for (int i = 0; i < feedAdapter.data.size(); i++) {
                        FeedInfoDTO feed = (FeedInfoDTO) feedAdapter.data.get(i);
                        if (feed != null && itemId.equals(feed.feedId)) {
                            feedAdapter.data.remove(i);
                            break;
                        }
                    }
                }
                this.host.mainAdapter.refreshContent(true  /*resetLoadingState*/);
            }
        }

        public void showToast(String message) {
            if (host.getContext() != null) {
                Toast.makeText(host.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 用第一页数据覆盖指定Tab的适配器数据
         */
        public void updateTabData(List newData, int position) {
            // Replaces the tab's data as a first page; a missing TabInfo is only logged.
            TabInfo currentTabInfo = tabs[position];
            if (currentTabInfo != null) {
                currentTabInfo.updateData(newData, true /*isFirstPage*/);
            } else {
                LogHelper.log(TAG, "updateCurrentTabData: currentTabInfo is null for index=" + position);
            }
        }

        /**
         * Each POI tab gets its own AuthorInfoDTO from toAuthorInfo, and the tab is marked as the
         * self page exactly when guest mode is off.
         */
        public void updateAuthorInfo(@Nullable UserInfoDTO userInfo) {
            final boolean isSelfPage = !this.host.isGuestMode();
            for (TabInfo tabInfo : tabs) {
                if (tabInfo.adapter instanceof MePoiAdapter) {
                    AuthorInfoDTO authorInfo = toAuthorInfo(userInfo);
                    MePoiAdapter poiAdapter = (MePoiAdapter) tabInfo.adapter;
                    poiAdapter.author = authorInfo;
                    poiAdapter.isSelfPage = isSelfPage;
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters. The refresh listener is set first, then selectTab resets the adapters
        // while isInitialized is still false, then red dot status and the background load, the
        // overlay is created, the listener is registered, and refreshData(true) starts the first
        // load.
        super.onViewCreated(view, savedInstanceState);
        // 设置下拉刷新监听器
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light
            );
            refreshLayout.setOnRefreshListener(new MeRefreshListener(this));
        }
        // 初始化Tabs
        selectTab(selectedTab);
        // 获取红点状态
        if (reddotManager != null) {
            // Asks for the current unread status; results reach onUnreadCountChanged through the
            // listener registered below.
            reddotManager.fetchUnreadStatus();
        }

        // With no user info yet, this loads the default background.
        loadHeaderBackground( userInfo == null? null : userInfo.headerBgImgUrl);

        // 将overlay添加到activity的content view，确保可以覆盖整个页面
        Activity activity = getActivity();
        ViewGroup contentView = null;
        // The filter overlay is created only for these three host activities. Elsewhere
        // loadingOverlay stays null, and dismissOverlay skips it.
        if (activity instanceof MePageActivity) {
            contentView = (ViewGroup) ((MePageActivity) activity).findViewById(android.R.id.content);
        } else if (activity instanceof GuestPageActivity) {
            contentView = (ViewGroup) ((GuestPageActivity) activity).findViewById(android.R.id.content);
        } else if (activity instanceof MainActivity) {
            contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        if (contentView != null) {
            loadingOverlay = new FilterPopup(getContext(), contentView);
        }

        // 注册红点管理器监听器
        ReddotManager.instance.addListener(this);

        // 初次加载
        refreshData(true);

    }

    /**
     * 刷新数据（从服务器获取最新数据）
     * @param showLoading 是否显示加载提示
     */
    public void refreshData(boolean showLoading) {

        // Cancelling completes the stored final stage with a CancellationException.
        // CompletableFuture cancellation does not abort requests that were already enqueued.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (showLoading) {
            setLoadingVisible(true);
        }

        WeakReference<MeFragment> ref = new WeakReference<>(this);
        boolean guestMode = this.isGuestMode();

        // 并发加载用户信息和相册列表
        CompletableFuture<UserInfoDTO> userFuture;
        // Guest pages request the viewed user's info with a guestYumUserId parameter. Owner pages
        // refresh the account's own info through AccountManager.
        if (guestMode) {
            String guestId = this.guestUserId;
            userFuture = new CompletableFuture<>();
            // 游客模式请求游客用户信息接口
            MeService service = YumNetworkService.create(MeService.class);
            Map<String, String> p = new HashMap<>();
            p.put("guestYumUserId", guestId);
            service.getGuestUserInfo(p).enqueue
                (YumNetworkService.callBackWithFuture(userFuture));
        } else {
            userFuture = AccountManager.INSTANCE.refreshUserInfo();
        }
        userFuture.thenAccept(new UserInfoConsumer(ref, 1));

        CompletableFuture<List<AlbumCardDTO>> cardsFuture = fetchAlbumList(guestMode ? this.guestUserId : null);

        // 加载当前Tab数据
        final int firstTabPosition = selectedTab;

        // The selected tab's first page is requested with isRefresh true, so its request manager
        // is reset first.
        CompletableFuture<List<?>> tabFuture = tabController.loadTabData(firstTabPosition,  true /*isRefresh*/);

        // 草稿预加载
        CompletableFuture draftFuture;
        // Guests skip the draft request; an already completed null future keeps the same four
        // inputs for allOf.
        if (guestMode) {
            draftFuture = CompletableFuture.completedFuture(null);
        } else {
            draftFuture = new CompletableFuture<>();
            MeService draftService = YumNetworkService.create(MeService.class);
            draftService.getUserPublishNoteInfo().enqueue(
                YumNetworkService.callBackWithFuture(draftFuture));
        }

        // allOf completes only after all four futures finish. If any of them fails, the thenAccept
        // step is skipped and ErrorResultConsumer receives the exception together with the tab
        // index.
        loadTask = CompletableFuture.allOf(userFuture, cardsFuture, tabFuture, draftFuture)
                .thenAccept(new ProfileLoadConsumer(userFuture, cardsFuture, tabFuture, draftFuture, ref, showLoading, firstTabPosition))
                .whenComplete(new ErrorResultConsumer(ref, firstTabPosition));

    }

    /**
     * Tab切换方法 - 切换到指定Tab
     */
    public void selectTab(final int selectedTabIndex) {
        // The index is not range-checked. An out-of-range value makes getCurrentAdapter return
        // null, and the indicator text update is skipped by the bounds check below.
        dismissOverlay();
        // 更新选中索引
        selectedTab = selectedTabIndex;
        lastLoadTime = 0; // 重置加载时间

        // 更新TabIndicator的颜色和指示器位置（如果视图已创建）
        if (mainAdapter != null) {
            final TabIndicatorViewHolder tabHolder = mainAdapter.tabsHolder;
            if (tabHolder != null) {
                tabHolder.selectedTab = selectedTabIndex;
                tabHolder.applyDimmedTextColor();

                // 更新选中Tab的字体颜色
                TextView selectedTextView = null;
                // Guards the tabViews lookup so an index beyond the indicator's views just leaves
                // every tab dimmed.
                if (selectedTabIndex >= 0 && selectedTabIndex < tabHolder.tabViews.length) {
                    selectedTextView = tabHolder.tabViews[selectedTabIndex];
                }
                if (selectedTextView != null) {
                    selectedTextView.setTextColor(tabHolder.context.getColorStateList(R.color.primary_text));
                }

                // 移动指示器到选中的Tab位置
                tabHolder.moveIndicatorTo(selectedTabIndex, true);
            }
        }

        // 切换 Tab 时：清空所有 Tab 的数据并重置加载状态
        for (TabInfo tabInfo : tabController.tabs) {
            // Every tab is emptied, not only the new one, so switching back to any tab fetches it
            // again from page one.
            LoadMoreAdapter<?> adapter = tabInfo.adapter;
            if (adapter != null) {
                adapter.data.clear();
                adapter.loading = true;
                adapter.hasMore = true;
                LogHelper.log("MeBaseAdapter", "clearDataAndResetToFirstLoading: 清空数据并重置为首次加载状态");
            }
        }

        // 如果界面已初始化，更新RecyclerView适配器和数据
        if (isInitialized) {

            // Starts the new tab's first page asynchronously; its result arrives through
            // ListLoadConsumer after the swap below.
            tabController.reloadTab(selectedTabIndex , true /*isFirstLoad*/);

            // 更新统一适配器内容引用并刷新
            LoadMoreAdapter currentAdapter = tabController.getCurrentAdapter();
            // The content adapter is swapped and its count read right after the clear, so the list
            // first shows the adapter's loading state.
            mainAdapter.contentAdapter = currentAdapter;
            if (currentAdapter != null) {
                currentAdapter.attachFragment(mainAdapter.delegateRef.get());
            }
            LoadMoreAdapter contentAdapter = mainAdapter.contentAdapter;
            mainAdapter.contentCount = contentAdapter != null ? contentAdapter.getItemCount() : 0;
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The spinner and the list are always opposite: showing one hides the other.
     */
    public void setLoadingVisible(boolean isVisible) {

        if (loadingView != null) {
            loadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    }

    public void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // Any open overlay is closed before the clicked button's action runs.
        dismissOverlay();
        if (view == settingButton) {
            // 设置页面
            StatisticsReporter.reportEvent(this, "b_yum_rwcqqdke_mc");
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        } else if (view == messageButton) {
            // 消息页面
            StatisticsReporter.reportPageEvent(this, "b_yum_6ttzwzhv_mc", new HashMap<>(), true);
            if (reddotManager != null) {
                // Unread messages are cleared before the message page opens.
                reddotManager.clearUnreadMessages2();
            }
            Uri uri = new Uri.Builder()
                    .scheme("iyum")
                    .authority("message")
                    .build();
            YumPortal.dispatch(getContext(), uri);
        } else if (view == scanButton) {
            // 扫码按钮点击事件
            StatisticsReporter.reportEvent(this, "b_yum_y5e7v1gq_mc");
            LogHelper.log(TAG, "扫码按钮被点击");
            
            // 确保userInfo已加载
            if (userInfo == null) {
                // Without loaded user info there is no QR data to pass, so only a toast appears.
                showToast("用户信息加载中，请稍后再试");
                return;
            }

            // 打开扫码页面
            Intent intent = new Intent(getActivity(), ScanQRCodeActivity.class);
            intent.putExtra("qr_code_url", userInfo.qrCodeUrl);
            intent.putExtra("name", userInfo.name);
            intent.putExtra("yum_user_open_id", userInfo.yumUserOpenId);
            intent.putExtra("avatar_url", userInfo.avatarUrl);
            startActivity(intent);
            LogHelper.log(TAG, "启动扫码页面完成");
        }else if(view == shareButton){
            // Sharing needs a context, a signed-in user id and loaded userInfo, checked in that
            // order with a toast for each missing one. The share title carries the signed-in id
            // from AccountManager, and the type is 2.
            final Context context =getContext();
            if(context == null){
                return;
            }
            final String userId = AccountManager.INSTANCE.getUserId();

            if (userId == null || userId.isEmpty()) {
                Toast.makeText(context,  "请先登录", Toast.LENGTH_SHORT).show();
                return;
            }

            if(userInfo == null){
                Toast.makeText(context,  "用户信息加载中，请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            }

            final ShareParams shareParams = new ShareParams();
            shareParams.type = 2;
            shareParams.title = userId;
            shareParams.user = userInfo;
            ShareManager.getInstance().shareContentWithListener(context ,shareParams , com.fenrevik.aiyum.page.category.ranking.CategoryRankingShareCallback.categoryInstance);
        }
    }

    @androidx.annotation.NonNull
    @Override
    public String getCid() {
        // The statistics page id differs between guest and owner pages.
        if (isGuestMode()) {
            return "c_yum_h5gjhrh1";
        }
        return "c_yum_uhkqx4zf";
        
    }


    @Override
    public void onResume() {
        // After the first load, an owner page refreshes its user info and albums on every resume
        // and joins them through UserInfoJoinConsumer; guest pages skip this.
        super.onResume();
        StatisticsReporter.reportPageView(this);
        // 初始化完成后，已登录模式回到页面时刷新用户信息
        if (isInitialized && !this.isGuestMode()) {
            WeakReference<MeFragment> ref = new WeakReference<>(this);
            CompletableFuture<UserInfoDTO> userFuture = AccountManager.INSTANCE.refreshUserInfo();
            CompletableFuture<List<AlbumCardDTO>> cardsFuture = fetchAlbumList(null);
            CompletableFuture.allOf(userFuture, cardsFuture)
                    .thenAccept(new UserInfoJoinConsumer(userFuture, cardsFuture, ref))
                    .whenComplete(new ResultBiConsumer(ref, 1));
        }
        // The visited tab's header counts the drafts when it binds, so it is rebound to show
        // drafts saved or published meanwhile. It is the first content row, after the three
        // fixed rows.
        if (tabController.getCurrentAdapter() instanceof MePoiAdapter && mainAdapter != null) {
            mainAdapter.notifyItemChanged(3);
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the page view reported in onResume.
        StatisticsReporter.reportPageExit(this);
    }



    @Override
    public void onDestroy() {
        // Unregisters from ReddotManager, cancels any pending load chain and releases the overlay.
        // The view fields themselves are left as they are.
        super.onDestroy();
        // 移除注册的监听器
        ReddotManager.instance.removeListener(this);

        if( loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (loadingOverlay != null) {
            loadingOverlay.release();
            loadingOverlay = null;
        }
    }


    /**
     * 生成唯一的View ID，避免与R.id.me_main_recycler_view冲突
     */
    public int generateUniqueId() {
        // Draws ids again until one differs from the fixed RecyclerView id.
        int id = View.generateViewId();
        while (id == R.id.me_main_recycler_view) {
            id = View.generateViewId();
        }
        return id;
    }

    /** 本人页点头像去换头像；他人页不响应。 */
    public void onAvatarClick() {
        // Guest pages and detached fragments ignore the click.
        if (!isGuestMode() && getContext() != null) {
            YumPortal.dispatch(getContext(), Uri.parse("iyum://editPortraitImage"));
        }
    }

    /** 打开本人的二维码名片；资料未加载时只提示。 */
    public void onQrCodeClick() {
        // A missing userInfo or activity shows a toast and opens nothing. Otherwise the QR page
        // receives the same four extras as the scan page.
        if (userInfo == null || getActivity() == null) {
            showToast("用户信息加载中，请稍后再试");
            return;
        }
        Intent intent = new Intent(getActivity(), QRCodeActivity.class);
        intent.putExtra("qr_code_url", userInfo.qrCodeUrl);
        intent.putExtra("name", userInfo.name);
        intent.putExtra("yum_user_open_id", userInfo.yumUserOpenId);
        intent.putExtra("avatar_url", userInfo.avatarUrl);
        startActivity(intent);
    }

    /** 他人页的关注按钮：切换对该用户的关注。 */
    public void onFollowStateClick() {
        // Only guest pages with a follow status get a follow task in bindUserInfo, so the click
        // does nothing elsewhere.
        if (userInfo != null && userInfo._localFollowState != null && getContext() != null) {
            userInfo._localFollowState.onFollowClicked(getContext());
        }
    }

    /** 关注列表（第 0 页签）；只对本人开放。 */
    public void onFollowClick() {
        openFansFollowers(0);
    }

    /** 粉丝列表（第 1 页签）；只对本人开放。 */
    public void onFansClick() {
        openFansFollowers(1);
    }

    /** 「好评与想去」：在页面上盖一层去过、想去与好评数的弹窗；缺的数显示 0。 */
    public void onReviewClick() {
        // The popup needs the loaded stats and an attached activity. Each missing count is
        // replaced with "0" before the popup is added full-screen over the activity content.
        Activity activity = getActivity();
        if (userInfo == null || userInfo.profilePoiStat == null || activity == null) {
            return;
        }
        ProfilePoiStatDTO stat = userInfo.profilePoiStat;
        InfluencePopupData data = new InfluencePopupData(
                stat.visitedPoiCount != null ? stat.visitedPoiCount : "0",
                stat.passiveWishCount != null ? stat.passiveWishCount : "0",
                stat.passivePraiseCount != null ? stat.passivePraiseCount : "0");
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(new ReviewPopupView(data, activity),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Guest pages and detached fragments return without opening anything. Otherwise the tab index
     * goes into the URI query, e.g. currentTabIndex=1 for fans.
     */
    private void openFansFollowers(int tabIndex) {
        if (isGuestMode() || getContext() == null) {
            return;
        }
        YumPortal.dispatch(getContext(), Uri.parse("iyum://FansFollowers?currentTabIndex=" + tabIndex));
    }

    /**
     * A null or empty guestUserId means the page belongs to the signed-in user.
     */
    public boolean isGuestMode(){
        return  !TextUtils.isEmpty(this.guestUserId);
    }

}
