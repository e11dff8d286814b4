/*
 * Builds a point-of-interest detail screen entirely in code: a full-screen frame stacks a padded
 * content column holding a RecyclerView, a transparent toolbar overlay, a bottom action bar and a
 * full-screen loading overlay, in that drawing order. onCreateView builds the views, creates the
 * network service, then either resolves maskPoiId into a real poiId through getRealPoiId or goes
 * straight to fetchPoiData. fetchPoiData starts the combined-info, epicure-feed and first
 * user-feed-page requests together, joins them with CompletableFuture.allOf, stores the results in
 * poiInfo and epicureFeedList, hides the loading overlay and hands the data to the adapter. poiId,
 * lightSpotId, maskPoiId, lightspot, recommendItems and recommendIndex are read inside
 * onCreateView, so they must be set before the view is created. onResume registers for wish-status
 * updates, and onWishStatusChanged keeps poiInfo and the bottom bar in step with them.
 */
package com.fenrevik.aiyum.page.poi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.data.PoiCombinedInfoDTO;
import com.fenrevik.aiyum.data.PoiTopImgDTO;
import com.fenrevik.aiyum.data.home.RecommendLightspotDTO;
import com.fenrevik.aiyum.foundation.executor.MainThreadExecutor;
import com.fenrevik.aiyum.foundation.log.Logger;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.foundation.network.PagedResponse;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.size.DimensionUtil;
import com.fenrevik.aiyum.foundation.ui.LoadingView;
import com.fenrevik.aiyum.foundation.ui.StatusBarUtil;
import com.fenrevik.aiyum.operation.WishStatusManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/*
 *
 * POI页面Fragment
 <p>
 使用独立加载动画显示加载状态
 <br>
 数据加载完成后隐藏加载动画
 <br>
 */
public class PoiFragment extends Fragment implements WishStatusManager.Listener, StatusBarUtil.StatusBarFragment {

    private static final String TAG = "PoiFragment";

    public static final int INITIAL_STATE = 0;

    /**
     * Vertical column that holds the RecyclerView; its bottom padding equals the bottom bar height
     * so the last rows end above the bar instead of under it.
     */
    public LinearLayout contentLayout;
    /**
     * Toolbar overlay whose alpha the RecyclerView scroll listener drives between 1 and 0 while
     * the header row is on screen.
     */
    public LinearLayout toolbarLayout;

    /**
     * backButton and shareOutlineIcon start at alpha 0, each stacked beneath its overlay
     * counterpart inside the same 60dp click container.
     */
    public ImageView backButton;
    public ImageView shareOutlineIcon;
    public ImageView backOverlayIcon;
    public ImageView shareIcon;
    public PoiBottomBar bottomBar;
    public LoadingView loadingView;

    /**
     * Recreated on every fetchPoiData call with a page size of 10 and poiId as its base parameter,
     * so paging always restarts from the first page.
     */
    public PagedRequestManager pagedRequestManager;
    /**
     * Created in onCreateView; fetchPoiData returns before sending anything while it is still
     * null.
     */
    public PoiService poiService;

    /**
     * Endpoints the page calls; each takes its query string from the given map.
     */
    public interface PoiService {
        @GET("/api/poi/combinedinfo")
        Call<PoiCombinedInfoDTO> getPoiCombinedInfo(@QueryMap Map<String, String> params);

        @GET("/api/poi/epicure/feedlist")
        Call<List<FeedInfoDTO>> getPoiEpicureFeedList(@QueryMap Map<String, String> params);

        /**
         * Called only through pagedRequestManager as a method reference, which supplies the paging
         * parameters on top of poiId.
         */
        @GET("/api/poi/user/feedlist")
        Call<PagedResponse<FeedInfoDTO>> getPoiUserFeedList(@QueryMap Map<String, String> params);
        
        /**
         * The response body is a string map from which only the "realPoiId" entry is read.
         */
        @GET("/api/poi/real-poiId")
        Call<Map<String, String>> getRealPoiId(@QueryMap Map<String, String> params);
    }

    /**
     * Id used by every data request; it may be replaced by the id returned for maskPoiId, and when
     * null or empty fetchPoiData shows a message and sends no request.
     */
    public String poiId;
    
    // 推荐亮点ID
    @Nullable
    public String lightSpotId;
    
    // maskPoiId 用于获取真实 POI ID
    @Nullable
    public String maskPoiId;
    
    // 主亮点信息
    @Nullable
    public RecommendLightspotDTO lightspot;
    
    // 推荐理由信息列表
    @Nullable
    public ArrayList recommendItems;
    
    // 当前推荐索引
    @Nullable
    public Integer recommendIndex;
    
    // 解析后的POI完整信息
    @Nullable
    public PoiCombinedInfoDTO poiInfo;

    public List<FeedInfoDTO> feedList;
    
    // 美食家feed流信息
    public List<FeedInfoDTO> epicureFeedList;
    
    // 适配器
    public PoiAdapter adapter;

    /*
     *创建视图
     *在Fragment创建时调用，设置视图结构并开始加载数据
     */
    @Nullable
	@Override
	public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no activity or context yet, no view is built and no request is started.
        Context context = getContext();
        if (getActivity() == null || context == null) {
            return null;
        }

        // 创建根容器
        FrameLayout rootFrameLayout = new FrameLayout(context);
        rootFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootFrameLayout.setBackgroundColor(Color.WHITE);

        // 计算底部栏实际高度
        int baseBottomBarHeight = DimensionUtil.toPx(132);
        // Total height = 132dp in pixels plus any bottom system inset; for example 396 px plus a
        // 63 px inset gives 459 px, used both as the content padding and as the bottom bar height.
        int totalBottomBarHeight = baseBottomBarHeight;
        
        // 检测底部系统安全区域高度，避免底部安全区域影响交互
        FragmentActivity activity = getActivity();
        // getRootWindowInsets returns null while the decor view is not attached, in which case no
        // inset is added and the bar keeps its base height.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets != null) {
            int bottomInset = insets.getSystemWindowInsetBottom();
            if (bottomInset > 0) {
                totalBottomBarHeight += bottomInset;
            }
        }
        
        // 创建与底部栏高度匹配的容器
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 设置背景为透明
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.setPadding(0, 0, 0, totalBottomBarHeight);
        rootFrameLayout.addView(contentLayout);

        // 创建固定工具栏
        Context toolbarContext = getContext();
        LinearLayout toolbar = new LinearLayout(toolbarContext);
        if (activity != null && toolbarContext != null) {
            toolbar.setOrientation(LinearLayout.HORIZONTAL);
            toolbar.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            // 应用状态栏适配和边距
            int baseMargin = DimensionUtil.toPx(30);
            // The root fills the whole screen, so the status bar height is added to the top
            // padding to keep the icons below the status bar.
            toolbar.setPadding(baseMargin, baseMargin + StatusBarUtil.getStatusBarHeight(activity), DimensionUtil.toPx(30),
                    DimensionUtil.toPx(30));
            toolbar.setGravity(Gravity.CENTER_VERTICAL);
            
            // 左侧返回按钮容器
            FrameLayout backButtonContainer = new FrameLayout(toolbarContext);
            backButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtil.toPx(60), DimensionUtil.toPx(60)));
            backButtonContainer.setClickable(true);
            // Clicks are taken by the 60dp container rather than the images, so the whole square
            // finishes the hosting activity.
            backButtonContainer.setOnClickListener(v -> {
                // 退出当前页面
                if (getActivity() != null) {
                    getActivity().finish();
                }
            });
            
            // 闭合态返回按钮
            backButton = new ImageView(toolbarContext);
            backButton.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtil.toPx(60), DimensionUtil.toPx(60)));
            backButton.setImageResource(R.drawable.common_back);  // 使用common_back图标
            
            // 展开态返回按钮 - 透明背景
            backOverlayIcon = new ImageView(toolbarContext);
            backOverlayIcon.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtil.toPx(60), DimensionUtil.toPx(60)));
            backOverlayIcon.setImageResource(R.drawable.poinav_back_touming);
            
            // 中间占位
            TextView middlePlaceholder = new TextView(toolbarContext);
            // Zero width with weight 1 lets the placeholder absorb the free space, pushing the
            // share container to the right edge.
            middlePlaceholder.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            
            // 创建分享按钮容器
            FrameLayout shareButtonContainer = new FrameLayout(toolbarContext);
            shareButtonContainer.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtil.toPx(60), DimensionUtil.toPx(60)));
            shareButtonContainer.setClickable(true);
            // Sharing only shows a toast.
            shareButtonContainer.setOnClickListener(v -> {
                Toast.makeText(toolbarContext, "分享功能开发中", Toast.LENGTH_SHORT).show();
            });
            
            // 闭合态分享按钮
            shareOutlineIcon = new ImageView(toolbarContext);
            shareOutlineIcon.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtil.toPx(60), DimensionUtil.toPx(60)));
            shareOutlineIcon.setImageResource(R.drawable.share_outline);
            
            // 展开态分享按钮
            shareIcon = new ImageView(toolbarContext);
            shareIcon.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtil.toPx(60), DimensionUtil.toPx(60)));
            shareIcon.setImageResource(R.drawable.share);
            
            // 组装按钮
            toolbar.addView(backButtonContainer);
            // 返回按钮竖向分层
            backButtonContainer.addView(backButton);
            // Added second, the overlay icon draws on top of backButton in the FrameLayout; the
            // share pair below uses the same order.
            backButtonContainer.addView(backOverlayIcon);
            
            toolbar.addView(middlePlaceholder);
            toolbar.addView(shareButtonContainer);
            // 分享按钮竖向分层
            shareButtonContainer.addView(shareOutlineIcon);
            shareButtonContainer.addView(shareIcon);
            
            // 初始时闭合态图标透明
            backButton.setAlpha(0f);
            shareOutlineIcon.setAlpha(0f);
        }
        // Added after contentLayout so the toolbar draws above the list.
        toolbarLayout = toolbar;
        rootFrameLayout.addView(toolbarLayout);

        // 创建底部浮层容器
        bottomBar = new PoiBottomBar(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                totalBottomBarHeight);
        // Bottom gravity plus the height computed above pins the bar over the content column's
        // bottom padding.
        layoutParams.gravity = Gravity.BOTTOM;
        bottomBar.setLayoutParams(layoutParams);
        rootFrameLayout.addView(bottomBar);
        
        // 独立加载动画 - 直接放在根容器上，覆盖整个屏幕
        this.loadingView = new LoadingView(getContext());
        FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(loadingLayoutParams);
        loadingView.setLoadingText("加载中...");
        // Added last so the loading view covers the content, toolbar and bottom bar until
        // fetchPoiData hides it.
        rootFrameLayout.addView(loadingView);
        loadingView.startLoading();
        
        // Bottom bar button actions
        bottomBar.setOnBottomBarActionListener(new PoiBottomBar.OnBottomBarActionListener() {
            @Override
            public void onTakeoutClick() {
                // 外卖按钮 - 打开美团
                if (poiInfo == null || poiInfo.wmJumpUrl == null || poiInfo.wmJumpUrl.isEmpty()) {
                    android.widget.Toast.makeText(getContext(), "暂无外卖信息", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // Parsing and intent building sit in a try so any exception there shows the
                // invalid-link toast instead of crashing.
                try {
                    android.net.Uri uri = android.net.Uri.parse(poiInfo.wmJumpUrl);
                    android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    // 检查是否有应用可以处理这个Intent
                    if (getContext() != null && getContext().getPackageManager().resolveActivity(intent, 0) != null) {
                        try {
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            Logger.log(TAG, "打开美团失败: " + e.getMessage());
                            android.widget.Toast.makeText(getContext(), "打开美团失败，请确认已安装美团App", android.widget.Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        android.widget.Toast.makeText(getContext(), "请先安装美团App", android.widget.Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.log(TAG, "解析外卖链接失败: " + e.getMessage());
                    android.widget.Toast.makeText(getContext(), "外卖链接无效", android.widget.Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGrouponClick() {
                // Handle group-buy button click
                if (poiInfo == null || poiInfo.grouponJumpUrl == null || poiInfo.grouponJumpUrl.isEmpty()) {
                    android.widget.Toast.makeText(getContext(), "暂无团购信息", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                
                try {
                    android.net.Uri uri = android.net.Uri.parse(poiInfo.grouponJumpUrl);
                    android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, uri);
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    // 检查是否有应用可以处理这个Intent
                    if (getContext() != null && getContext().getPackageManager().resolveActivity(intent, 0) != null) {
                        try {
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            Logger.log(TAG, "打开团购失败: " + e.getMessage());
                            android.widget.Toast.makeText(getContext(), "打开美团失败，请确认已安装美团App", android.widget.Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        android.widget.Toast.makeText(getContext(), "请先安装美团App", android.widget.Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.log(TAG, "解析团购链接失败: " + e.getMessage());
                    android.widget.Toast.makeText(getContext(), "团购链接无效", android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 创建RecyclerView
        Context context2 = getContext();
        if (context2 != null) {
            RecyclerView recyclerView = new RecyclerView(context2, null);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context2);
            recyclerView.setLayoutManager(layoutManager);
            // The list sits inside contentLayout with wrap-content height and clipping turned off
            // on itself and its padding.
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            recyclerView.setBackgroundColor(Color.WHITE);
            recyclerView.setClipChildren(false);
            recyclerView.setClipToPadding(false);
            // 设置RecyclerView的属性，确保正确显示
            recyclerView.setHasFixedSize(false); // 由于内容是动态的，所以设为false
            recyclerView.setNestedScrollingEnabled(false); // 解决与父容器滚动冲突
            
            // 添加滚动监听器，实现工具栏渐变
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Toolbar alpha is only computed while adapter position 0 (the header) is the
                    // first visible row; any other first row restores full opacity.
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // 工具栏渐变效果 - 根据滚动距离计算透明度
                    if (firstVisiblePosition == 0) {
                        // Header可见时，向上滑动导航栏逐渐透明
                        View firstChild = recyclerView.getChildAt(0);
                        if (firstChild != null) {
                            int headerHeight = firstChild.getHeight();
                            int scrollY = -firstChild.getTop(); // 滚动距离（正值）
                            // Alpha is the scrolled fraction of the header, capped at 1: with a
                            // 600 px header whose top is at -150, alpha is 0.25 and the toolbar
                            // gets 0.75; at -600 or beyond it reaches 0.
                            float alpha = Math.min(1f, (float) scrollY / headerHeight);
                            // 工具栏逐渐透明：从1.0到0.0
                            toolbarLayout.setAlpha(1f - alpha);
                        }
                        // 限制滚动范围：不能向上滚动超过HeaderView的高度
                        View snapFirstChild = recyclerView.getChildAt(0);
                        if (snapFirstChild != null) {
                            int headerHeight = snapFirstChild.getHeight();
                            int scrollY = -snapFirstChild.getTop();
                            // Scroll amount example: a 600 px header with its top at -650 gives
                            // scrollY 650, so the list is scrolled by a further 50 px; scrollBy
                            // triggers onScrolled again.
                            if (scrollY > headerHeight) {
                                // 强制rv滚动到Header的底部
                                recyclerView.scrollBy(0, scrollY - headerHeight);
                            }
                        }
                    } else {
                        // 确保导航栏不透明
                        toolbarLayout.setAlpha(1f);
                    }
                }
            });
            
            // 初始化适配器
            adapter = new PoiAdapter(getContext());
            // 传递推荐信息
            adapter.lightspot = this.lightspot;
            // Recommendation data is copied into the adapter once here; later changes to these
            // fragment fields do not reach it.
            adapter.recommendItems = this.recommendItems;
            adapter.recommendIndex = this.recommendIndex;
            // 如果数据已经加载，立即绑定
            if (adapter.combinedInfo != null) {
                // Only re-binds the header row when the new adapter already holds combined info.
                adapter.notifyItemChanged(0);
            }
            // 传递Fragment引用
            adapter.host = this;
            
            // host is set before the adapter is attached, so rows bound from the first layout pass
            // can reach the fragment.
            recyclerView.setAdapter(adapter);
            contentLayout.addView(recyclerView);
        }

        // 确保加载动画处于启动状态
        if (loadingView != null) {
            // Starts the loading state again before any request goes out.
            loadingView.setLoading(true);
        }
        
        // 初始化网络服务
        poiService = YumNetworkService.createWithLocation(PoiService.class);
        
        // 如果有 maskPoiId，先获取真实的 POI ID
        WeakReference<PoiFragment> selfRef = new WeakReference<>(this);
        // With a maskPoiId the page first asks the server for the real id; fetchPoiData then runs
        // on success, on a non-success response and on network failure alike, unless the weak
        // reference has been cleared.
        if (maskPoiId != null && !maskPoiId.isEmpty()) {
            // 构建请求参数
            Map<String, String> params = Map.of("maskPoiId", maskPoiId);
			poiService.getRealPoiId(params).enqueue(new Callback<Map<String, String>>() {
				@Override
				public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
					if (selfRef.get() == null) return;
					if (response.isSuccess() && response.body() != null) {
						Map<String, String> data = response.body();
						// A missing or empty realPoiId leaves the existing poiId in place.
						String realPoiId = data.get("realPoiId");
						Log.d(TAG, "获取真实POI ID成功: maskPoiId=" + maskPoiId + ", realPoiId=" + realPoiId);
						if (realPoiId != null && !realPoiId.isEmpty()) {
							poiId = realPoiId;
						}
					} else {
						// A non-success or empty response keeps poiId unchanged and still proceeds
						// to load.
						Log.w(TAG, "获取真实POI ID失败，将使用原始ID: " + poiId);
					}
					// 无论是否获取到真实ID，都继续加载POI数据
					fetchPoiData();
				}
				
				@Override
				public void onFailure(Call<Map<String, String>> call, Throwable t) {
					if (selfRef.get() == null) return;
					Log.e(TAG, "获取真实POI ID网络请求失败", t);
					// 网络失败时，仍然尝试使用原始ID继续加载
					fetchPoiData();
				}
			});
        } else {
            // 没有 maskPoiId，直接加载数据
            fetchPoiData();
        }

		return rootFrameLayout;
    }

    /**
     * Validates poiId, rebuilds the paging manager, starts three requests at once and applies
     * their results only after all three have finished.
     */
    public final void fetchPoiData() {
        // 请求开始前重启loading动画
        if (loadingView != null) {
            loadingView.setLoading(true);
        }

        // Checked before Map.of below, which would throw on a null poiId.
        if (poiId == null || poiId.isEmpty()) {
            showMessage("无法获取餐厅信息，请稍后重试");
            return;
        }

        // 初始化分页管理器
        pagedRequestManager = new PagedRequestManager(10, Map.of("poiId", poiId));

        // Guards the case where this runs before onCreateView has created poiService.
        if (poiId == null || poiService == null) return;

        Map<String, String> params = Map.of("poiId", poiId);
        
        // 构建多重请求
        Map<String, String> infoParams = new HashMap<>();
        // A mutable map is used here because lightSpotId is only added when present and non-empty.
        infoParams.put("poiId", this.poiId);
        if (lightSpotId != null && !lightSpotId.isEmpty()) {
            infoParams.put("lightSpotId", lightSpotId);
        }
        WeakReference<PoiFragment> selfRef = new WeakReference<>(this);
        // futureForCall turns the call into a future; the combining step below checks isSuccess on
        // the joined response itself.
        CompletableFuture<Response<PoiCombinedInfoDTO>> infoFuture = YumNetworkService.futureForCall(poiService.getPoiCombinedInfo(infoParams));
        
        CompletableFuture<Response<List<FeedInfoDTO>>> epicureFeedListFuture = YumNetworkService.futureForCall(poiService.getPoiEpicureFeedList(params));
        
        // Completed through callBackWithFuture when the first user-feed page finishes, or
        // exceptionally if no paging manager exists.
        CompletableFuture<Void> firstPageLoadFuture = new CompletableFuture<>();
        if (pagedRequestManager == null) {
            firstPageLoadFuture.completeExceptionally(new Exception("分页管理器未初始化"));
        } else {
            // Resetting before loadNextPage makes the request fetch the first page; the page data
            // stays with the paging manager and only completion is awaited here.
            pagedRequestManager.reset();
            pagedRequestManager.loadNextPage(
                poiService::getPoiUserFeedList,
                YumNetworkService.callBackWithFuture(firstPageLoadFuture)
            );
        }

        // allOf completes once all three futures are done; if any of them completes exceptionally,
        // thenAccept is skipped and the exceptionally handler runs instead.
        CompletableFuture.allOf(infoFuture, epicureFeedListFuture, firstPageLoadFuture)
            .thenAccept(v -> {
                // Results are dropped when the fragment has been collected or is no longer added
                // to its activity.
                if (selfRef.get() == null || !selfRef.get() .isAdded()) return;

                // join does not block here because allOf has already completed every future.
                Response<PoiCombinedInfoDTO> infoResponse = infoFuture.join();
                Response<List<FeedInfoDTO>> epicureFeedListResponse = epicureFeedListFuture.join();

                // A failed info response aborts the update and hides the loading animation. A
                // failed epicure response is tolerated and passed on as null.
                if (infoResponse.isSuccess()) {
					poiInfo = infoResponse.body();
				} else {
					showMessage("加载餐厅信息失败");
					if (loadingView != null) {
						loadingView.setLoading(false);
					}
					return;
				}

                if (epicureFeedListResponse.isSuccess()) {
					epicureFeedList = epicureFeedListResponse.body();
				} else {
					epicureFeedList = null;
					Log.w(TAG, "加载美食家feed流信息失败");
				}

				// 加载完成，隐藏加载动画
				if (loadingView != null) {
					loadingView.setLoading(false);
				}

				// 将整合接口返回的数据传递给适配器
				if (adapter != null && poiInfo != null) {
					// A successful info response with an empty body leaves poiInfo null, and then
					// the adapter receives nothing.
					adapter.setDataFromIntegrated(poiInfo, epicureFeedList);
				}
			})
			.exceptionally(e -> {
                PoiFragment fragment = selfRef.get();
                // The error is ignored once the fragment is gone or detached.
                if (fragment == null || !fragment.isAdded()) return null;
                if (fragment.loadingView != null) {
                    fragment.loadingView.setLoading(false);
                }
                // Failures usually arrive wrapped in a CompletionException, so the inner cause is
                // preferred; a wrapped timeout, for example, logs and shows the timeout's own
                // message.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                if (cause != e) {
                    Log.e(TAG, "加载产品信息失败 (with cause)", cause);
                } else {
                    Log.e(TAG, "加载产品信息失败", e);
                }
                showMessage("网络请求失败: " + cause.getMessage());
                return null;
            });
    }
    
    // 页面生命周期回调
    @Override
    public final void onResume() {
        // Registers this fragment for wish-status updates each time it resumes.
        super.onResume();
        // 注册监听器以接收想去状态更新
        WishStatusManager.getInstance().addListener(this);

        // 更新header，确保想去状态显示正确
        adapter.notifyItemChanged(0);
    }

    /**
     * 显示提示信息
     * 在UI线程显示Toast，Fragment失效时不显示
     * 
     * @param message
     *            要显示的消息
     */
    public final void showMessage(final String message) {
        // 使用WeakReference检查Fragment是否有效，避免内存泄漏风险
        WeakReference<Fragment> fragmentRef = new WeakReference<>(this);
        // The toast runs through MainThreadExecutor.runIfAlive with a weak reference, receiving
        // the fragment back from it instead of holding this directly.
        MainThreadExecutor.runIfAlive(fragmentRef, fragment -> {
            Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * 打开导航页面
     * 1. 获取poiData里的必要数据
     * 2. 拉起NavigationActivity
     * 3. 传递必要数据
     */
    public final void openNavigation() {
        // Needs the loaded poiInfo; before the combined-info request succeeds only a toast is
        // shown.
        if (poiInfo != null) {
            Intent navigationIntent = new Intent(getContext(), PoiNavigationActivity.class);
            
            // 传递必要数据
            navigationIntent.putExtra("poiId", poiInfo.poiId != null ? poiInfo.poiId : "");
            navigationIntent.putExtra("poiName", poiInfo.poiName != null ? poiInfo.poiName : "");
            navigationIntent.putExtra("poiAddress", poiInfo.address != null ? poiInfo.address : "");
            // Coordinates are passed exactly as the server returned them.
            navigationIntent.putExtra("poiLat", poiInfo.lat);
            navigationIntent.putExtra("poiLng", poiInfo.lng);

            // 获取poiData.topImgList里的头图链接，NavigationActivity加载所需
            List<PoiTopImgDTO> topImgList = poiInfo.topImgList;
            // Only the first top image is used; a missing list, entry or URL sends "" and logs the
            // problem.
            if (topImgList != null && !topImgList.isEmpty() && topImgList.get(0) != null && topImgList.get(0).picUrl != null) {
                navigationIntent.putExtra("poiHeaderImageUrl", topImgList.get(0).picUrl);
            } else {
                navigationIntent.putExtra("poiHeaderImageUrl", "");
                Logger.log(TAG, "poiData数据异常，无法获取头图链接");
            }
            
            startActivity(navigationIntent);
        } else {
            // 数据未加载完成，Toast提示
            Toast.makeText(getContext(), "POI数据未加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    // Fragment是否仍处于有效状态
    @Override
    public final boolean isActive() {
        // True only while the fragment is added, not detached and not being removed.
        return isAdded() && !isDetached() && !isRemoving();
    }
    
    // 监听想去状态更新消息
    @Override
    public final void onWishStatusChanged(String poiId, int state) {
        // Compares against the id inside poiInfo from the server, not the poiId field, and ignores
        // updates for other POIs or before data has loaded.
        if (poiInfo != null && poiInfo.poiId != null && poiInfo.poiId.equals(poiId)) {
            // 更新想去状态
            if (poiInfo.poiInteractionInfo != null) {
                // Keeps the model in step so the header shows the new status the next time it
                // binds.
                poiInfo.poiInteractionInfo.wishStatus = state;
            }
            // 实时更新底部栏想去状态
            if (this.bottomBar != null) {
                // The bottom bar is updated immediately, while the header row waits for its next
                // bind.
                this.bottomBar.updateWishStatus(state);
            }
            Logger.log(TAG, "PoiFragment 接收到想去状态更新: poiId=" + poiId + ", status=" + state);
        }
    }
}
