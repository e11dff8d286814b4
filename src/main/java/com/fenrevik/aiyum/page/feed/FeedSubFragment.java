/*
 * Shows one paged feed list whose source is chosen by the page type in its arguments. onCreate
 * turns the arguments into pager parameters. onCreateView builds the refresh layout, the list and
 * the loading overlay in code, then starts the first refresh, and loadData picks the service call
 * for the page type and hands it to loadFeeds. Responses either replace or extend the adapter's
 * list, and FeedScrollListener reads the loading flag set here to avoid overlapping requests.
 * Suggest pages also put newly published notes at the top, deferring them through pendingFeed
 * while a page is loading.
 */
package com.fenrevik.aiyum.page.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.AddNoteResultDTO;
import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.feature.note.NotePublishTask;
import com.fenrevik.aiyum.feature.note.NoteSource;
import com.fenrevik.aiyum.feature.note.PublishTaskManager;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.foundation.network.PagedResponse;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.ui.LoadingOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FeedSubFragment extends Fragment implements
        PublishTaskManager.PublishListener {

    public static final int PLACEHOLDER = 0;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;

    /**
     * Created in onCreate with a page size of 10; loadData and the scroll listener use it, so it
     * must exist before any view is made.
     */
    public PagedRequestManager pager;
    /**
     * Built in onCreateView; its feeds list is replaced on refresh and appended to for later
     * pages.
     */
    public FeedItemAdapter adapter;
    /**
     * Created at field initialization, so every load made by this fragment uses the same service
     * instance.
     */
    public final FeedService feedService =
            YumNetworkService.createWithLocation(FeedService.class);

    /** 页面类型 */
    public FeedSourceType pageType;
    public String cid;
    public String category; // 场景筛选

    /**
     * True from the start of loadFeeds until its response or failure is handled; while it is set,
     * the scroll listener does not load more.
     */
    public boolean loading = false;
    public LoadingOverlay loadingView;

    /** 加载中发布成功的笔记，待刷新完成后插入列表顶部 */
    public FeedInfoDTO pendingFeed;

    /** 标记页面是否已发起过刷新加载 */
    public boolean hasLoaded = false;
    /** 标记是否有延迟的加载请求 */
    public boolean pendingLoad = false;

    /**
     * Only suggest-page instances register with PublishTaskManager, in onCreate, before any view
     * exists.
     */
    public static FeedSubFragment newInstance(FeedSourceType pageType,
                                              String authorYumUserId,
                                              String poiId,
                                              String cid,
                                              String category) {
        FeedSubFragment fragment = new FeedSubFragment();
        Bundle args = new Bundle();
        args.putSerializable("pageType", pageType);
        args.putString("authorYumUserId", authorYumUserId);
        args.putString("poiId", poiId);
        args.putString("cid", cid);
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Only arguments with a value are forwarded, so absent filters stay out of the request;
        // for example, poiId "p1" and category "c" give {poiId=p1, sceneFilter=c}.
        HashMap<String, String> extParams = new HashMap<>();
        if (args != null) {
            pageType = (FeedSourceType) args.getSerializable("pageType");
            cid = args.getString("cid");
            category = args.getString("category");
            for (String key : new String[]{"authorYumUserId", "poiId", "topicName"}) {
                String value = args.getString(key);
                if (value != null) extParams.put(key, value);
            }
            if (category != null) {
                extParams.put("sceneFilter", category);
            }
        }
        pager = new PagedRequestManager(10, extParams);
        // Matches onDestroy, which unregisters only this same page type.
        if (pageType == FeedSourceType.FEED_SUGGEST) {
            PublishTaskManager.instance.addListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageType == FeedSourceType.FEED_SUGGEST) {
            // The removal uses the static listener list while holding the manager instance's lock.
            synchronized (PublishTaskManager.instance) {
                PublishTaskManager.publishListeners.remove(this);
            }
        }
    }

    /** 列表有内容时滚动到顶部 */
    public final void scrollToTop() {
        // Does nothing before the view exists or while the list is empty.
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        // Without a context no view is built.
        if (context == null) return null;

        FrameLayout root = new FrameLayout(context);
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootLp);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout content = new LinearLayout(context);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        content.setLayoutParams(contentLp);
        content.setOrientation(LinearLayout.VERTICAL);

        Context ctx = getContext();
        if (ctx != null) {
            refreshLayout = new SwipeRefreshLayout(ctx);
            LinearLayout.LayoutParams refreshLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            refreshLayout.setLayoutParams(refreshLp);

            recyclerView = new RecyclerView(ctx, null);
            LinearLayout.LayoutParams recyclerLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(recyclerLp);
            recyclerView.setClipToPadding(false);
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setHorizontalScrollBarEnabled(false);

            refreshLayout.addView(recyclerView);
            content.addView(refreshLayout);

            // A deferred request is acted on only when an adapter from an earlier view exists. On
            // a first creation the adapter is assigned further down, so the flag is set again, and
            // the refresh at the end loads the data anyway. With an adapter, it reloads only if no
            // refresh has run yet or the list is empty.
            if (pendingLoad) {
                pendingLoad = false;
                if (adapter != null && recyclerView != null) {
                    if (!hasLoaded || adapter.getItemCount() <= 0) {
                        loadData(true);
                    }
                } else {
                    pendingLoad = true;
                }
            }
        }
        // The scroll listener reads item counts and positions from this layout manager.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // A fresh empty adapter replaces any previous one on each view creation, so the loadData
        // call below sees zero items and shows the mask.
        adapter = new FeedItemAdapter(getActivity(), new ArrayList<>(), pageType, cid);
        // 传递 Activity 供统计页面获取
        if (getActivity() != null) {
            adapter.activity = getActivity();
        }
        // 将父 FeedFragment 传递给 adapter
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof FeedFragment) {
            adapter.fragment = parentFragment;
            // 同步传递给 cellHandler，供其获取统计页面
            adapter.cellHandler.fragment = parentFragment;
        }
        // The scroll listener walks adapter.recyclerView's children to restore bubbles, so this is
        // assigned before scrolling can start.
        adapter.recyclerView = recyclerView;
        recyclerView.setAdapter(adapter);

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new FeedRefreshListener(this));
        refreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorAccent,
                android.R.color.holo_blue_bright
        );

        // 滚动监听
        recyclerView.addOnScrollListener(new FeedScrollListener(this));

        root.addView(content);

        Context overlayCtx = getContext();
        loadingView = new LoadingOverlay(overlayCtx);
        FrameLayout.LayoutParams overlayLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(overlayLp);
        loadingView.setLoadingText("加载中...");
        root.addView(loadingView);
        // Hidden right away; loadData shows it as a mask only when refreshing an empty list.
        loadingView.hide();

        // 首次进入页面立即加载数据
        loadData(true);

        return root;
    }

    /**
     * Refresh true restarts from the first page and false asks for the next one; the page type
     * chooses the endpoint, and a refresh also updates the adapter's page type.
     */
    public final void loadData(boolean refresh) {
        // The mask covers the list only when there is nothing to show yet; a refresh with rows
        // already shown leaves them visible.
        if (refresh && adapter.getItemCount() == 0 && loadingView != null) {
            loadingView.setMaskVisible(true);
        }
        // 刷新即标记为已加载
        if (refresh) hasLoaded = true;
        if (refresh) {
            // The pager is reset before the request so that the call fetches the first page.
            pager.reset();
        }
        // OWNER, POI and GUEST page types, and a null type, match no branch and start no request
        // here.
        if (this.pageType == FeedSourceType.FEED_FOLLOWED) {
            loadFeeds(feedService::getFollowFeedList, FeedSourceType.FEED_FOLLOWED, refresh);
        } else if (this.pageType == FeedSourceType.FEED_SUGGEST) {
            loadFeeds(feedService::getSuggestFeedList, FeedSourceType.FEED_SUGGEST, refresh);
        } else if (this.pageType == FeedSourceType.FEED_HISTORY) {
            loadFeeds(feedService::getHistoryFeedList, FeedSourceType.FEED_HISTORY, refresh);
        } else if (this.pageType == FeedSourceType.FEED_TOPIC) {
            loadFeeds(feedService::getTopicFeedList, FeedSourceType.FEED_TOPIC, refresh);
        }
    }

    /**
     * Sets the loading flag, then asks the pager for a page through the given call provider. The
     * callback below either replaces the list on refresh or appends to it, and both outcomes, like
     * failure, clear the loading state, overlay and spinner.
     */
    public final void loadFeeds(PagedRequestManager.CallProvider<PagedResponse<FeedInfoDTO>> provider,
                           FeedSourceType targetPageType, boolean refresh) {
        loading = true;
        pager.loadNextPage(provider, new com.sankuai.meituan.retrofit2.h<PagedResponse<FeedInfoDTO>>() {
                    @Override
                    public final void onFailure(Call<PagedResponse<FeedInfoDTO>> call, Throwable t) {
                        FeedSubFragment.this.onLoadFailure(t);
                    }

                    @Override
                    public final void onResponse(Call<PagedResponse<FeedInfoDTO>> call,
                            Response<PagedResponse<FeedInfoDTO>> response) {
                        // On refresh the adapter keeps this returned list, so later appends and
                        // inserted notes change this same list.
                        List<FeedInfoDTO> list = response.body().data;
                        // 刷新时，若有加载期间发布成功的 feed，将其插入列表顶部
                        if (refresh && pendingFeed != null) {
                            // A note published during the refresh is placed at index 0 and
                            // cleared, so it is inserted only once.
                            list.add(0, pendingFeed);
                            pendingFeed = null;
                        }
                        if (adapter != null) {
                            if (refresh) {
                                adapter.feeds = list;
                                adapter.pageType = targetPageType;
                                adapter.notifyDataSetChanged();
                            } else {
                                // The old size is taken before adding, so the insert notification
                                // covers exactly the new rows; 10 existing rows plus 10 new ones
                                // notify positions 10 to 19.
                                int startPos = adapter.feeds.size();
                                adapter.feeds.addAll(list);
                                adapter.notifyItemRangeInserted(startPos, list.size());
                            }
                        }
                        if (loadingView != null) loadingView.hide();
                        refreshLayout.setRefreshing(false);
                        // Clearing the flag lets the scroll listener request the next page again.
                        loading = false;
                    }
                });
    }

    /**
     * Normalizes the throwable, logs it with a prefix naming its category, and resets the same
     * loading state, overlay and spinner as a successful response; the list is left unchanged.
     */
    private void onLoadFailure(Throwable t) {
        Throwable error = YumNetworkService.uniformedError(t);
        String prefix;
        if (error instanceof YumNetworkService.NetworkError) {
            prefix = "网络异常：";
        } else if (error instanceof YumNetworkService.DecodingError) {
            prefix = "响应数据解码异常：";
        } else if (error instanceof YumNetworkService.BusinessError) {
            prefix = "业务异常：";
        } else if (error instanceof YumNetworkService.ServerError) {
            prefix = "Yum 后端服务异常：";
        } else if (error instanceof YumNetworkService.UnknownError) {
            prefix = "未知异常：";
        } else {
            prefix = "Unknown Error";
        }
        LogHelper.log("FeedSubFragment", prefix + error.getMessage());
        loading = false;
        if (loadingView != null) loadingView.hide();
        refreshLayout.setRefreshing(false);
    }

    // ============================================================
    // PublishListener 回调：监听 NotePublishTask 生命周期
    // ============================================================

    @Override
    public final void onStart(@NotNull NotePublishTask task) {
        // 无需处理
    }

    @Override
    public final void onSuccess(@NotNull NotePublishTask task, @NotNull AddNoteResultDTO result) {
        // 仅推荐页处理：非 POI 来源的新建笔记插入列表顶部
        if (this.pageType == FeedSourceType.FEED_SUGGEST
                && task.isNewNote()
                && task.getNoteSource() != NoteSource.POI) {
            if (task.feedInfo != null) {
                // 正在加载中 → 保存待插入，等加载完成后处理
                if (this.pager.isLoading()) {
                    // Only one deferred note is kept, so a second success during the same load
                    // replaces the first. It is added only by a refresh response, so during a
                    // next-page load it waits for a later refresh.
                    this.pendingFeed = task.feedInfo;
                    return;
                }
                // Inserting at 0 and scrolling there puts the new note at the top immediately.
                adapter.feeds.add(0, task.feedInfo);
                adapter.notifyItemInserted(0);
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public final void onCancel(@NotNull NotePublishTask task) {
        // 无需处理
    }
}
