/*
 * Shows one paged list of users, fans or follows depending on the is_fans argument, inside a
 * pull-to-refresh RecyclerView. onCreate reads the flag and creates the first PagedRequestManager.
 * onCreateView builds the views, binds a fresh items list to FansFollowersAdapter and starts a
 * refresh load. loadData picks the service method from isFans and hands the request to the manager
 * with a PageResponseCallback that holds this fragment weakly; failures come back through
 * onLoadFailed. RefreshListener and ScrollListener each receive this fragment.
 */
package com.fenrevik.aiyum.page.fansFollowers;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName FansFollowersListFragment
 */
public class FansFollowersListFragment extends Fragment implements FansFollowersAdapter.ItemListener {
  /**
   * Defaults to true only when arguments exist without the key; with no arguments at all it stays
   * false, which shows follows.
   */
  public boolean isFans; // 是否是粉丝列表，否则是关注列表
  public SwipeRefreshLayout refreshLayout;
  public RecyclerView recyclerView;
  public LinearLayoutManager layoutManager;
  public FansFollowersAdapter adapter;
  public PagedRequestManager pageManager;
  /**
   * Replaced by a new list in onCreateView and passed to the adapter there.
   */
  public ArrayList<UserInfoDTO> items = new ArrayList<>(); // 列表数据
  
  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // 获取参数
    if (getArguments() != null) {
      isFans = getArguments().getBoolean("is_fans", true);
    }
    
    // 初始化分页请求管理器
    HashMap<String, String> params = new HashMap<>();
    // Page size is 20 with no extra query parameters. The manager is created in onCreate and
    // replaced on every refresh, while items is rebuilt in every onCreateView.
    pageManager = new PagedRequestManager(20, params);
  }
  
  @Nullable
  @Override
  public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    LinearLayout contentLayout = new LinearLayout(getContext());
    contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setBackgroundColor(Color.WHITE);
    
    // 创建下拉刷新
    refreshLayout = new SwipeRefreshLayout(getContext(), null);
    refreshLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    
    // 创建recyclerview
    recyclerView = new RecyclerView(getContext(), null);
    recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    recyclerView.setClipToPadding(false);
    recyclerView.setVerticalScrollBarEnabled(false); // 禁用纵向滚动条
    recyclerView.setHorizontalScrollBarEnabled(false);
    // The RecyclerView is the refresh layout's only child and acts as the view whose scroll
    // position decides when a pull starts a refresh.
    refreshLayout.addView(recyclerView);
    contentLayout.addView(refreshLayout);
    
    // 配置RecyclerView
    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    // A new list on each view creation, so rows from an earlier view are dropped and reloaded by
    // loadData(true) below.
    items = new ArrayList<>();
    adapter = new FansFollowersAdapter(getActivity(), items, isFans);
    adapter.itemListener = this;
    recyclerView.setAdapter(adapter);
    
    // 初始化下拉刷新
    refreshLayout.setOnRefreshListener(new RefreshListener(this));
    refreshLayout.setColorSchemeResources(R.color.brand_highlight, R.color.label_background, R.color.brand_highlight);
    
    // 添加滚动监听
    recyclerView.addOnScrollListener(new ScrollListener(this));
    
    // 加载初始数据
    loadData(true);
    return contentLayout;
  }
  
  /**
   * 加载数据
   * @param isRefresh 是否刷新
   */
  public final void loadData(boolean isRefresh) {
    // A request already in flight takes priority, so a refresh or next-page call made during a
    // load is dropped.
    if (pageManager == null || pageManager.isLoading()) {
      return;
    }
    if (isRefresh) {
      // 刷新时从第一页重新开始
      pageManager = new PagedRequestManager(20, new HashMap<String, String>());
    }
    
    // 使用对应的接口方法
    FansFollowersService service = YumNetworkService.create(FansFollowersService.class);
    PagedRequestManager.CallProvider callProvider;
    // Both branches bind to the same service instance and differ only in which endpoint they call.
    if (isFans) {
      // 对应粉丝列表
      callProvider = service::getFansList;
    } else {
      // 对应关注列表
      callProvider = service::getFollowList;
    }
    // Held weakly so a pending request does not keep a closed fragment in memory; the callback
    // passes it on to ThreadUtil.runWhenFragmentAlive.
    WeakReference<FansFollowersListFragment> weakRef = new WeakReference<FansFollowersListFragment>(this);
    pageManager.loadNextPage(callProvider, new PageResponseCallback(weakRef, isRefresh));
  }
  
  /**
   * Static and given the fragment explicitly; it logs the message, stops the refresh spinner if
   * the view exists, and shows a short toast.
   */
  public static void onLoadFailed(FansFollowersListFragment fragment, String errorMsg) {
    LogHelper.log("YumFansListFragment", "加载失败: " + errorMsg);
    fragment.items.isEmpty();
    
    // 关闭刷新
    SwipeRefreshLayout refreshLayout = fragment.refreshLayout;
    if (refreshLayout != null) {
      refreshLayout.setRefreshing(false);
    }
    
    Toast.makeText(fragment.getContext(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
  }
}
