/*
 * Turns the profile page's feed entries into review cards and album cards. A full-list loading row
 * replaces everything while a load is running, and otherwise a single empty row or one trailing
 * footer row is added. Row count and row type come from the loading flag and the data size. Each
 * bound entry also sends exposure statistics when sourceId is set and the attached fragment is a
 * statistics page. A per-adapter FeedContext handles card actions and reports back through
 * showMessage, so attachFragment must run before such messages arrive.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.data.FeedInfoDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.feed.FeedActionHandler;
import com.fenrevik.aiyum.page.feed.FeedAlbumCardView;
import com.fenrevik.aiyum.page.feed.FeedContext;
import com.fenrevik.aiyum.page.feed.FeedReviewCardView;
import com.fenrevik.aiyum.page.feed.FeedSourceType;

import java.util.HashMap;
import java.util.Map;

public final class MeFeedAdapter extends LoadMoreAdapter<FeedInfoDTO> implements FeedContext.MessageListener {

    /**
     * Shared by every card's click handler; the constructor registers this adapter as its message
     * listener.
     */
    private FeedContext feedPresenter;
    /**
     * Chooses the OWNER or GUEST source type for the presenter and for each card, and the page
     * name reported in statistics.
     */
    protected boolean owner;
    /**
     * Only its nullness matters here: when it is null, no exposure statistics are sent.
     */
    private String sourceId;

    public MeFeedAdapter(@NonNull Context context, boolean owner, String sourceId, String sourcePage) {
        super(context);
        this.owner = owner;
        this.sourceId = sourceId;
        feedPresenter = new FeedContext(
                context,
                owner ? FeedSourceType.OWNER : FeedSourceType.GUEST,
                sourcePage);
        feedPresenter.messageListener = this;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Type 5 marks entries that carry album info; every other type reaching this method gets a
        // review card.
        if (viewType == 5) {
            return new AlbumFeedViewHolder(parent);
        }

        return new FeedViewHolder(parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Positions outside the data, such as the footer row at index data.size(), bind nothing.
        if (position < 0 || position >= data.size()) {
            return;
        }

        FeedInfoDTO feedInfoDTO = data.get(position);
        if (holder instanceof FeedViewHolder) {
            FeedViewHolder itemHolder = (FeedViewHolder) holder;
            itemHolder.bindFeed(position, feedInfoDTO, owner ? FeedSourceType.OWNER : FeedSourceType.GUEST);
        } else if (holder instanceof AlbumFeedViewHolder) {
            AlbumFeedViewHolder itemHolder = (AlbumFeedViewHolder) holder;
            itemHolder.bindFeed(position, feedInfoDTO, owner ? FeedSourceType.OWNER : FeedSourceType.GUEST);
        }

        // LX曝光监听
        if (sourceId != null && feedInfoDTO != null) {
            // When the fragment is not a statistics page, page stays null and no exposure events
            // are sent.
            MeFragment page = fragment instanceof StatisticsPage
                              ? (MeFragment) fragment
                              : null;
            // 曝光点位
            if (page != null) {
                Map<String, Object> map = new HashMap<>();
                String button_name = "";
                // Feed type 3 is labelled as a new album and 4 as an album update; any other
                // value, including null, is labelled as a new review.
                if (feedInfoDTO.feedType != null) {
                    if (feedInfoDTO.feedType == 3) {
                        // 新专辑
                        button_name = "新专辑";
                    } else if (feedInfoDTO.feedType == 4) {
                        // 专辑专辑更新
                        button_name = "专辑更新";
                    } else {
                        button_name = "新评价";
                    }
                } else {
                    button_name = "新评价";
                }
                String tab_name = owner ? "个人主页" : "他人主页";
                map.put("button_name", button_name);
                map.put("tab_name", tab_name);
                map.put("content_id", feedInfoDTO.feedId != null ? feedInfoDTO.feedId : "");
                map.put("index", String.valueOf(position));
                String user_label = "";
                if (feedInfoDTO.userInfo != null &&
                        feedInfoDTO.userInfo.userTags != null &&
                        !feedInfoDTO.userInfo.userTags.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    // Tags are joined by commas in list order, so tags A and B give "A,B".
                    for (int i = 0; i < feedInfoDTO.userInfo.userTags.size(); i++) {
                        if (i > 0) {
                            sb.append(",");
                        }
                        sb.append(feedInfoDTO.userInfo.userTags.get(i).tag);
                    }
                    user_label = sb.toString();
                }
                map.put("user_label", user_label);
                map.put("content_type", feedInfoDTO.getContentType());
                StatisticsReporter.reportClick(page, "b_yum_2beunamk_mv", map);

                // 自己主页的评价展示曝光点位
                if (feedInfoDTO.feedType == null ||
                        (feedInfoDTO.feedType != 3 &&
                        feedInfoDTO.feedType != 4)) {
                    if (owner) {
                        Map<String, Object> modulePvMap = new HashMap<>();
                        modulePvMap.put("content_id", feedInfoDTO.feedId != null ? feedInfoDTO.feedId : "");
                        modulePvMap.put("module_index", String.valueOf(position));
                        StatisticsReporter.reportClick(page, "b_yum_d2th44tq_mv", modulePvMap);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // While loading, the list is one loading row whatever the data holds.
        if (loading) {
            return 1;
        }
        int dataCount = data.size();
        // An empty list shows one empty-state row; otherwise one footer follows the data, so 10
        // entries give 11 rows with the footer at position 10.
        if (dataCount == 0) {
            return 1;
        } else {
            return dataCount + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (loading) {
            return 4;
        }

        int dataCount = data.size();
        if (dataCount == 0) {
            if (position == 0) {
                return 3;
            }
        } else {
            if (position == dataCount) {
                // The footer is type 1 when more pages can load and type 2 when the list has
                // ended.
                return hasMore ? 1 : 2;
            }
        }

        return getDataViewType(position);
    }

    @Override
    public int getDataViewType(int position) {
        // 带专辑信息的条目使用专辑卡片
        if (data != null && position >= 0 && position < data.size()) {
            FeedInfoDTO item = data.get(position);
            if (item != null && item.feedAlbum != null) {
                return 5;
            }
        }

        return 0;
    }

    class FeedViewHolder extends RecyclerView.ViewHolder {
        FeedReviewCardView cardView;

        FeedViewHolder(@NonNull ViewGroup parent) {
            super(new FeedReviewCardView(parent.getContext()));
            cardView = (FeedReviewCardView) itemView;
        }

        void bindFeed(int position, FeedInfoDTO data, FeedSourceType sourceType) {
            if (data == null) {
                return;
            }

            // The card is given the fragment for statistics only when the fragment implements
            // StatisticsPage.
            if (fragment instanceof StatisticsPage) {
                cardView.setLxPage(fragment);
            }
            // 曝光
            cardView.bindData(data, sourceType, position == getAdapterPosition(), -1);
            cardView.setOnItemClickListener(new FeedActionHandler(feedPresenter));
        }
    }

    class AlbumFeedViewHolder extends RecyclerView.ViewHolder {
        FeedAlbumCardView feedView;
        MeFeedAdapter adapter;

        AlbumFeedViewHolder(@NonNull ViewGroup parent) {
            super(new FeedAlbumCardView(parent.getContext()));
            feedView = (FeedAlbumCardView) itemView;
            adapter = MeFeedAdapter.this;
        }

        void bindFeed(int position, FeedInfoDTO data, FeedSourceType sourceType) {
            if (data == null) {
                return;
            }

            // 曝光
            feedView.bindFeed(data, sourceType, position == getAdapterPosition());
            FeedContext handler = adapter.feedPresenter;
            // A null presenter leaves the album card without a click listener.
            if (handler != null) {
                feedView.setOnItemClickListener(new FeedActionHandler(handler));
            }
        }
    }

    @Override
    public void attachFragment(MeFragment page) {
        // The adapter and its presenter are set to the same page, so statistics and card actions
        // both refer to it.
        this.fragment = page;
        feedPresenter.fragment = page;
    }

    @Override
    public int getDataCount() {
        // Counts entries only, leaving out the loading, empty or footer row that getItemCount
        // adds.
        return data.size();
    }

    @Override
    public void showMessage(String message) {
        // The message is used as an item id and removed from the page's tab list, which needs
        // attachFragment to have set fragment first.
        fragment.tabController.removeItemById(message);
    }
}
