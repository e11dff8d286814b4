/*
 * Shows query search results from service::searchIntentList in a pull-to-refresh paged list, with
 * margins added around the list. The keyword comes only from the "search_query" argument and is
 * sent under the parameter name "query". Pull-to-refresh calls reload(), which resets the pager,
 * clears items and requests the first page through loadPage(true); QueryResultListListener is
 * given this fragment. Responses replace the list on refresh or append to it otherwise, and a
 * missing body counts as an empty page.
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
import com.sankuai.meituan.retrofit2.h;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.search.QuerySearchDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.foundation.network.PagedResponse;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.page.search.adapter.QueryResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultQueryFragment extends Fragment {
    // 状态变量
    public String keyword;

    // 分页相关（使用封装类）
    public static final int DEFAULT_PAGE = 0;
    /**
     * Assigned only once in onCreateView, under a null check, so the query stays the argument
     * keyword for the fragment's life.
     */
    public PagedRequestManager pager;

    // 适配器相关
    public QueryResultAdapter adapter;
    /**
     * After the first refresh response the adapter's dataList is this same list, so appended rows
     * appear in the adapter through it.
     */
    public ArrayList<QuerySearchDTO> items;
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
            // Without arguments keyword stays null, and onCreateView substitutes an empty string.
            keyword = getArguments().getString("search_query", ""); // 从传入参数获取关键词
        }

        // 初始化网络服务
        service = YumNetworkService.createWithLocation(SearchService.class);
        // Created here so reload() and the response handler, which skip their work on a null list,
        // find it ready.
        items = new ArrayList<>();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Exceptions from inflation, bindViews, initAdapter or listener setup all end in the
            // catch, which returns a plain text view.
            View view = inflater.inflate(R.layout.fragment_search_result_query, container, false);

            // 绑定视图
            bindViews(view);

            // 初始化适配器
            initAdapter();

            // 设置下拉刷新
            if (refreshLayout != null) {
                refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, android.R.color.holo_blue_bright);
                // A pull gesture discards loaded results and restarts from the first request
                // through reload().
                refreshLayout.setOnRefreshListener(this::reload);
            }

            // 添加列表监听器
            recyclerView.addOnScrollListener(new QueryResultListListener(this));

            // 初始化分页管理器（不在这里加载数据）
            if (pager == null) {
                HashMap<String, String> params = new HashMap<>();
                // The parameter name here is "query", unlike the "keyword" used by the POI and
                // user result lists.
                params.put("query", keyword != null ? keyword : "");
                pager = new PagedRequestManager(20, params);
            }

            return view;
        } catch (Exception e) {
            LogHelper.log("SearchResultQueryFragment", "创建视图失败: " + e.getMessage());
            // 返回一个简单的错误视图
            TextView errorView = new TextView(getContext());
            errorView.setText("小伙伴推荐搜索结果加载失败");
            errorView.setGravity(android.view.Gravity.CENTER);
            return errorView;
        }
    }

    /**
     * 绑定视图组件
     */
    public final void bindViews(View rootView) {
        // findViewById can return null; the margin step checks for it, but initAdapter and the
        // scroll listener setup do not, so a missing list ends in onCreateView's error view.
        recyclerView = rootView.findViewById(R.id.search_result_query_list);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        
        // 给RecyclerView添加左、右、上边距
        if (recyclerView != null) {
            // The cast throws if the parent gives non-margin layout params, and onCreateView's
            // catch then shows the error view.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            if (lp != null) {
                // Margins are converted from dp so they keep the same physical size on every
                // screen density: 16dp left and right, 12dp top.
                lp.leftMargin = SizeUtils.dpToPx(16);
                lp.rightMargin = SizeUtils.dpToPx(16);
                lp.topMargin = SizeUtils.dpToPx(12);
                // Setting the params again is what makes the view lay out with the changed
                // margins.
                recyclerView.setLayoutParams(lp);
            }
        }
    }

    /**
     * 初始化适配器
     */
    public final void initAdapter() {
        // 创建适配器
        adapter = new QueryResultAdapter();

        // 设置布局管理器
        layoutManager = new LinearLayoutManager(getContext());
        // recyclerView was looked up in bindViews; a null here throws into onCreateView's catch.
        recyclerView.setLayoutManager(layoutManager);

        // 设置适配器
        recyclerView.setAdapter(adapter);

        // 设置点击监听器
        adapter.itemClickListener = new QueryResultAdapter.OnItemClickListener() {
        };

        // 设置长按监听器
        adapter.itemLongClickListener = new QueryResultAdapter.OnItemLongClickListener() {
        };

        // 设置关注监听器
        adapter.followListener = new QueryResultAdapter.OnFollowListener() {
        };

        adapter.footerListener = new QueryResultAdapter.OnFooterListener() {

        };
    }

    // ==================== 分页控制 ====================

    public final void reload() {
        // Does nothing until onCreateView has built the pager.
        if (pager == null || items == null) return;
        // reset runs before clearing so the next request is the first one again; the cleared list
        // is shown empty until the answer arrives.
        pager.reset();
        items.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        loadPage(true);
    }

    public final void loadPage(boolean refresh) {
        // A call while a request is pending is dropped. The pager is never replaced in this class,
        // so every callback belongs to the current pager.
        if (pager == null || pager.isLoading()) return;

        // 使用封装类加载下一页
        pager.loadNextPage(service::searchIntentList, new h<PagedResponse<QuerySearchDTO>>() {
            @Override
            public final void onResponse(Call<PagedResponse<QuerySearchDTO>> call, Response<PagedResponse<QuerySearchDTO>> response) {
                // 直接获取响应体，无需手动解析
                PagedResponse<QuerySearchDTO> pagedResponse = response.body();
                // A null body becomes an empty list, so a refresh then shows the no-results toast
                // instead of failing.
                List<QuerySearchDTO> newsList = pagedResponse != null ? pagedResponse.data : new ArrayList<>();

                if (adapter != null && items != null) {
                    if (refresh) {
                        items.clear();
                        items.addAll(newsList);
                        // Sharing items with the adapter lets the append branch below only notify.
                        adapter.dataList = items == null ? new ArrayList<>() : items;
                        adapter.notifyDataSetChanged();

                        // 显示搜索结果信息
                        if (newsList.isEmpty() && getContext() != null) {
                            Toast.makeText(getContext(), "暂无小伙伴推荐搜索结果", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // insertAt is read before adding: with 40 rows and 15 new ones, rows 40 to
                        // 54 are reported inserted.
                        int insertAt = items.size();
                        items.addAll(newsList);
                        adapter.notifyItemRangeInserted(insertAt, newsList.size());
                    }
                }

                // Runs whether or not the list changed, so a pull-to-refresh spinner always stops
                // after a response.
                if (refreshLayout != null) refreshLayout.setRefreshing(false);
            }

            @Override
            public final void onFailure(Call<PagedResponse<QuerySearchDTO>> call, Throwable t) {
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

                LogHelper.log("SearchResultQueryFragment", errorMsg);
                if (getContext() != null) {
                    // getContext() is null once the fragment is detached; the toast is skipped
                    // then but the log line is still written.
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                }

                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
