/*
 * Shows POI search results as rows built in code, with an optional footer view as the last item.
 * onCreateViewHolder builds each row tree and tags its children so PoiSearchViewHolder can find
 * them. onBindViewHolder fills those views from a PoiSearchDTO and sends row taps to the select
 * listener and location-entry taps to the action listener. getItemCount and getItemViewType both
 * read footerView, so footerView must change only through setFooterView, which sends the matching
 * insert, change or remove notification.
 */
package com.fenrevik.aiyum.page.publish;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.PoiInteractionDTO;
import com.fenrevik.aiyum.data.PoiSearchDTO;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import java.util.List;

/**
 * POI 搜索结果列表适配器
 * 每行包含图标、名称、"去过"标签、类型/位置/距离文本、位置入口与分隔线，末尾可附加一个尾部视图
 */
public final class PoiSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * POI 操作回调接口
     */
    public interface PoiActionListener {
    }

    /**
     * POI 选中回调接口
     */
    public interface PoiSelectListener {
    }

    /**
     * View type for result rows. onCreateViewHolder treats any other type as the footer.
     */
    private static final int VIEW_TYPE_NORMAL = 0;
    /**
     * footerViewType starts from this value and only increases, so it never equals
     * VIEW_TYPE_NORMAL.
     */
    private static final int VIEW_TYPE_FOOTER = 1;
    // 当前尾部视图类型，更换为另一个尾部视图时递增，使旧的尾部持有者不再被复用
    private int footerViewType = VIEW_TYPE_FOOTER;
    // 搜索结果数据源
    public final List<PoiSearchDTO> poiList;
    // POI 选中回调
    public final PoiSelectListener onSelect;
    // POI 操作回调
    public final PoiActionListener onAction;
    // 行上下内边距
    public static final int LIST_TOP_PADDING;
    // 行末端内边距
    public static final int ROW_END_PADDING;
    // 图标右边距
    public static final int ICON_RIGHT_MARGIN;
    // 尾部视图
    public View footerView;
    // 分隔线起始边距
    public static final int DIVIDER_START_MARGIN;
    // 名称行底部外边距
    public static final int INFO_BOTTOM_MARGIN;
    // "去过"左侧外边距
    public static final int VISITED_LEFT_MARGIN;
    // "去过"内部内边距
    public static final int VISITED_PADDING;
    // "去过"高度
    public static final int VISITED_TAG_HEIGHT;
    // 分割线高度
    public static final int DIVIDER_HEIGHT;

    static {
        // The static sizes are converted to pixels once, when the class loads, and are not
        // recalculated afterwards.
        LIST_TOP_PADDING = SizeUtils.toPx(32);
        ROW_END_PADDING = SizeUtils.toPx(0);
        ICON_RIGHT_MARGIN = SizeUtils.toPx(20);
        DIVIDER_START_MARGIN = SizeUtils.toPx(72);
        INFO_BOTTOM_MARGIN = SizeUtils.toPx(4);
        VISITED_LEFT_MARGIN = SizeUtils.toPx(10);
        VISITED_PADDING = SizeUtils.toPx(8);
        VISITED_TAG_HEIGHT = SizeUtils.toPx(30);
        DIVIDER_HEIGHT = SizeUtils.toPx(2);
    }

    /**
     * The list is kept by reference, not copied. Any change to it must be followed by an adapter
     * notification before the RecyclerView will show it.
     */
    public PoiSearchAdapter(List<PoiSearchDTO> poiList, PoiSelectListener onSelect, PoiActionListener onAction) {
        // 搜索结果列表
        this.poiList = poiList;
        this.onSelect = onSelect;
        this.onAction = onAction;
    }

    /**
     * Picks a notification by comparing the old footer with the new one. Old and new both present
     * sends a change at the last index. Only the old one present sends a remove at the last index.
     * Only the new one present sends an insert. Neither present sends nothing. For example, with 5
     * results, adding or removing a footer notifies index 5.
     */
    public void setFooterView(View footerView) {
        View existingFooter = footerView;
        boolean hadFooter = this.footerView != null;
        boolean needFooter = existingFooter != null;
        // When the footer object is different, the type is bumped first, so the RecyclerView
        // creates a fresh PlaceholderViewHolder instead of rebinding the holder that wraps the
        // previous view. Passing the same footer again keeps the type.
        if (needFooter && this.footerView != existingFooter) footerViewType++;
        if (hadFooter && needFooter) {
            // Read while the footer is still counted, so the index equals poiList.size().
            int index = getItemCount() - 1;
            this.footerView = existingFooter;
            notifyItemChanged(index);
        } else if (hadFooter && !needFooter) {
            // Computed before footerView is cleared, while the footer still occupies the last
            // slot. After clearing, getItemCount would be one lower and the index would point at
            // the last result.
            int index = getItemCount() - 1;
            this.footerView = null;
            notifyItemRemoved(index);
        } else if (!hadFooter && needFooter) {
            this.footerView = existingFooter;
            // getItemCount is read after the footer is set, so the value is the new last index,
            // poiList.size().
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders are not bound. Because the footer is always last, every position that
        // reaches this point is a valid index into poiList.
        if (!(holder instanceof PoiSearchViewHolder)) {
            return;
        }
        PoiSearchDTO item = this.poiList.get(position);
        boolean isLast = position == this.poiList.size() - 1;
        // 绑定 POI 搜索结果数据到视图持有者
        // 设置图标、名字、去过标签和距离文本
        PoiSearchViewHolder poiHolder = (PoiSearchViewHolder) holder;
        // These are copied into locals and handed to the click dispatchers as they are. A null
        // listener is not filtered out here.
        PoiSelectListener selectCallback = this.onSelect;
        PoiActionListener actionCallback = this.onAction;
        Context ctx = poiHolder.itemView.getContext();
        // Colours are resolved from the row's context on every bind.
        int primaryTextColor = ctx.getColor(R.color.primary_text);
        int dividerColor = ctx.getColor(R.color.separate_line);
        String iconUrl = item.getCategoryIcon();
        String finalIconUrl;
        // A null or empty category icon falls back to a fixed default image address.
        if (TextUtils.isEmpty(iconUrl)) {
            finalIconUrl = "https://img.cdn.example/images/b036b22136b8938054201ea5bb0ae1f24222.png";
        } else {
            finalIconUrl = iconUrl;
        }
        RequestCreator picasso = Picasso.with(poiHolder.itemView.getContext()).load(finalIconUrl);
        picasso.w(PoiSearchViewHolder.ITEM_HEIGHT, PoiSearchViewHolder.ITEM_HEIGHT);
        picasso.e();
        picasso.into(poiHolder.categoryIcon);
        poiHolder.nameText.setText(item.getPoiName());
        TextStyleUtil.applyTextStyle(poiHolder.nameText, 34, 500);
        poiHolder.nameText.setTextColor(primaryTextColor);
        PoiInteractionDTO interaction = item.getPoiInteractionInfo();
        int visitedCount;
        // historyNoteCount is a boxed Integer. A missing interaction object and a null count both
        // count as zero visits.
        if (interaction != null && interaction.historyNoteCount != null) {
            visitedCount = interaction.historyNoteCount;
        } else {
            visitedCount = 0;
        }
        // Visibility is set in both branches because holders are recycled, and a row with no
        // visits must hide a tag left over from an earlier item.
        if (visitedCount > 0) {
            poiHolder.visitedTag.setText("去过");
            TextStyleUtil.applyTextStyle(poiHolder.visitedTag, 20, 400);
            poiHolder.visitedTag.setTextColor(primaryTextColor);
            poiHolder.visitedTag.setVisibility(View.VISIBLE);
        } else {
            poiHolder.visitedTag.setVisibility(View.GONE);
        }
        // Each meta text is shown only when it is non-empty, and its view is hidden otherwise for
        // the same recycling reason as the visited tag.
        boolean hasCategory = !TextUtils.isEmpty(item.getCategory());
        boolean hasLocation = !TextUtils.isEmpty(item.getLocation());
        boolean hasDistance = !TextUtils.isEmpty(item.getDistance());
        if (hasCategory) {
            poiHolder.categoryText.setText(item.getCategory());
            poiHolder.categoryText.setVisibility(View.VISIBLE);
        } else {
            poiHolder.categoryText.setVisibility(View.GONE);
        }
        TextStyleUtil.setTextSizeDp(poiHolder.categoryText, 26);
        TextStyleUtil.setTypefaceStyle(poiHolder.categoryText, 400);
        poiHolder.categoryText.setTextColor(primaryTextColor);
        if (hasLocation) {
            poiHolder.locationText.setText(item.getLocation());
            poiHolder.locationText.setVisibility(View.VISIBLE);
        } else {
            poiHolder.locationText.setVisibility(View.GONE);
        }
        TextStyleUtil.setTextSizeDp(poiHolder.locationText, 26);
        TextStyleUtil.setTypefaceStyle(poiHolder.locationText, 400);
        poiHolder.locationText.setTextColor(primaryTextColor);
        if (hasDistance) {
            poiHolder.distanceText.setText(item.getDistance());
            poiHolder.distanceText.setVisibility(View.VISIBLE);
        } else {
            poiHolder.distanceText.setVisibility(View.GONE);
        }
        TextStyleUtil.setTextSizeDp(poiHolder.distanceText, 26);
        TextStyleUtil.setTypefaceStyle(poiHolder.distanceText, 400);
        poiHolder.distanceText.setTextColor(primaryTextColor);
        int divider1Visibility;
        // A separator shows only when the texts on both sides of it are shown. For example, with a
        // category and a distance but an empty location, both separators are gone and the two
        // texts sit side by side.
        if (hasCategory && hasLocation) {
            divider1Visibility = View.VISIBLE;
        } else {
            divider1Visibility = View.GONE;
        }
        poiHolder.divider1.setVisibility(divider1Visibility);
        poiHolder.divider1.setTextColor(dividerColor);
        TextStyleUtil.applyTextStyle(poiHolder.divider1, 18, 300);
        int divider2Visibility;
        if (hasLocation && hasDistance) {
            divider2Visibility = View.VISIBLE;
        } else {
            divider2Visibility = View.GONE;
        }
        poiHolder.divider2.setVisibility(divider2Visibility);
        poiHolder.divider2.setTextColor(dividerColor);
        TextStyleUtil.applyTextStyle(poiHolder.divider2, 18, 300);
        poiHolder.locationEntryText.setText("位置");
        TextStyleUtil.setTextSizeDp(poiHolder.locationEntryText, 26);
        TextStyleUtil.setTypefaceStyle(poiHolder.locationEntryText, 400);
        poiHolder.locationEntryText.setTextColor(poiHolder.itemView.getContext().getColor(R.color.secondary_text));
        // Both click targets get new listeners on every bind, built with the current item. The
        // location entry uses the action callback with code 1, and the whole row uses the select
        // callback with code 0.
        poiHolder.locationEntry.setOnClickListener(new com.fenrevik.aiyum.page.note.ClickDispatcher(actionCallback, item, 1));
        // isLast counts only results, so the last result hides its bottom line even when a footer
        // follows it.
        poiHolder.dividerLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
        poiHolder.itemView.setOnClickListener(new ClickDispatcher(selectCallback, item, 0));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every non-normal type is the footer. The holder wraps the current footerView directly,
        // which is why setFooterView gives a new footer a new type.
        if (viewType != VIEW_TYPE_NORMAL) {
            return new PlaceholderViewHolder(footerView);
        }
        Context ctx = parent.getContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The same values are used in the layout
        // params that follow.
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, LIST_TOP_PADDING, ROW_END_PADDING, LIST_TOP_PADDING);
        row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ImageView icon = new ImageView(ctx);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-2, -2);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.rightMargin = ICON_RIGHT_MARGIN;
        icon.setLayoutParams(iconParams);
        // The tags set in this method are the keys PoiSearchViewHolder passes to findViewWithTag.
        // If a tag changes on only one side, the matching holder field becomes null.
        icon.setTag("category_icon");
        row.addView(icon);
        LinearLayout infoCol = new LinearLayout(ctx);
        infoCol.setOrientation(LinearLayout.VERTICAL);
        infoCol.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        // NameAwareLinearLayout caps the name's width during measure, so an ellipsized long name
        // still leaves room for a visible visited tag.
        NameAwareLinearLayout nameRow = new NameAwareLinearLayout(ctx);
        nameRow.setOrientation(LinearLayout.HORIZONTAL);
        nameRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams nameRowParams = new LinearLayout.LayoutParams(-1, -2);
        nameRowParams.bottomMargin = INFO_BOTTOM_MARGIN;
        nameRow.setLayoutParams(nameRowParams);
        TextView name = new TextView(ctx);
        name.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTag("name_text");
        nameRow.addView(name);
        TextView visitedTag = new TextView(ctx);
        LinearLayout.LayoutParams visitedParams = new LinearLayout.LayoutParams(-2, VISITED_TAG_HEIGHT);
        visitedParams.leftMargin = VISITED_LEFT_MARGIN;
        visitedTag.setLayoutParams(visitedParams);
        visitedTag.setGravity(Gravity.CENTER);
        visitedTag.setPadding(VISITED_PADDING, 0, VISITED_PADDING, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(SizeUtils.toPx(6));
        bg.setColor(ctx.getColor(R.color.label_background));
        visitedTag.setBackground(bg);
        visitedTag.setTag("visited_tag");
        // Starts hidden, and onBindViewHolder shows it only for POIs with visit history.
        visitedTag.setVisibility(View.GONE);
        nameRow.addView(visitedTag);
        infoCol.addView(nameRow);
        LinearLayout metaRow = new LinearLayout(ctx);
        metaRow.setOrientation(LinearLayout.HORIZONTAL);
        metaRow.setGravity(Gravity.CENTER_VERTICAL);
        metaRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ViewGroup metaTextLayout = com.meituan.android.common.locate.LayoutUtils.createLayout(ctx, LinearLayout.HORIZONTAL, Gravity.CENTER_VERTICAL);
        // With zero width and weight 1, the meta texts take whatever row width is left after the
        // location entry, which keeps its wrapped size at the end.
        LinearLayout.LayoutParams metaTextParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
        metaRow.addView(metaTextLayout, metaTextParams);
        TextView categoryText = new TextView(ctx);
        categoryText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        categoryText.setTag("category_text");
        metaTextLayout.addView(categoryText);
        TextView divider1 = new TextView(ctx);
        divider1.setText(" | ");
        LinearLayout.LayoutParams divider1Params = new LinearLayout.LayoutParams(-2, -2);
        // The separator margins of 8 are raw pixels, unlike the sizes converted with toPx
        // elsewhere. The same applies to the second separator.
        divider1Params.leftMargin = 8;
        divider1Params.rightMargin = 8;
        divider1.setLayoutParams(divider1Params);
        divider1.setTag("divider1");
        metaTextLayout.addView(divider1);
        TextView locationText = new TextView(ctx);
        locationText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        locationText.setTag("location_text");
        metaTextLayout.addView(locationText);
        TextView divider2 = new TextView(ctx);
        divider2.setText(" | ");
        LinearLayout.LayoutParams divider2Params = new LinearLayout.LayoutParams(-2, -2);
        divider2Params.leftMargin = 8;
        divider2Params.rightMargin = 8;
        divider2.setLayoutParams(divider2Params);
        divider2.setTag("divider2");
        metaTextLayout.addView(divider2);
        TextView distanceText = new TextView(ctx);
        distanceText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        distanceText.setTag("distance_text");
        metaTextLayout.addView(distanceText);
        LinearLayout entry = new LinearLayout(ctx);
        entry.setOrientation(LinearLayout.HORIZONTAL);
        entry.setGravity(Gravity.CENTER_VERTICAL);
        entry.setTag("location_entry");
        entry.setPadding(SizeUtils.toPx(12), 0, 0, 0);
        // Marked clickable so that a tap on the entry is handled by the entry's own listener and
        // does not trigger the row's select listener.
        entry.setClickable(true);
        entry.setFocusable(true);
        TextView locLabel = new TextView(ctx);
        locLabel.setText("位置");
        locLabel.setTag("location_entry_text");
        locLabel.setIncludeFontPadding(false);
        entry.addView(locLabel, new LinearLayout.LayoutParams(-2, -2));
        ImageView arrow = new ImageView(ctx);
        arrow.setImageResource(R.drawable.ic_arrow_right);
        arrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        entry.addView(arrow, new LinearLayout.LayoutParams(SizeUtils.toPx(24), SizeUtils.toPx(24)));
        metaRow.addView(entry, new LinearLayout.LayoutParams(-2, -2));
        infoCol.addView(metaRow);
        row.addView(infoCol);
        root.addView(row);
        View dividerLine = new View(ctx);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, DIVIDER_HEIGHT);
        // The bottom line's start margin is the sum of two values converted separately, 72 and 20
        // units, so it begins past the icon area.
        dividerParams.leftMargin = DIVIDER_START_MARGIN + ICON_RIGHT_MARGIN;
        dividerLine.setLayoutParams(dividerParams);
        dividerLine.setBackgroundColor(ctx.getColor(R.color.separate_line));
        dividerLine.setTag("divider_line");
        root.addView(dividerLine);
        return new PoiSearchViewHolder(root);
    }

    @Override
    public int getItemCount() {
        // 搜索结果数量，有尾部视图时再加一
        return this.poiList.size() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, 3 results plus a footer give the types 0, 0, 0 at positions 0 to 2 and
        // footerViewType at position 3.
        if (footerView != null && position == getItemCount() - 1) return footerViewType;
        return VIEW_TYPE_NORMAL;
    }

    /**
     * 测量前限制名称最大宽度，为可见的"去过"标签预留空间
     */
    public static final class NameAwareLinearLayout extends LinearLayout {
        public NameAwareLinearLayout(Context ctx) {
            super(ctx);
        }

        @Override
        public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The children are looked up by the tags that onCreateViewHolder sets. If either one
            // is missing, measuring proceeds without any cap.
            TextView name = (TextView) findViewWithTag("name_text");
            TextView visited = (TextView) findViewWithTag("visited_tag");
            if (name != null && visited != null) {
                // The available width is the spec size minus the horizontal padding. An
                // UNSPECIFIED spec gives no limit, so the width is then treated as
                // Integer.MAX_VALUE.
                int w = MeasureSpec.getSize(widthMeasureSpec);
                w = w - getPaddingLeft() - getPaddingRight();
                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
                    w = Integer.MAX_VALUE;
                int reservedWidth = 0;
                // Only a visible tag reserves space, equal to its measured width plus its margins.
                // For example, 600 px available and a 60 px tag with a 10 px left margin leave 530
                // px for the name.
                if (visited.getVisibility() == View.VISIBLE) {
                    visited.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), heightMeasureSpec);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) visited.getLayoutParams();
                    reservedWidth = visited.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                }
                // Clamped at zero so that a tag wider than the row cannot produce a negative
                // width. setMaxWidth is skipped when the value is unchanged, because the call asks
                // for another layout.
                int maxNameW = Math.max(0, w - reservedWidth);
                if (name.getMaxWidth() != maxNameW) name.setMaxWidth(maxNameW);
            }
            // This runs after the cap is set, so the name is measured against the new maximum
            // width.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Holder for the footer slot. It wraps the footer view as it is and is never filled, because
     * onBindViewHolder returns early for it.
     */
    public static final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View view) {
            super(view);
        }
    }
}
