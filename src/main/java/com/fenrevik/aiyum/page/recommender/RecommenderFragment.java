/*
 * Shows a pull-to-refresh, paged list of recommender entries below a header view and fetches their
 * pages through one PagedRequestManager. onCreateView builds the views, requests the page frame,
 * starts the first load with loadData(true), and then wires up the adapter, the listeners and the
 * refresh and scroll handlers. loadData handles both refresh and load-more: a refresh resets
 * paging and replaces dataList, while load-more appends to it. Both paths set the adapter's footer
 * state and stop the refresh spinner. dataList is the same list the adapter was built with, so the
 * callbacks change it in place and then notify the adapter. The lifecycle hooks report page view
 * and exit under getCid, and they save and restore the first visible position.
 */
package com.fenrevik.aiyum.page.recommender;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.h;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.EpicureInfoDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.foundation.network.PagedResponse;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.portal.YumPortal;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.foundation.ui.LoadMoreView;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐官页面
 */
public class RecommenderFragment extends Fragment 
    implements StatisticsPage, RecommenderAdapter.OnItemClickListener, RecommenderAdapter.OnRetryLoadMoreListener,
        RecommenderAdapter.OnItemActionListener {

    public RecyclerView recyclerView;
    public RecommenderAdapter adapter;
    /**
     * Created in onCreateView before loadData and the adapter, which both use it. The fragment and
     * the adapter then share this one list, so it is never reassigned.
     */
    public ArrayList<EpicureInfoDTO> dataList;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayoutManager layoutManager;
    /**
     * One manager per fragment instance keeps the paging and in-flight state across refresh and
     * load-more calls. A refresh resets it before anything else.
     */
    public final PagedRequestManager pagedRequestManager = new PagedRequestManager(10, Map.ofEntries(
        Map.entry("", "")
    ));
    
    /**
     * The isRefresh flag is captured by the response object, so the result is treated as a refresh
     * or an append according to how the request started.
     */
    public final void loadData(final boolean isRefresh) {
        // Resetting comes before the loading check, so a refresh always rewinds paging even when
        // it then returns early because a request is still in flight.
        if (isRefresh) {
            pagedRequestManager.reset();
        }
        
        // 检查是否正在加载
        if (pagedRequestManager.isLoading()) {
            return;
        }
        
        // 加载更多时显示loading状态
        if (adapter != null && !isRefresh) {
            // Only load-more shows the footer spinner, because a refresh uses the
            // SwipeRefreshLayout indicator instead. On the first call from onCreateView, adapter
            // is still null because it is created after loadData(true).
            adapter.setLoadState(LoadMoreView.LoadState.LOADING);
        }
        
        // 使用公共工具方法加载下一页数据
        final RecommenderService apiService = YumNetworkService.create(RecommenderService.class);
        // The method reference tells the manager which endpoint to page through. The object built
        // below receives the result through onResponse or onFailure.
        pagedRequestManager.loadNextPage(
            apiService::getRecommenderList,
            new h<PagedResponse<EpicureInfoDTO>>() {
                @Override
                public final void onResponse(Call<PagedResponse<EpicureInfoDTO>> call,
                                     Response<PagedResponse<EpicureInfoDTO>> response) {
                    List<EpicureInfoDTO> newDataList = response.body().data;
                    // If the adapter is missing, the page is dropped, but the spinner is still
                    // stopped below.
                    if (adapter != null) {
                        if (isRefresh) {
                            // 刷新时：清空现有数据，添加新数据
                            dataList.clear();
                            dataList.addAll(newDataList);
                            adapter.notifyDataSetChanged();
                            
                            // 检查是否有数据
                            if (newDataList.isEmpty()) {
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), "暂无推荐官数据", Toast.LENGTH_SHORT).show();
                                }
                                adapter.setLoadState(null);
                            } else {
                                // 检查是否还有更多数据
                                if (pagedRequestManager.hasMore()) {
                                    adapter.setLoadState(null);
                                } else {
                                    adapter.setLoadState(LoadMoreView.LoadState.NO_MORE_DATA);
                                }
                            }
                        } else {
                            // 加载更多：添加新数据到列表末尾
                            int oldSize = dataList.size();
                            dataList.addAll(newDataList);
                            
                            adapter.notifyDataSetChanged();
                            if (pagedRequestManager.hasMore()) {
                                adapter.setLoadState(null);
                            } else {
                                adapter.setLoadState(LoadMoreView.LoadState.NO_MORE_DATA);
                            }
                        }
                    }
                    // Stopped on every success path, including the one where the adapter is null,
                    // so the pull indicator never stays stuck.
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public final void onFailure(Call<PagedResponse<EpicureInfoDTO>> call, Throwable t) {
                    // The normalized throwable is tested against YumNetworkService's error classes
                    // in order, and the first match picks the message prefix. For example, a
                    // NetworkError with message "timeout" becomes "网络异常：timeout".
                    Throwable error = YumNetworkService.uniformedError(t);
                    String errorMessage;
                    if (error instanceof YumNetworkService.NetworkError) {
                        errorMessage = "网络异常：" + error.getMessage();
                    } else if (error instanceof YumNetworkService.DecodingError) {
                        errorMessage = "响应数据解码异常：" + error.getMessage();
                    } else if (error instanceof YumNetworkService.BusinessError) {
                        errorMessage = "业务异常：" + error.getMessage();
                    } else if (error instanceof YumNetworkService.ServerError) {
                        errorMessage = "Yum 后端服务异常：" + error.getMessage();
                    } else if (error instanceof YumNetworkService.UnknownError) {
                        errorMessage = "未知异常：" + error.getMessage();
                    } else {
                        errorMessage = "Unknown Error" + error.getMessage();
                    }
                    LogHelper.log("RecommenderFragment", errorMessage);
                    // getContext() is null once the fragment is detached, so the toast is skipped
                    // then, while the log above is still written.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                    // 加载更多失败时显示失败状态
                    if (adapter != null) {
                        // A failed refresh leaves dataList and the footer untouched, so the old
                        // items stay visible.
                        if (isRefresh) {
                            // 刷新失败时不显示foot view
                        } else {
                            adapter.setLoadState(LoadMoreView.LoadState.LOAD_FAILED);
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        );
    }
    
    @Override
    public final void retryLoadMore() {
        LogHelper.log("RecommenderFragment", "onRetryLoadMore called");
        // 重试加载更多
        loadData(false);
    }

    @Override
    public final void onItemClick(EpicureInfoDTO epicureInfo) {
        // 处理推荐官项点击事件，跳转到推荐官页面
        if (epicureInfo == null) {
            return;
        }
        
        // 跳转到推荐官详情页面
        YumPortal.openGuest(getContext(), epicureInfo.yumUserId, null);
        
        // 点击后打点
        HashMap<String, Object> params = new HashMap<>();
        params.put("recommender_id", epicureInfo.yumUserId);
        params.put("influence_index", epicureInfo.influenceScore);
        String cidMc = "b_yum_2k1ovnco_mc";
        StatisticsReporter.reportPageEvent(this, cidMc, params, true);
    }
    
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommender, container, false);
        dataList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recommender_recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        // 1. 调用后端接口获取页面框架
        YumNetworkService.create(RecommenderService.class).getRecommenderFrame()
            .enqueue(new RecommenderFrameCallback(this));
        // 2. 加载数据
        loadData(true);
        // 3. 设置适配器
        adapter = new RecommenderAdapter(dataList);
        
        // 4. 获取 LayoutManager 引用
        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);

        LayoutInflater inflater2 = LayoutInflater.from(getContext());
        // The header is inflated against the RecyclerView without being attached, so it gets that
        // parent's layout parameters. The null check below covers the case where no parameters
        // were produced.
        View headerView = inflater2.inflate(R.layout.item_recommender_header, recyclerView, false);
        
        // 设置header的marginTop为状态栏高度
        ViewGroup.MarginLayoutParams headerLayoutParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
        if (headerLayoutParams == null) {
            headerLayoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        int statusBarHeight = SystemBarUtils.getStatusBarHeight(getActivity());
        // The status bar is made transparent at the end of this method, so the header is pushed
        // down by its height to avoid being drawn under it.
        headerLayoutParams.topMargin = statusBarHeight;
        headerView.setLayoutParams(headerLayoutParams);

        if (headerView instanceof ViewGroup) {
            ViewGroup headerContainer = (ViewGroup) headerView;
            // Clipping is off here and on the RecyclerView so that header children can draw
            // outside their own bounds.
            headerContainer.setClipChildren(false);
            headerContainer.setClipToPadding(false);
        }

        ImageView rightIcon = headerView.findViewById(R.id.remoend_right_icon);
        if (rightIcon != null) {
            ViewGroup.LayoutParams layoutParams = rightIcon.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // These sizes go through SizeUtils.scale, so they are design units rather than raw
            // pixels.
            layoutParams.width = SizeUtils.scale(340);
            layoutParams.height = SizeUtils.scale(138);
            rightIcon.setLayoutParams(layoutParams);
        }
        
        // The header is handed to the adapter before setAdapter, so the first layout already
        // includes it.
        adapter.headerView = headerView;

        recyclerView.setAdapter(adapter);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false); // 禁用嵌套滚动
        
        // The fragment acts as the adapter's item click, retry and item action listener. Each of
        // these is set after construction, so they are null until this point.
        adapter.itemClickListener = this;
        adapter.retryLoadMoreListener = this;
        adapter.itemActionListener = this;

        // 初始化 SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorAccent,
            android.R.color.holo_blue_bright);
        // The refresh and scroll listeners each receive this fragment rather than a callback.
        swipeRefreshLayout.setOnRefreshListener(new RecommenderRefreshListener(this));

        // 添加滚动监听器
        recyclerView.addOnScrollListener(new RecommenderScrollListener(this));

        // Applied to the host activity every time the view is created.
        SystemBarUtils.setTransparentStatusBar(getActivity());
        return view;
    }

    @Override
    public final String getCid() {
        // This id identifies the page to StatisticsReporter for its appear and disappear events.
        return "c_yum_hwb8124m";
    }
    
    @Override
    public final void onPause() {
        // The exit report on pause pairs with the view report on resume, so each visible period is
        // reported once.
        super.onPause();
        StatisticsReporter.reportPageExit(this);
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        StatisticsReporter.reportPageView(this);
    }
    
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存滚动位置
        if (layoutManager != null) {
            // This is the layout's adapter position. If nothing is laid out, RecyclerView returns
            // NO_POSITION (-1), and the restore step then ignores it.
            int scrollPosition = layoutManager.findFirstVisibleItemPosition();
            outState.putInt("scroll_position", scrollPosition);
        }
    }
    
    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // This runs after onCreateView, so layoutManager exists. It compares the saved position
        // with the current dataList size: if no page has arrived yet, the size is 0 and a saved
        // position such as 5 is dropped.
        super.onViewStateRestored(savedInstanceState);
        // 恢复滚动位置
        if (savedInstanceState != null && layoutManager != null) {
            int scrollPosition = savedInstanceState.getInt("scroll_position", 0);
            if (scrollPosition >= 0 && scrollPosition < dataList.size()) {
                layoutManager.scrollToPosition(scrollPosition);
            }
        }
    }
}
