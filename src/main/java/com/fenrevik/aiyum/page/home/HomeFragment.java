/*
 * Builds the home screen of recommended content. The layout is padded by the status bar height,
 * and the top bar, list, pull-to-refresh, and a loading view and empty view added in code are all
 * wired to this fragment. loadData resets the pager and checks that the selected city is in the
 * city list, else shows the empty view. It then starts card, album, first-page and city-list
 * requests and hands their combined future to HomeLoadCompleteHandler. loadRecommendPage fetches
 * pages through the shared pager via RecommendCallback. showCitySwitcher builds the city dialog,
 * and onDestroy cancels the pending load and drops every view reference.
 */
package com.fenrevik.aiyum.page.home;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sankuai.meituan.retrofit2.Call;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.data.CityDTO;
import com.fenrevik.aiyum.feature.CityManager;
import com.fenrevik.aiyum.foundation.executor.MainExecutor;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.PageTracker;
import com.fenrevik.aiyum.foundation.ui.EmptyStateView;
import com.fenrevik.aiyum.foundation.ui.LoadingView;
import com.fenrevik.aiyum.foundation.ui.ScreenUtils;
import com.fenrevik.aiyum.page.home.adapter.RecommendAdapter;
import com.fenrevik.aiyum.page.home.view.HomeTopBarView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * 首页Fragment - 展示推荐内容
 */
public class HomeFragment extends Fragment implements StatisticsPage {

    public static final int INITIAL_INDEX = 0;

    /**
     * Shared by loadData and loadRecommendPage; both reset it before a first-page request, so any
     * full reload restarts paging from the beginning.
     */
    public final PagedRequestManager pager = new PagedRequestManager(10);
    /**
     * Holds only the combined future of the most recent loadData call; onDestroy cancels it and
     * sets it back to null.
     */
    public CompletableFuture<Void> loadFuture = null;
    /**
     * This and the other view fields below are set in onCreateView and nulled in onDestroy, which
     * is why later code checks them for null.
     */
    public HomeTopBarView topBarView;
    public RecommendAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public LoadingView loadingView;
    public EmptyStateView emptyView;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载 Fragment 布局
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // 设置顶部内边距
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        // Only the top padding changes, to the status bar height; left, right and bottom keep the
        // values from the layout.
        rootView.setPadding(
                rootView.getPaddingLeft(),
                statusBarHeight, // 上边距改为状态栏高度
                rootView.getPaddingRight(),
                rootView.getPaddingBottom()
        );

        // 找到控件
        topBarView = rootView.findViewById(R.id.home_top_bar_view);
        swipeRefresh = rootView.findViewById(R.id.home_swipe_refresh);
        recyclerView = rootView.findViewById(R.id.home_recycler_view);

        // 显示当前的定位信息
        if (topBarView != null) {
            // The listener receives this fragment, so top bar actions are routed back here.
            topBarView.setTopBarListener(new HomeTopBarListener(this));
            CityDTO selectCity = CityManager.getSelectedCity();
            if (selectCity != null) {
                topBarView.setLocation(selectCity.cityName);
            } else {
                // With no selected city the top bar is given an empty name rather than null.
                topBarView.setLocation("");
            }
        }

        if (null != recyclerView) {
            adapter = new RecommendAdapter(getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            // Lets the adapter report item statistics through this fragment's StatisticsPage
            // identity.
            adapter.pageStatistics = this;
            adapter.itemListener = new RecommendItemListener(this);
            recyclerView.addOnScrollListener(new HomeScrollListener(this));
        }

        // 设置下拉刷新样式
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        // 下拉刷新
        swipeRefresh.setOnRefreshListener(new HomeRefreshListener(this));

        // 初始化加载视图
        if (rootView instanceof ViewGroup) {
            // The loading view is appended as the last child of the root layout, after all the
            // inflated children.
            ViewGroup container2 = (ViewGroup) rootView;
            // 创建加载视图实例
            LoadingView loadingView = new LoadingView(container2.getContext());

            // 将加载视图直接添加到容器
            container2.addView(loadingView);

            // Starts hidden; loadData shows it only on a refresh, and loadRecommendPage shows it
            // for a first page.
            loadingView.hide(); // 初始隐藏
            this.loadingView = loadingView;

            // 加载数据时显示
            loadingView.setLoadingText("加载中...");
        }

        // 初始化错误视图
        if (rootView instanceof ViewGroup) {
            ViewGroup container3 = (ViewGroup) rootView;
            // 创建错误视图
            EmptyStateView emptyView2 = new EmptyStateView(container3.getContext());

            // 关键：动态设置ErrorView的布局参数
            ViewGroup.MarginLayoutParams params;
            // The params class is matched to the root's own class, so the root gets its own
            // LayoutParams subclass. For example, a FrameLayout root gets FrameLayout.LayoutParams
            // that fill it.
            if (container3 instanceof LinearLayout) {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                ((LinearLayout.LayoutParams) params).topMargin = 0;
            } else if (container3 instanceof RelativeLayout) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                );
                ((RelativeLayout.LayoutParams) params).topMargin = 0;
            } else if (container3 instanceof FrameLayout) {
                params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
                ((FrameLayout.LayoutParams) params).topMargin = 0;
            } else {
                // 通用布局参数处理
                params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                ((ViewGroup.MarginLayoutParams) params).topMargin = 0;
            }

            // Params are set before addView so the view is added with them.
            emptyView2.setLayoutParams(params);
            // 将错误视图添加到容器
            container3.addView(emptyView2);

            // 确保初始状态是隐藏的
            emptyView2.setVisibility(View.GONE);
            // A solid white background lets the empty view fully cover the list beneath it once it
            // is brought to front.
            emptyView2.setBackgroundColor(getContext().getColor(R.color.white));
            this.emptyView = emptyView2;

            // The action button on the empty view is handled by EmptyActionListener with this
            // fragment.
            emptyView2.setOnActionClickListener(new EmptyActionListener(this));
        }

        return rootView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Loading starts here, after onCreateView has assigned the views, so loadData finds the
        // empty and loading views in place.
        super.onViewCreated(view, savedInstanceState);
        // 加载数据
        loadData(true);
    }

    /**
     * refresh controls only whether the full loading view is shown; the pager is reset in every
     * case.
     */
    public final void loadData(boolean refresh) {
        // 清空现有数据和分页状态
        pager.reset();

        List<CityDTO> allCities = CityManager.getCityList();
        CityDTO selectCity = CityManager.getSelectedCity();
        CityManager.getLocationCity();
        // contains relies on equals. A null selected city, or one missing from a non-empty list,
        // counts as no match and shows the empty view.
        if (allCities.isEmpty() || !allCities.contains(selectCity)) {
            // 数据为空，或者选中城市为空时，显示错误视图
            if (emptyView != null) {
                emptyView.bringToFront();
                emptyView.setVisibility(View.VISIBLE);
            }

            // Returns before any request starts, so loadFuture keeps its previous value.
            return;
        }
        // 隐藏错误视图
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (refresh && loadingView != null) {
            loadingView.show(true);
        }


        // 网络请求
        CardAndAlbumAndPoiService service = YumNetworkService.createWithLocation(CardAndAlbumAndPoiService.class);
        HashMap<String, String> params = new HashMap<>();
        Call call1 = service.getCardInfo(params);
        Call call2 = service.getAlbumInfo(params);

        // filterKeys is the adapter's current filter selection, or an empty string when there is
        // no adapter or no selection.
        params.put("filterKeys", adapter != null && adapter.filterSelection != null ? adapter.filterSelection.getFilterKeys() : "");
        // The paged request gets its own copy of the parameters, including filterKeys.
        Map<String, String> params2 = new HashMap<>(params);

        CompletableFuture future1 = new CompletableFuture<>();
        call1.enqueue(YumNetworkService.callBackWithFuture(future1));

        CompletableFuture future2 = new CompletableFuture<>();
        call2.enqueue(YumNetworkService.callBackWithFuture(future2));

        CompletableFuture future3 = new CompletableFuture<>();
        // The first recommendation page goes through the pager, and CompletableFutureCallback
        // completes future3 with its outcome.
        pager.loadNextPage(new CardAndAlbumRequest(params2, service),
                new CompletableFutureCallback(future3));

        // The city list is fetched on the worker executor, not on the calling thread.
        CompletableFuture future4 = CompletableFuture.supplyAsync(
                CityManager::fetchCityList, MainExecutor.WORKER
        );

        // allOf completes only when all four futures finish, and it completes exceptionally if any
        // of them fails.
        this.loadFuture = CompletableFuture.allOf(future1, future2, future3, future4);

        WeakReference ref = new WeakReference<>(this);
        // The handler gets each individual future, so it can read the four results separately once
        // the combined future completes.
        this.loadFuture.whenComplete(new HomeLoadCompleteHandler(this, ref, refresh,
                future1, future2, future3, future4));
    }

    /**
     * refresh should match the flag given to loadData, because the loading view is only shown
     * there when refresh is true.
     */
    public static void finishRefresh(boolean refresh, HomeFragment thiz) {
        // 停止刷新动画
        SwipeRefreshLayout swipeRefresh = thiz.swipeRefresh;
        if (swipeRefresh != null && swipeRefresh.c) {
            swipeRefresh.setRefreshing(false);
        }

        // 隐藏加载视图
        if (refresh) {
            LoadingView loadingView = thiz.loadingView;
            if (loadingView != null) {
                loadingView.hide();
            }
        }
    }

    /**
     * When isFirstPage is false, the pager continues from its current position. The same flag goes
     * to RecommendCallback as its showLoading value.
     */
    public final void loadRecommendPage(boolean isFirstPage) {

        CardAndAlbumAndPoiService service = YumNetworkService.createWithLocation(CardAndAlbumAndPoiService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("filterKeys", adapter != null && adapter.filterSelection != null ? adapter.filterSelection.getFilterKeys() : "");

        if (isFirstPage) {
            pager.reset();
            if (loadingView != null) {
                loadingView.show(false);
            }
        }

        WeakReference<HomeFragment> ref = new WeakReference<>(this);
        // The callback holds only a weak reference to this fragment.
        pager.loadNextPage(new NextPageRequest(params, service), new RecommendCallback(
                ref, isFirstPage
        ));
    }

    /**
     * Returns without doing anything unless the host activity is a MainActivity, because the
     * dialog is shown through its showListDialog.
     */
    public static void showCitySwitcher(HomeFragment fragment) {
        if (!(fragment.getActivity() instanceof MainActivity)) {
            return;
        }

        List<CityDTO> allCities = CityManager.getCityList();
        CityDTO selectCity = CityManager.getSelectedCity();
        CityDTO locationCity = CityManager.getLocationCity();
        // Missing cities are inserted at index 0, selected city first and then location city. For
        // example, list [A, B] with S selected and L located, both missing, becomes [L, S, A, B].
        if (selectCity != null && !allCities.contains(selectCity)) {
            allCities.add(0, selectCity);
        }
        if (locationCity != null && !allCities.contains(locationCity)) {
            allCities.add(0, locationCity);
        }

        String[] options = new String[allCities.size()];
        for (int i = 0; i < allCities.size(); i++) {
            CityDTO city = allCities.get(i);
            String name = city.cityName;

            // equals is called on a list element, so a null location city matches nothing and no
            // entry gets the current-city suffix.
            if (city.equals(locationCity)) {
                name += "（当前城市）";
            }

            options[i] = name;
        }
        // Found here unless no city is selected, because the selected city was added above if it was missing.
        int checked = allCities.indexOf(selectCity);

        int statusBarHeight = ScreenUtils.getStatusBarHeight(fragment.getActivity());
        // y is the status bar height plus the top bar height, which is the vertical offset handed
        // to showListDialog.
        int y = statusBarHeight + fragment.getResources().getDimensionPixelSize(R.dimen.home_top_bar_height);
        // 显示
        ((MainActivity) fragment.getActivity()).showListDialog(options, checked, y,
                new CitySelectListener(fragment, allCities));
    }

    @NonNull
    @Override
    public final String getCid() {
        return "c_yum_blv3j3fr";
    }

    @Nullable
    @Override
    public final Map<String, Object> getValLab() {
        // Produces {"custom": {"city_id": id}}, with id 0 when no city is selected.
        Map<String, Object> mapParams = new HashMap<>();
        Map<String, Object> customMap = new HashMap<>();

        CityDTO selectCity = CityManager.getSelectedCity();
        int cityId = 0;
        if (selectCity != null) {
            cityId = selectCity.cityId;
        }
        customMap.put("city_id", cityId);

        mapParams.put("custom", customMap);
        return mapParams;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // 1. 取消异步任务
        if (loadFuture != null) {
            // Cancelling the allOf future completes it with a CancellationException, which still
            // runs HomeLoadCompleteHandler. The four underlying futures are not cancelled by this.
            loadFuture.cancel(true);
            loadFuture = null;
        }

        // 2. 清理TopBarView引用
        if (topBarView != null) {
            topBarView.setTopBarListener(null);
        }

        // 3. 清理Adapter
        if (adapter != null) {
            adapter.itemListener = null;
            if (adapter.extraListener != null) {
                adapter.extraListener = null;
            }
        }

        // 4. 清理RecyclerView
        if (recyclerView != null) {
            if (recyclerView.j0 != null) {
                recyclerView.j0.clear();
            }
            // Detaches the adapter from the list.
            recyclerView.setAdapter(null);
        }

        // 5. 清空所有成员变量（关键！）
        topBarView = null;
        adapter = null;
        recyclerView = null;
        swipeRefresh = null;
        loadingView = null;
        emptyView = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with pageDisappear in onPause, so each visible period is tracked once.
        PageTracker.pageAppear(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        PageTracker.pageDisappear(this);
    }
}
