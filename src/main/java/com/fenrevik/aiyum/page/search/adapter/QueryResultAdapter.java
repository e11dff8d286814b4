package com.fenrevik.aiyum.page.search.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.data.search.SearchRelatedPoiDTO;
import com.fenrevik.aiyum.data.search.QuerySearchDTO;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * "Recommended by friends" query results, one row a result: the POI name, then the tag that
 * matched and how many friends recommend it. The page hands in its own list as dataList.
 */
public final class QueryResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
    }

    public interface OnItemLongClickListener {
    }

    public interface OnFollowListener {
    }

    public interface OnFooterListener {
    }

    public List<QuerySearchDTO> dataList = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public OnFollowListener followListener;
    public OnFooterListener footerListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(0, SizeUtils.dpToPx(12), 0, SizeUtils.dpToPx(12));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QuerySearchDTO dto = dataList.get(position);
        SearchRelatedPoiDTO poi = dto.getPoiInfo();
        StringBuilder text = new StringBuilder(poi != null && poi.getPoiName() != null ? poi.getPoiName() : "");
        if (dto.getSugPoiTag() != null) {
            text.append('\n').append(dto.getSugPoiTag());
        }
        // A missing count is shown as 0.
        Integer count = dto.getSugUserCount();
        text.append('\n').append(count != null ? count : 0).append("位小伙伴推荐");
        ((TextView) holder.itemView).setText(text);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
