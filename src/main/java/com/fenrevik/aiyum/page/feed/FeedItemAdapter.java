/*
 * Backs a RecyclerView of feed items with two card kinds: items with a feedAlbum get
 * FeedAlbumCardView, and all others get FeedReviewCardView. Binding gives each card its data, its
 * position and a new FeedActionHandler over the shared FeedContext, then reports a statistics
 * event for the bound item. The adapter registers itself as the context's message listener, so a
 * message carrying a feed id removes that item. The constructor does not set activity and
 * fragment; binding reads them to pick the reporting page.
 */
package com.fenrevik.aiyum.page.feed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;
import java.util.List;

/**
 * Feed 列表的数据适配器
 */
public final class FeedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FeedContext.MessageListener {
    public Activity activity;
    public Fragment fragment;
    public RecyclerView recyclerView;
    /**
     * One FeedContext per adapter, shared by the action handler of every bound card, so a deletion
     * from any card reports back here.
     */
    public final FeedContext cellHandler;
    @NonNull
    public List<FeedInfoDTO> feeds;
    public FeedSourceType pageType;
    public final String pageSource;
    private static final int VIEW_TYPE_CELL = 1;
    private static final int VIEW_TYPE_ALBUM = 2;

    public FeedItemAdapter(Context context, List<FeedInfoDTO> feeds, FeedSourceType pageType, String pageSource) {
        this.feeds = feeds;
        this.pageType = pageType;
        this.pageSource = pageSource;
        cellHandler = new FeedContext(context, pageType);
        this.cellHandler.messageListener = this; // 注册消息监听，接收删除反馈
    }

    @Override
    public void showMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        for (int index = 0; index < feeds.size(); index++) {
            FeedInfoDTO feed = feeds.get(index);
            if (feed != null) {
                String feedId = message;
                if (feedId.equals(feed.feedId)) {
                    this.feeds.remove(index);
                    notifyItemRemoved(index);
                    // 刷新删除位置之后剩余项的索引
                    if (index < this.feeds.size()) {
                        notifyItemRangeChanged(index, this.feeds.size() - index);
                    }
                    LogHelper.log("FeedItemAdapter", "删除 feedId: " + message + " 成功，位置: " + index);
                    break;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null items fall back to the plain review card.
        if (position >= 0 && position < feeds.size()) {
            FeedInfoDTO item = feeds.get(position);
            if (item != null && item.feedAlbum != null) {
                // 仅当 feedAlbum 存在时按专辑卡渲染，否则使用普通 feed 卡片
                return VIEW_TYPE_ALBUM;
            }
        }
        return VIEW_TYPE_CELL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions outside the list bind nothing, so the holder keeps its earlier content.
        if (position >= 0 && position < feeds.size()) {
            FeedInfoDTO feed = feeds.get(position);
            boolean isLast = (position == getItemCount() - 1);
            if (holder instanceof CellViewHolder) {
                CellViewHolder cellHolder = (CellViewHolder) holder;
                FeedSourceType pageType = this.pageType;
                // FeedFragment is checked first, so a fragment that is both a FeedFragment and a
                // StatisticsPage only gets setFeedFragment.
                if (cellHolder.adapter.fragment instanceof FeedFragment) {
                    cellHolder.cell.setFeedFragment((FeedFragment) cellHolder.adapter.fragment);
                } else if (cellHolder.adapter.fragment instanceof StatisticsPage) {
                    cellHolder.cell.setLxPage((StatisticsPage) cellHolder.adapter.fragment);
                }
                cellHolder.cell.bindData(feed, pageType, isLast, position);
                // A new handler is created on each bind and replaces the listener left from the
                // holder's previous item.
                cellHolder.cell.setOnItemClickListener(new FeedActionHandler(cellHolder.adapter.cellHandler));
            } else if (holder instanceof AlbumViewHolder) {
                AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
                FeedSourceType pageType = this.pageType;
                albumHolder.albumCard.bindFeed(feed, pageType, isLast);
                albumHolder.albumCard.setOnItemClickListener(new FeedActionHandler(albumHolder.adapter.cellHandler));
            }
            // feed item 曝光埋点
            if (pageSource != null && feed != null) {
                // The fragment takes priority over the activity as the reporting page; if neither
                // is a StatisticsPage, no event is sent.
                StatisticsPage statsPage = null;
                if (fragment instanceof StatisticsPage) {
                    statsPage = (StatisticsPage) fragment;
                } else if (activity instanceof StatisticsPage) {
                    statsPage = (StatisticsPage) activity;
                }
                if (statsPage != null) {
                    HashMap<String, Object> mvMap = new HashMap<>();
                    // feedType 3 gives the new-album label and 4 the album-update label; null or
                    // any other value gives the new-review label.
                    String contentType = (feed.feedType == null) ? "新评价" : (feed.feedType == 3) ? "新专辑" : (feed.feedType == 4) ? "专辑更新" : "新评价";
                    // Only FEED_FOLLOWED gets the followed tab name, and every other page type is
                    // reported as the recommend tab.
                    String mvTabName = (pageType == FeedSourceType.FEED_FOLLOWED) ? "关注" : "推荐";
                    mvMap.put("button_name",contentType);
                    mvMap.put("tab_name",mvTabName);
                    mvMap.put("content_id",feed.feedId == null ? "" : feed.feedId);
                    mvMap.put("index",String.valueOf(position));
                    mvMap.put("user_label", "");
                    mvMap.put("content_type", feed.getContentType());
                    // This runs on every bind, so a card that is scrolled back into view reports
                    // again.
                    StatisticsReporter.reportClick(statsPage, "b_yum_2beunamk_mv", mvMap);
                    // 历史 Tab 额外上报 b_yum_el5ubbg5_mv
                    if (pageType == FeedSourceType.FEED_HISTORY && AccountManager.INSTANCE.isUserId(feed.userInfo.yumUserId)) {
                        // Sent only on the history page, and only when AccountManager.isUserId
                        // accepts the author's yumUserId.
                        HashMap<String, Object> hisMap = new HashMap<>();
                        hisMap.put("content_id", feed.feedId != null ? feed.feedId : "");
                        hisMap.put("module_index", String.valueOf(position));
                        StatisticsReporter.reportClick(statsPage, "b_yum_el5ubbg5_mv", hisMap);
                    }
                }
            }
        }
    }

    /**
     * Keeps the card with its adapter so binding can reach the adapter's fragment and shared
     * context.
     */
    public static final class CellViewHolder extends RecyclerView.ViewHolder {
        public final FeedReviewCardView cell;
        public final FeedItemAdapter adapter;

        public CellViewHolder(FeedReviewCardView cell, FeedItemAdapter adapter) {
            super(cell);
            this.cell = cell;
            this.adapter = adapter;
        }
    }

    public static final class AlbumViewHolder extends RecyclerView.ViewHolder {
        public final FeedAlbumCardView albumCard;
        public final FeedItemAdapter adapter;

        public AlbumViewHolder(FeedAlbumCardView albumCard, FeedItemAdapter adapter) {
            super(albumCard);
            this.albumCard = albumCard;
            this.adapter = adapter;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cards are built in code from the parent's context; no layout is inflated.
        if (viewType == VIEW_TYPE_ALBUM) {
            FeedAlbumCardView albumCard = new FeedAlbumCardView(parent.getContext());
            return new AlbumViewHolder(albumCard, this);
        } else {
            FeedReviewCardView cell = new FeedReviewCardView(parent.getContext());
            return new CellViewHolder(cell, this);
        }
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }
}
