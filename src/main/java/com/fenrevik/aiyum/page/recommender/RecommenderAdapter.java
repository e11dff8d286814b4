package com.fenrevik.aiyum.page.recommender;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.data.EpicureInfoDTO;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.LoadMoreView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The recommender list: the page's header row first, then one row per recommender (avatar, name,
 * introduction), then a load-more footer while a load state is set.
 */
public final class RecommenderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(EpicureInfoDTO epicureInfo);
    }

    public interface OnRetryLoadMoreListener {
        void retryLoadMore();
    }

    public interface OnItemActionListener {
    }

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    public final List<EpicureInfoDTO> dataList;
    public View headerView;
    public OnItemClickListener itemClickListener;
    public OnRetryLoadMoreListener retryLoadMoreListener;
    public OnItemActionListener itemActionListener;
    /** Null shows no footer. */
    @Nullable
    public LoadMoreView.LoadState loadState;

    public RecommenderAdapter(List<EpicureInfoDTO> dataList) {
        this.dataList = dataList;
    }

    public final void setLoadState(@Nullable LoadMoreView.LoadState state) {
        loadState = state;
        notifyDataSetChanged();
    }

    public final int headerCount() {
        return headerView != null ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        return position - headerCount() < dataList.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        return headerCount() + dataList.size() + (loadState != null ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = headerView;
        } else if (viewType == TYPE_FOOTER) {
            LoadMoreView footer = new LoadMoreView(parent.getContext());
            footer.setOnRetryClickListener(() -> {
                if (retryLoadMoreListener != null) {
                    retryLoadMoreListener.retryLoadMore();
                }
            });
            view = footer;
        } else {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(SizeUtils.dp(16), SizeUtils.dp(12), SizeUtils.dp(16), SizeUtils.dp(12));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(SizeUtils.dp(48), SizeUtils.dp(48)));
            TextView text = new TextView(parent.getContext());
            text.setPadding(SizeUtils.dp(12), 0, 0, 0);
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            view = row;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) {
            ((LoadMoreView) holder.itemView).setStatus(loadState);
        } else if (type == TYPE_ITEM) {
            EpicureInfoDTO info = dataList.get(position - headerCount());
            LinearLayout row = (LinearLayout) holder.itemView;
            ImageView avatar = (ImageView) row.getChildAt(0);
            if (info.avatarUrl != null && !info.avatarUrl.isEmpty()) {
                Picasso.with(avatar.getContext()).load(info.avatarUrl).into(avatar);
            } else {
                avatar.setImageDrawable(null);
            }
            String name = info.name != null ? info.name : "";
            ((TextView) row.getChildAt(1)).setText(info.introduction != null ? name + "\n" + info.introduction : name);
            row.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(info);
                }
            });
        }
    }
}
