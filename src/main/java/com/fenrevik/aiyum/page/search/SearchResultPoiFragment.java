/*
 * Shows POI search results in a pull-to-refresh paged list. The keyword comes from the
 * "search_query" argument in onCreate or later from search(), and it reaches requests only through
 * the pager's parameter map under "keyword". search() builds a new pager and calls reload(), which
 * resets it, empties the shared items list and asks loadPage(true) for the first page.
 * Pull-to-refresh also calls reload(), and PoiResultListListener is given this fragment. loadPage
 * hands service::searchPoi to the pager; its callback either replaces the list (refresh) or
 * appends to it, and drops a success response whose pager has since been replaced.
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
import com.fenrevik.aiyum.data.PoiSearchDTO;
import com.fenrevik.aiyum.foundation.log.AppLogger;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.foundation.network.PagedResponse;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.page.search.adapter.PoiResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultPoiFragment extends Fragment {
    // 状态变量
    public String keyword;
    
    // 分页相关（使用封装类）
    public static final int DEFAULT_PAGE = 0;
    /**
     * A new keyword only reaches requests through a new pager, so search() replaces this field
     * rather than editing it; loadPage compares against this field to spot responses from a pager
     * that was swapped out.
     */
    public PagedRequestManager pager;
    
    // 适配器相关
    public PoiResultAdapter adapter;
    /**
     * Created once in onCreate; after the first refresh response the adapter's dataList is this
     * same list, so later appends show up in the adapter without reassigning it.
     */
    public ArrayList<PoiSearchDTO> items;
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
            // Without arguments keyword stays null, and onCreateView then puts an empty string
            // into the pager parameters.
            keyword = getArguments().getString("search_query", ""); // 从传入参数获取关键词
        }
        
        // 初始化网络服务
        service = YumNetworkService.createWithLocation(SearchService.class);
        // Set up here so reload() and the response handler, which skip their work when items is
        // null, find it ready before any request.
        items = new ArrayList<>();
    }
    
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Any exception from inflation, view lookup or setup below lands in the catch, which
            // returns a plain text view; fields assigned before the failure stay set.
            View view = inflater.inflate(R.layout.fragment_search_result_poi, container, false);
            
            // 绑定RecyclerView
            recyclerView = view.findViewById(R.id.search_result_poi_list);
            refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
            
            // 初始化适配器
            initAdapter();
            
            // 设置下拉刷新
            if (refreshLayout != null) {
                refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, android.R.color.holo_blue_bright);
                // A pull gesture discards loaded results and restarts paging through reload().
                refreshLayout.setOnRefreshListener(this::reload);
            }
            
            // 添加列表监听器
            recyclerView.addOnScrollListener(new PoiResultListListener(this));
            
            // 初始化分页管理器（不在这里加载数据，等待外部调用search方法）
            if (pager == null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("keyword", keyword != null ? keyword : "");
                // Built only when no pager exists yet, so a pager already created by search() is
                // kept; no request is sent here.
                pager = new PagedRequestManager(20, params);
            }
            
            return view;
        } catch (Exception e) {
            // The error view stands in for the whole layout, so neither the list nor the refresh
            // indicator appears in that case.
            AppLogger.log("SearchResultPoiFragment", "创建视图失败: " + e.getMessage());
            // 返回一个简单的错误视图
            TextView errorView = new TextView(getContext());
            errorView.setText("餐厅搜索结果加载失败");
            errorView.setGravity(android.view.Gravity.CENTER);
            return errorView;
        }
    }
    
    /**
     * 初始化适配器
     */
    public final void initAdapter() {
        // 创建适配器
        adapter = new PoiResultAdapter();
        
        // 设置布局管理器
        layoutManager = new LinearLayoutManager(getContext());
        // recyclerView comes from findViewById; if it is null this throws, and onCreateView falls
        // back to its error view.
        recyclerView.setLayoutManager(layoutManager);
        
        // 设置适配器
        recyclerView.setAdapter(adapter);
        
        // 设置点击监听器
        adapter.itemClickListener = new PoiResultAdapter.OnItemClickListener() {
            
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
            // A null or blank query leaves the keyword, pager and list as they were.
            AppLogger.log("SearchResultPoiFragment", "搜索关键词为空，跳过搜索");
            return;
        }
        
        // 设置新的关键词
        this.keyword = query.trim();
        // The trimmed form is both stored and sent, so "  noodles " searches for "noodles".
        AppLogger.log("SearchResultPoiFragment", "执行POI搜索，关键词: " + keyword);
        
        // 重新创建分页管理器并设置新的查询参数
        if (pager == null) {
            // Both branches build a fresh pager holding only the new keyword, so page position
            // from an earlier search is dropped and a success response still pending on the old
            // pager is later ignored in onResponse.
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
     * Clears the visible list at once, so old results disappear before the network answers, then
     * requests with refresh set.
     */
    public final void reload() {
        // Does nothing until a pager exists.
        if (pager == null || items == null) return;
        pager.reset();
        items.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        loadPage(true);
    }

    /**
     * With refresh true the response replaces the list; with false it is appended after the
     * existing rows.
     */
    public final void loadPage(boolean refresh) {
        // A call while the current pager has a request in flight is dropped, not queued.
        if (pager == null || pager.isLoading()) return;
        
        // 使用封装类加载下一页
        final PagedRequestManager requestPager = pager;
        // requestPager above records which pager issued this request so the callback can tell
        // whether it is still current.
        pager.loadNextPage(service::searchPoi, new Callback<PagedResponse<PoiSearchDTO>>() {
            @Override
            public final void onResponse(Call<PagedResponse<PoiSearchDTO>> call, Response<PagedResponse<PoiSearchDTO>> response) {
                // If search() replaced the pager while this request was in flight, the response is
                // stale and is dropped so old results never mix into the new list.
                if (requestPager != pager) return;
                // 直接获取响应体，无需手动解析
                PagedResponse<PoiSearchDTO> pagedResponse = response.body();
                List<PoiSearchDTO> newsList = pagedResponse.data;
                
                if (adapter != null && items != null) {
                    if (refresh) {
                        items.clear();
                        items.addAll(newsList);
                        // Pointing the adapter at items makes both share one list, so the append
                        // branch only has to notify.
                        adapter.dataList = items == null ? new ArrayList<>() : items;
                        adapter.notifyDataSetChanged();
                        
                        // 显示搜索结果信息
                        if (newsList.isEmpty() && getContext() != null) {
                            Toast.makeText(getContext(), "暂无餐厅搜索结果", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // insertAt is read before adding: with 20 rows and 20 new ones, rows 20 to
                        // 39 are reported inserted.
                        int insertAt = items.size();
                        items.addAll(newsList);
                        adapter.notifyItemRangeInserted(insertAt, newsList.size());
                    }
                }
                
                // Runs whether or not the list was updated, so the spinner from a pull gesture
                // stops.
                if (refreshLayout != null) refreshLayout.setRefreshing(false);
            }

            @Override
            public final void onFailure(Call<PagedResponse<PoiSearchDTO>> call, Throwable t) {
                // 使用统一的错误信息净化
                Throwable cleanError = YumNetworkService.uniformedError(t);
                
                // Each known category from uniformedError gets its own prefix for the logged and
                // shown message.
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
                    // This fallback has no separator, so the message text follows it directly.
                    errorType = "Unknown Error";
                }
                
                String errorMsg = errorType + cleanError.getMessage();
                
                AppLogger.log("SearchResultPoiFragment", errorMsg);
                if (getContext() != null) {
                    // getContext() is null once the fragment is detached; the toast is skipped
                    // then while the log line is still written.
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                }
                
                // Stops the pull-to-refresh spinner on failure as well, so it never stays spinning
                // after an error.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
