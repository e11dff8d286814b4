/*
 * Base class for Me-page lists that keeps the loaded items together with two flags, loading and
 * hasMore. It maps list positions to rows: a single loading row while loading, an empty-state row
 * when there is no data, otherwise the data rows followed by one load-more or no-more footer.
 * Subclasses supply view holders, binding and data view types. updateItems swaps in new data,
 * clears loading, and reads hasMore from the fragment set by attachFragment.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载更多适配器基类 - 支持加载中、加载更多、到底了、空数据几种状态
 */
public abstract class LoadMoreAdapter<T> {

    /**
     * These values share one space with getDataViewType results, so subclasses need other values
     * to keep rows distinguishable.
     */
    private static final int VIEW_TYPE_LOADING = 4;
    private static final int VIEW_TYPE_LOAD_MORE = 1;
    private static final int VIEW_TYPE_NO_MORE = 2;
    private static final int VIEW_TYPE_EMPTY = 3;

    public Context context;
    public ArrayList<T> data = new ArrayList<>();
    public boolean hasMore = true; // 是否还有更多数据
    /**
     * Starts true, so a new adapter shows one loading row until the first updateItems call.
     */
    public boolean loading = true; // 是否正在加载
    public MeFragment fragment; // 引用Fragment以获取加载状态
    public int extraCount = 0; // 额外的Item数量（默认0）

    public LoadMoreAdapter(Context context) {
        this.context = context;
    }

    /**
     * Example: 5 items with no extras gives 6 rows (5 plus the footer). 5 items with extraCount 2
     * gives 8. No items with extraCount 2 gives 3. No items and no extras gives 1, the empty row.
     */
    public int getItemCount() {
        // 如果正在加载，显示加载中，显示一个item
        if (loading) {
            return 1;
        }
        int dataCount = data.size();

        if (extraCount > 0) {
            // 有extraItem：空数据时返回extraCount + 1 (extras + loadMore)
            // 有数据时返回dataCount + extraCount + 1（data + extras + loadMore）
            return (dataCount == 0) ? (extraCount + 1) : (dataCount + extraCount + 1);
        }

        // 正常逻辑：有数据时+1（加载更多），无数据时+1（空状态）
        return (dataCount == 0) ? 1 : dataCount + 1;
    }

    /**
     * The empty check comes first, so with no data every position is the empty row. With 5 items,
     * positions 0 to 4 go to getDataViewType and position 5 is the footer.
     */
    public int getItemViewType(int position) {
        // 如果正在加载，返回加载中
        if (loading) {
            return VIEW_TYPE_LOADING;
        }

        if (getDataCount() == 0) {
            return VIEW_TYPE_EMPTY;
        }

        // 加载更多/到底了
        if (position == getDataCount()) {
            return hasMore ? VIEW_TYPE_LOAD_MORE : VIEW_TYPE_NO_MORE;
        }

        // 正常数据
        return getDataViewType(position);
    }

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    public abstract int getDataViewType(int position);

    /**
     * Overridable count used by getItemViewType; getItemCount reads data.size() directly.
     */
    public int getDataCount() {
        return data.size();
    }

    /**
     * 更新数据（替换或追加）并更新hasMore状态
     */
    public final void updateItems(List<T> items, boolean replace) {
        // The result is built in a separate list because data is cleared next. In append mode its
        // old contents must be copied first. The same data list object is kept. Example: append
        // [a, b] with [c] gives [a, b, c]; replace with null or empty gives [].
        ArrayList<T> newData = new ArrayList<>();
        if (replace) {
            // 替换模式
            if (items != null && !items.isEmpty()) {
                newData.addAll(items);
            }
        } else {
            newData.addAll(data);
            if (items != null && !items.isEmpty()) {
                newData.addAll(items);
            }
        }
        data.clear();
        data.addAll(newData);

        // 无论是否有数据，都关闭loading
        loading = false;

        // 更新hasMore状态
        MeFragment attached = fragment;
        // hasMore changes only when a fragment with a tab controller is attached; otherwise the
        // previous value stays.
        if (attached != null) {
            MeFragment.TabController controller = attached.tabController;
            if (controller != null) {
                int selected = controller.host.selectedTab;
                controller.tabs[selected].requestManager.isLoading();
                MeFragment.TabController current = fragment.tabController;
                int currentSelected = current.host.selectedTab;
                // hasMore comes from the selected tab's request manager, not from the size of
                // items.
                hasMore = current.tabs[currentSelected].requestManager.hasMore();
            }
        }
    }

    /**
     * 加载更多时底部显示的 ViewHolder
     */
    public static final class LoadingFooterViewHolder extends RecyclerView.ViewHolder {
        public LoadingFooterViewHolder(View itemView) {
            super(itemView);
            ProgressBar progressBar = itemView.findViewById(R.id.progress_bar);
            TextView text = itemView.findViewById(R.id.text_loading);
        }
    }

    /**
     * 自定义空状态（可选实现）
     */
    public String getEmptyTitle() {
        // Default empty-state title; subclasses may override it.
        return "暂时没有内容";
    }

    /**
     * 自定义空状态描述（可选实现）
     */
    public String getEmptyDescription() {
        return "暂无数据";
    }

    public static final class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
            ProgressBar progressBar = itemView.findViewById(R.id.progress_bar);
            TextView text = itemView.findViewById(R.id.text_loading);
        }
    }

    public static final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, description;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.empty_title);
            description = itemView.findViewById(R.id.empty_description);
        }
    }

    /**
     * Must be called before updateItems for hasMore to follow the request manager.
     */
    public void attachFragment(MeFragment fragment) {
        this.fragment = fragment;
    }

    public static final class NoMoreViewHolder extends RecyclerView.ViewHolder {
        public NoMoreViewHolder(View itemView) {
            super(itemView);
            TextView text = itemView.findViewById(R.id.text_no_more);
        }
    }
}
