/*
 * Displays OverlayOption rows, each built in code as a horizontal line with a label and a check
 * icon. Binding shows the selected flag as a heavier label weight and a visible check. A click
 * goes to OverlayOptionOrHomeCardClickListener, which reaches this adapter's listener through the
 * holder, rewrites the flags and calls notifyDataSetChanged so every row is bound again.
 */
package com.fenrevik.aiyum.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import java.util.List;

/**
 * Adapter
 */
public final class OverlayOptionAdapter extends RecyclerView.Adapter<OverlayOptionAdapter.OptionViewHolder> {
    public Context context;
    /**
     * Held as given; getItemCount treats a null list as empty.
     */
    public List<OverlayOption> items;
    /**
     * The click handler casts this to OverlayOptionListenerAdapter to find the owning popup; while
     * it is null, row clicks do nothing.
     */
    public OptionSelectListener listener;

    public final class OptionViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView check;

        public OptionViewHolder(@NonNull View itemView, TextView label, ImageView check) {
            super(itemView);
            this.label = label;
            this.check = check;
        }

        /** 创建该 ViewHolder 的外层 Adapter */
        OverlayOptionAdapter getAdapter() {
            return OverlayOptionAdapter.this;
        }
    }

	public OverlayOptionAdapter(Context context, List<OverlayOption> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 构建一个水平的选项行
        LinearLayout row = new LinearLayout(context);
        // The row height of 88 and the side paddings of 30 pass through SizeUtils.toPx before
        // being used as pixel sizes.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.toPx(88));
        row.setLayoutParams(lp);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.setPadding(SizeUtils.toPx(30), 0, SizeUtils.toPx(30), 0);
        // Color 0 is fully transparent.
        row.setBackgroundColor(0);
        row.setClickable(true);
        row.setFocusable(true);

        TextView tvLabel = new TextView(context);
        TextStyleUtil.applyTextStyle(tvLabel, 30, 300);
        tvLabel.setTextColor(context.getColor(R.color.primary_text));
        // Zero width with weight 1 gives the label all the space left after the check icon.
        // Single-line text with an end ellipsis cuts long labels short, so the icon is never
        // pushed out of the row.
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        tvLabel.setLayoutParams(tvLp);
        tvLabel.setSingleLine(true);
        tvLabel.setEllipsize(TextUtils.TruncateAt.END);

        ImageView ivCheck = new ImageView(context);
        ivCheck.setImageResource(R.drawable.window_layer_select);
        LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(SizeUtils.toPx(30), SizeUtils.toPx(30));
        ivCheck.setLayoutParams(ivLp);
        // INVISIBLE rather than GONE keeps the icon's space, so the label width does not shift
        // when the selection changes.
        ivCheck.setVisibility(View.INVISIBLE);

        row.addView(tvLabel);
        row.addView(ivCheck);

        return new OptionViewHolder(row, tvLabel, ivCheck);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        OverlayOption item = items.get(position);
        holder.label.setText(item.label);
        // Colour and weight are set on every bind because a recycled holder may still carry the
        // previous item's style.
        holder.label.setTextColor(holder.getAdapter().context.getColor(R.color.primary_text));
        TextStyleUtil.applyTextStyle(holder.label, 30, item.selected ? 500 : 300);
        holder.check.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);

        // A new listener is made on each bind and captures this position and item; the captured
        // values are renewed whenever the row is bound again, such as after notifyDataSetChanged.
        holder.itemView.setOnClickListener(new OverlayOptionOrHomeCardClickListener(holder, position, item));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Empty marker type; the click handler only accepts an OverlayOptionListenerAdapter here.
     */
    public interface OptionSelectListener {
    }
}
