/*
 * Shows user search results in a pull-to-refresh paged list, using a service from
 * YumNetworkService.create rather than the location variant. The keyword comes from the
 * "search_query" argument or from search(), which trims it, builds a new pager with it and calls
 * reload(). reload() also swaps out a pager that is mid-request, then resets the pager, clears
 * items and calls loadPage(true). loadPage records which pager issued each request, and both the
 * success and failure callbacks ignore results from a pager that has since been replaced. Failures
 * are logged and stop the refresh indicator without showing a toast.
 */
package com.fenrevik.aiyum.page.search;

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
import android.widget.TextView;
import android.widget.Toast;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.UserSearchDTO;
import com.fenrevik.aiyum.foundation.log.AppLogger;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.foundation.network.PagedResponse;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.page.search.adapter.UserResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultUserFragment extends Fragment {
    // 状态变量
    public String keyword;
    
    // 分页相关（使用封装类）
    public static final int DEFAULT_PAGE = 0;
    /**
     * Replaced by search() on a new keyword and by reload() when a request is pending; callbacks
     * compare against this field to discard stale results.
     */
    public PagedRequestManager pager;
    
    // 适配器相关
    public UserResultAdapter adapter;
    /**
     * After the first refresh response the adapter's dataList is this same list, so appends reach
     * the adapter through it.
     */
    public ArrayList<UserSearchDTO> items;
    public LinearLayoutManager layoutManager;
    
    // 视图组件
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    
    // 网络服务
    public SearchService service;
    
    // ==================== 生命周期方法 ====================
    
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments keyword stays null; onCreateView and reload() substitute an empty
            // string in the parameters.
            keyword = getArguments().getString("search_query", ""); // 从传入参数获取关键词
        }
        
        // 初始化网络服务
        service = YumNetworkService.create(SearchService.class);
        // Created here so reload() and the response handler, which skip their work on a null list,
        // find it ready.
        items = new ArrayList<>();
    }
    
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Any exception from inflation or setup below ends in the catch, which returns a plain
            // text view.
            View view = inflater.inflate(R.layout.fragment_search_result_user, container, false);
            
            // 绑定RecyclerView
            recyclerView = view.findViewById(R.id.search_result_user_list);
            refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
            
            // 初始化适配器
            initAdapter();
            
            // 设置下拉刷新
            if (refreshLayout != null) {
                refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, android.R.color.holo_blue_bright);
                // A pull gesture restarts paging through reload(), which here also works while a
                // request is still pending.
                refreshLayout.setOnRefreshListener(this::reload);
            }
            
            // 添加列表监听器
            recyclerView.addOnScrollListener(new UserResultListListener(this));
            
            // 初始化分页管理器（不在这里加载数据，等待外部调用search方法）
            if (pager == null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("keyword", keyword != null ? keyword : "");
                // Built only when search() has not already made one, so an existing pager and its
                // keyword are kept.
                pager = new PagedRequestManager(20, params);
            }
            
            return view;
        } catch (Exception e) {
            AppLogger.log("SearchResultUserFragment", "创建视图失败: " + e.getMessage());
            // 返回一个简单的错误视图
            TextView errorView = new TextView(getContext());
            errorView.setText("用户搜索结果加载失败");
            errorView.setGravity(android.view.Gravity.CENTER);
            return errorView;
        }
    }
    
    /**
     * 初始化适配器
     */
    public final void initAdapter() {
        // 创建适配器
        adapter = new UserResultAdapter();
        
        // 设置布局管理器
        layoutManager = new LinearLayoutManager(getContext());
        // recyclerView comes from findViewById; a null here throws into onCreateView's catch.
        recyclerView.setLayoutManager(layoutManager);
        
        // 设置适配器
        recyclerView.setAdapter(adapter);
        
        // 设置点击监听器
        adapter.itemClickListener = new UserResultAdapter.OnItemClickListener() {
        };
    }
    
    // ==================== 分页控制 ====================
    
    /**
     * 根据关键词执行搜索
     * @param query 搜索关键词
     */
    public final void search(String query) {
        // 验证关键词
        if (query == null || query.trim().isEmpty()) {
            // A null or blank query leaves the keyword, pager and list unchanged.
            AppLogger.log("SearchResultUserFragment", "搜索关键词为空，跳过搜索");
            return;
        }
        
        // 设置新的关键词
        this.keyword = query.trim();
        // The trimmed keyword is what gets logged and sent.
        AppLogger.log("SearchResultUserFragment", "执行用户搜索，关键词: " + keyword);
        
        // 重新创建分页管理器并设置新的查询参数
        if (pager == null) {
            // Both branches build a fresh pager holding only the new keyword, so earlier page
            // position is dropped and the old request's callbacks are ignored.
            HashMap<String, String> params = new HashMap<>();
            params.put("keyword", keyword);
            pager = new PagedRequestManager(20, params);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("keyword", keyword);
            pager = new PagedRequestManager(20, params);
        }
        
        // 重新加载数据
        reload();
    }
    
    /**
     * Does nothing until a pager exists; otherwise it always ends in a refresh request, even
     * mid-request.
     */
    public final void reload() {
        if (pager == null || items == null) return;
        // loadPage would drop the refresh while the current pager is loading, so a pager with the
        // same keyword takes its place.
        if (pager.isLoading()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("keyword", keyword != null ? keyword : "");
            pager = new PagedRequestManager(20, params);
        }
        // Called on whichever pager is now current, replaced or not.
        pager.reset();
        items.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        // Items were cleared and the adapter notified above, so the list shows empty until this
        // request answers.
        loadPage(true);
    }

    public final void loadPage(boolean refresh) {
        // A call made during an in-flight request is dropped. A reload() arriving then replaces the
        // pager, and responses to the old pager are ignored.
        if (pager == null || pager.isLoading()) return;
        // Captured so the callbacks can tell whether this request's pager is still the current
        // one.
        final PagedRequestManager requestPager = pager;
        
        // 使用封装类加载下一页
        pager.loadNextPage(service::searchUsers, new Callback<PagedResponse<UserSearchDTO>>() {
            @Override
            public final void onResponse(Call<PagedResponse<UserSearchDTO>> call, Response<PagedResponse<UserSearchDTO>> response) {
                // Stale success responses are dropped so results from a replaced pager never enter
                // the list.
                if (requestPager != pager) return;
                // 直接获取响应体，无需手动解析
                PagedResponse<UserSearchDTO> pagedResponse = response.body();
                List<UserSearchDTO> newsList = pagedResponse.data;
                
                if (adapter != null && items != null) {
                    if (refresh) {
                        items.clear();
                        items.addAll(newsList);
                        // Sharing items with the adapter lets the append branch only notify.
                        adapter.dataList = items == null ? new ArrayList<>() : items;
                        adapter.notifyDataSetChanged();
                        
                        // 显示搜索结果信息
                        if (newsList.isEmpty() && getContext() != null) {
                            Toast.makeText(getContext(), "暂无用户搜索结果", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // insertAt is read before adding: with 20 rows and 20 new ones, rows 20 to
                        // 39 are reported inserted.
                        int insertAt = items.size();
                        items.addAll(newsList);
                        adapter.notifyItemRangeInserted(insertAt, newsList.size());
                    }
                }
                
                // Stops the pull-to-refresh spinner whether or not the list changed.
                if (refreshLayout != null) refreshLayout.setRefreshing(false);
            }

            @Override
            public final void onFailure(Call<PagedResponse<UserSearchDTO>> call, Throwable t) {
                // A stale failure is ignored too, so it neither logs nor stops the spinner of the
                // newer request.
                if (requestPager != pager) return;
                // 使用统一的错误信息净化
                Throwable cleanError = YumNetworkService.uniformedError(t);
                
                // Each known category from uniformedError gets its own prefix; the last fallback
                // has no separator.
                String errorType;
                if (cleanError instanceof YumNetworkService.NetworkError) {
                    errorType = "网络异常：";
                } else if (cleanError instanceof YumNetworkService.DecodingError) {
                    errorType = "响应数据解码异常：";
                } else if (cleanError instanceof YumNetworkService.BusinessError) {
                    errorType = "业务异常：";
                } else if (cleanError instanceof YumNetworkService.ServerError) {
                    errorType = "Yum 后端服务异常：";
                } else if (cleanError instanceof YumNetworkService.UnknownError) {
                    errorType = "未知异常：";
                } else {
                    errorType = "Unknown Error";
                }
                
                String errorMsg = errorType + cleanError.getMessage();
                
                // This list only logs failures; unlike the POI and query lists it shows no toast.
                AppLogger.log("SearchResultUserFragment", errorMsg);
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
