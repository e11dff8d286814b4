/*
 * Feeds a RecyclerView list of wishlist places that has a sideways-scrolling row of filter chips
 * at position 0, so each item's data index is one less than its data position. The type for each
 * position is worked out here: a loading type while loading, the header at 0, an empty-state type
 * when the list is empty, a footer type just after the last item, and the item type otherwise. The
 * header holder rebuilds its chips from the shared frame field on every bind. Each item holder
 * rebuilds its text, images, status strip and optional note row from its WishlistItemDTO. Item
 * binding also reports a statistics event, replaces the click and long-click listeners, and,
 * unless wishStateChecked is set, creates or reuses a wish state on the item and points its
 * consumer at the current listener. All views are built in code rather than inflated.
 */
package com.fenrevik.aiyum.page.me;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.data.FilterModDTO;
import com.fenrevik.aiyum.data.FilterSectionDTO;
import com.fenrevik.aiyum.data.WishlistFrameDTO;
import com.fenrevik.aiyum.data.WishlistItemDTO;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import java.util.HashMap;

/**
 * 心愿单列表 Adapter，顶部为筛选区。
 */
public final class WishlistAdapter extends LoadMoreAdapter<WishlistItemDTO> {

    /** 心愿单 item 交互回调 */
    public interface WishlistItemListener {
    }

    /** 页级动作回调 */
    public interface WishlistActionCallback {
    }

    /**
     * View type for the filter header row; it is kept apart from the values 0 to 4 that
     * getItemViewType returns for items, the footer, the empty state and loading.
     */
    public static final int TYPE_FILTER_HEADER = 6;

    /**
     * The most recently built header holder; onCreateViewHolder builds a new one each time the
     * header type is requested.
     */
    public FilterHeaderViewHolder headerHolder;
    /**
     * Filter data that the header chips are built from; it is read each time the header binds, so
     * a new frame shows only after the header is rebound.
     */
    public WishlistFrameDTO frame;

    /** 心愿单 item 交互回调 */
    public WishlistItemListener itemListener;

    /** 页级动作回调 */
    public WishlistActionCallback actionCallback;

    /** 页面级埋点对象 */
    public com.fenrevik.aiyum.foundation.statistics.StatisticsPage pageStatistics;

    /** 为 true 时不再绑定心愿状态 */
    public boolean wishStateChecked = false;

    public WishlistAdapter(Context context) {
        super(context);
    }

    /** 删除指定 poiId 的 item，不存在则返回 false */
    public final boolean removeItemByPoiId(@Nullable String poiId) {
        // A null or empty id removes nothing and returns false without scanning the list.
        if (TextUtils.isEmpty(poiId)) return false;
        // Only the first entry whose poiId matches is removed, so later entries with the same id
        // stay; null entries are skipped. Only the backing list changes here, and refreshing the
        // view is left to the caller.
        for (int i = 0; i < this.data.size(); i++) {
            WishlistItemDTO item = this.data.get(i);
            if (item == null) continue;
            if (poiId.equals(item.poiId)) {
                this.data.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public final int getDataCount() {
        // Counts the header row plus the items; an empty list still yields 2, the header and one
        // empty-state row. With 3 items the count is 4.
        return this.data.isEmpty() ? 2 : this.data.size() + 1;
    }

    @Override
    public final int getDataViewType(int dataPosition) {
        // Data position 0 is always the filter header; every other data position gets the plain
        // item type 0.
        if (dataPosition == 0) return TYPE_FILTER_HEADER;
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // While the first page loads every position, including 0, reports the loading type, so
        // the header is not shown.
        if (this.loading) return 4;
        // Position 0 is checked before emptiness, so the header still shows above the empty-state
        // row (type 3) that every other position gets while the list is empty.
        if (position == 0) return TYPE_FILTER_HEADER;
        if (this.data.isEmpty()) return 3;
        // The row right after the last item is the footer: with 3 items, positions 1 to 3 are
        // items and position 4 returns 1 while hasMore is set and 2 otherwise.
        if (position == this.data.size() + 1) return this.hasMore ? 1 : 2;
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each request gets its own header holder; the chip row is rebuilt in bindFrame.
        if (viewType == TYPE_FILTER_HEADER) {
            this.headerHolder = new FilterHeaderViewHolder(parent);
            return this.headerHolder;
        }
        // Every type other than the header gets a wishlist item holder from this method.
        return new WishlistItemViewHolder(parent);
    }

    /** Drops the first listed item of this POI; the caller refreshes the page. */
    public final void removeByPoiId(String poiId) {
        // Matches like removeItemByPoiId but reports nothing: the first non-null entry with an
        // equal poiId is removed and the scan stops, and a null poiId matches nothing.
        for (int i = 0; i < data.size(); i++) {
            WishlistItemDTO item = (WishlistItemDTO) data.get(i);
            if (item != null && poiId != null && poiId.equals(item.poiId)) {
                data.remove(i);
                return;
            }
        }
    }

    @Override
    public final void bindItem(@NonNull RecyclerView.ViewHolder holder, int dataPosition) {
        // The header binds from the adapter's frame field, not from the data list.
        if (holder instanceof FilterHeaderViewHolder) {
            ((FilterHeaderViewHolder) holder).bindFrame(this.frame);
            return;
        }
        if (holder instanceof WishlistItemViewHolder) {
            // Data position 0 is the header, so data position n maps to list index n - 1; for
            // example, data position 3 binds data.get(2). An index outside the list is ignored
            // instead of throwing.
            int actualIndex = dataPosition - 1;
            if (actualIndex < 0 || actualIndex >= this.data.size()) return;
            ((WishlistItemViewHolder) holder).bind(
                    this.data.get(actualIndex),
                    actualIndex,
                    this.itemListener,
                    this.pageStatistics,
                    this.wishStateChecked);
        }
    }

    // ── 顶部筛选区 VH ──

    public final class FilterHeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds one chip per available filter; it is cleared and refilled on every bindFrame.
         */
        public final LinearLayout filterContainer;
        /** The adapter this header belongs to; chip clicks reach its action callback through it. */
        public final WishlistAdapter outer = WishlistAdapter.this;

        public FilterHeaderViewHolder(@NonNull ViewGroup parent) {
            // The item view is a HorizontalScrollView, so a chip row wider than the list scrolls
            // sideways.
            super(new HorizontalScrollView(parent.getContext()));
            HorizontalScrollView scrollView = (HorizontalScrollView) this.itemView;
            scrollView.setHorizontalScrollBarEnabled(false);
            // With clipping to padding turned off, chips scrolled past the 30-unit side padding
            // are still drawn inside it instead of being cut off at the padding edge.
            scrollView.setClipToPadding(false);
            scrollView.setPadding(
                    SizeUtils.designToPx(30),
                    SizeUtils.designToPx(10),
                    SizeUtils.designToPx(30),
                    SizeUtils.designToPx(10)
            );
            // A row height of 74 minus 10 top and 10 bottom padding leaves exactly the 54 units
            // given to the chip container, so the chips fill the inner height.
            scrollView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    SizeUtils.designToPx(74)
            ));
            this.filterContainer = new LinearLayout(parent.getContext());
            this.filterContainer.setOrientation(LinearLayout.HORIZONTAL);
            this.filterContainer.setGravity(Gravity.CENTER_VERTICAL);
            scrollView.addView(this.filterContainer, new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    SizeUtils.designToPx(54)
            ));
        }

        public final void bindFrame(@Nullable WishlistFrameDTO frame) {
            // Clearing first stops chips from piling up when a recycled header is bound again; a
            // null frame or filterInfo leaves the row empty.
            this.filterContainer.removeAllViews();
            if (frame == null || frame.filterInfo == null) return;

            // Chips appear in call order city, area, category, while the tab indices passed along
            // are 1, 3 and 2; a missing or empty filter adds no chip, so the chips after it move
            // left.
            bindFilterChip(1, frame.filterInfo.cityFilter);
            bindFilterChip(3, frame.filterInfo.areaFilter);
            bindFilterChip(2, frame.filterInfo.categoryFilter);
        }

        public final void bindFilterChip(int tabIndex, @Nullable FilterModDTO filter) {
            // A filter with no sections produces no chip at all.
            if (filter == null || filter.sections == null || filter.sections.isEmpty()) return;

            // The selection used for styling ignores default items whose key ends in "_0", so a
            // filter left at its default draws the unselected border and the lighter weight.
            FilterItemDTO selectedItem = findSelectedFilter(filter, false);
            boolean selected = selectedItem != null;

            LinearLayout chip = new LinearLayout(this.itemView.getContext());
            chip.setOrientation(LinearLayout.HORIZONTAL);
            chip.setGravity(Gravity.CENTER_VERTICAL);
            chip.setPadding(SizeUtils.designToPx(20), 0, SizeUtils.designToPx(16), 0);

            GradientDrawable chipBg = new GradientDrawable();
            chipBg.setShape(GradientDrawable.RECTANGLE);
            // The fill is fully transparent, so only the 2-unit rounded stroke shows, and its
            // color switches with the selection.
            chipBg.setColor(0x00000000);
            chipBg.setCornerRadius(SizeUtils.designToPx(20));
            chipBg.setStroke(SizeUtils.designToPx(2), this.itemView.getContext().getColor(
                    selected ? R.color.primary_text : R.color.separate_line_noalpha));
            chip.setBackground(chipBg);

            TextView textView = new TextView(this.itemView.getContext());
            // The label lookup differs from the styling lookup: for tab 1 it includes default
            // items and shows countDesc, and for other tabs it skips defaults and shows
            // filterName. For example, an area filter whose only selected item has a key ending in
            // _0 finds nothing and falls back to modName, while a city filter in the same state
            // shows that item's countDesc yet keeps the unselected style.
            FilterItemDTO checkedItem = findSelectedFilter(filter, tabIndex == 1);
            String text = tabIndex == 1
                    ? (checkedItem == null ? null : checkedItem.countDesc)
                    : (checkedItem == null ? null : checkedItem.filterName);
            // When no label was found, or the label is empty, the chip shows the filter's own name.
            textView.setText(TextUtils.isEmpty(text) ? filter.modName : text);
            // The weight argument is 400 when a non-default item is selected and 300 otherwise.
            TextStyleUtil.applyTextStyle(textView, 24, selected ? 400 : 300);
            textView.setTextColor(this.itemView.getContext().getColor(R.color.primary_text));
            textView.setGravity(Gravity.CENTER);
            // Kept to one line so the label stays inside the fixed 54-unit chip height.
            textView.setSingleLine(true);
            chip.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));

            ImageView arrow = new ImageView(this.itemView.getContext());
            // A down arrow, 18 by 18 units, placed 4 units after the label.
            arrow.setImageResource(R.drawable.home_topbar_downarrow);
            arrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                    SizeUtils.designToPx(18), SizeUtils.designToPx(18));
            arrowParams.leftMargin = SizeUtils.designToPx(4);
            chip.addView(arrow, arrowParams);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    SizeUtils.designToPx(54)
            );
            // The right margin spaces consecutive chips 14 units apart.
            params.rightMargin = SizeUtils.designToPx(14);
            this.filterContainer.addView(chip, params);

            // The listener gets this holder plus the tab index and the filter, so the click knows
            // which chip was tapped.
            chip.setOnClickListener(new FilterTabClickListener(this, tabIndex, filter));
        }

        /** 查找选中项；不含默认项时跳过 filterKey 以 _0 结尾的项 */
        public final FilterItemDTO findSelectedFilter(@NonNull FilterModDTO filter, boolean includeDefaultSelection) {
            // Walks the sections in order and returns the first qualifying selected item; null
            // sections, null item lists and null items are skipped, and null is returned when
            // nothing qualifies.
            for (FilterSectionDTO section : filter.sections) {
                if (section == null || section.items == null) continue;
                for (FilterItemDTO item : section.items) {
                    if (item != null && item.selected) {
                        // A skipped default does not end the search, so if a "_0" item and a later
                        // non-default item are both selected, the later one is returned. An item
                        // with a null filterKey is never treated as a default.
                        if (!includeDefaultSelection && item.filterKey != null && item.filterKey.endsWith("_0")) {
                            continue;
                        }
                        return item;
                    }
                }
            }
            return null;
        }
    }

    // ── 心愿单 item VH ──

    public final class WishlistItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views that bind updates; each is created once in the constructor and reused when the
         * holder is recycled.
         */
        public LinearLayout cardContainer;
        public ImageView coverImage;
        public ImageView statusMask;
        public TextView statusText;
        public LinearLayout infoContainer;
        public TextView nameText;
        public TextView addressText;
        public View dividerView;

        /** 笔记用户区 */
        public LinearLayout userRow;
        public ImageView avatarImage;
        public TextView userNameText;
        public ImageView certImage;
        public TextView quoteOpen;
        public TextView noteText;
        public TextView quoteClose;

        public WishlistItemViewHolder(@NonNull ViewGroup parent) {
            // The root comes from a static helper because an argument to super(...) cannot use
            // instance members of the holder being built.
            super(buildRoot(parent));

            Context ctx = this.itemView.getContext();
            LinearLayout root = (LinearLayout) this.itemView;

            // The view tree is root, then a card holding a horizontal body (cover and info
            // column), a dashed divider, and the note user row.
            this.cardContainer = new LinearLayout(ctx);
            this.cardContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            this.cardContainer.setOrientation(LinearLayout.VERTICAL);
            this.cardContainer.setPadding(SizeUtils.designToPx(20), SizeUtils.designToPx(20), SizeUtils.designToPx(20), SizeUtils.designToPx(20));
            this.cardContainer.setBackgroundResource(R.drawable.wishlist_container_bg);
            root.addView(this.cardContainer);

            LinearLayout body = new LinearLayout(ctx);
            body.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            body.setOrientation(LinearLayout.HORIZONTAL);
            this.cardContainer.addView(body);

            // The cover is a fixed 120 by 120 frame, so the status strip and its label can stack
            // over the bottom of the image.
            FrameLayout coverWrapper = new FrameLayout(ctx);
            LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(
                    SizeUtils.designToPx(120), SizeUtils.designToPx(120));
            coverParams.rightMargin = SizeUtils.designToPx(20);
            coverWrapper.setLayoutParams(coverParams);
            body.addView(coverWrapper);

            this.coverImage = new ImageView(ctx);
            FrameLayout.LayoutParams coverImageParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.coverImage.setLayoutParams(coverImageParams);
            this.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            CornerUtils.applyRoundedBackground(this.coverImage, SizeUtils.designToPx(20));
            coverWrapper.addView(this.coverImage);

            // A 34-unit strip pinned to the bottom of the cover, hidden until an open status needs
            // it.
            this.statusMask = new ImageView(ctx);
            FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.designToPx(34));
            maskParams.gravity = Gravity.BOTTOM;
            this.statusMask.setLayoutParams(maskParams);
            this.statusMask.setScaleType(ImageView.ScaleType.MATRIX);
            this.statusMask.setVisibility(View.GONE);
            coverWrapper.addView(this.statusMask);

            this.statusText = new TextView(ctx);
            FrameLayout.LayoutParams stParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.designToPx(34));
            stParams.gravity = Gravity.BOTTOM;
            this.statusText.setLayoutParams(stParams);
            TextStyleUtil.setTextSizeDp(this.statusText, 20);
            this.statusText.setTextColor(0xFFFFFFFF);
            this.statusText.setGravity(Gravity.CENTER);
            this.statusText.setVisibility(View.GONE);
            coverWrapper.addView(this.statusText);

            // A width of 0 with weight 1 lets the info column take all the width left after the
            // cover and its 20-unit margin.
            this.infoContainer = new LinearLayout(ctx);
            this.infoContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            this.infoContainer.setOrientation(LinearLayout.VERTICAL);
            body.addView(this.infoContainer);

            this.nameText = new TextView(ctx);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            this.nameText.setLayoutParams(nameParams);
            TextStyleUtil.setTextSizeDp(this.nameText, 30);
            this.nameText.setTextColor(ctx.getColorStateList(R.color.primary_text));
            this.nameText.setTypeface(null, Typeface.BOLD);
            this.nameText.setMaxLines(1);
            this.nameText.setEllipsize(TextUtils.TruncateAt.END);
            this.infoContainer.addView(this.nameText);

            this.addressText = new TextView(ctx);
            LinearLayout.LayoutParams addrParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addrParams.topMargin = SizeUtils.designToPx(8);
            this.addressText.setLayoutParams(addrParams);
            TextStyleUtil.setTextSizeDp(this.addressText, 26);
            this.addressText.setTextColor(ctx.getColorStateList(R.color.secondary_text));
            // The info line may wrap to two lines; bind measures its text to decide whether the
            // column is centered or aligned to the top.
            this.addressText.setMaxLines(2);
            this.addressText.setEllipsize(TextUtils.TruncateAt.END);
            this.infoContainer.addView(this.addressText);

            this.dividerView = new View(ctx);
            LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dpToPx(1));
            divParams.topMargin = SizeUtils.designToPx(24);
            divParams.leftMargin = SizeUtils.designToPx(10);
            divParams.rightMargin = SizeUtils.designToPx(10);
            this.dividerView.setLayoutParams(divParams);
            // The divider is a rectangle drawn as a half-transparent stroke with a 4-on, 4-off
            // dash effect inside a 1dp-tall view, which shows as a dashed line.
            ShapeDrawable dashDrawable = new ShapeDrawable(new RectShape());
            Paint dashPaint = dashDrawable.getPaint();
            dashPaint.setColor(0x80D7DAE4);
            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setStrokeWidth(SizeUtils.dpToPx(1));
            dashPaint.setPathEffect(new DashPathEffect(new float[]{SizeUtils.designToPx(4), SizeUtils.designToPx(4)}, 0));
            this.dividerView.setBackground(dashDrawable);
            this.cardContainer.addView(this.dividerView);

            this.userRow = new LinearLayout(ctx);
            LinearLayout.LayoutParams userRowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            userRowParams.topMargin = SizeUtils.designToPx(24);
            this.userRow.setLayoutParams(userRowParams);
            this.userRow.setOrientation(LinearLayout.HORIZONTAL);
            this.userRow.setGravity(Gravity.CENTER_VERTICAL);
            this.cardContainer.addView(this.userRow);

            this.avatarImage = new ImageView(ctx);
            LinearLayout.LayoutParams avParams = new LinearLayout.LayoutParams(
                    SizeUtils.designToPx(32), SizeUtils.designToPx(32));
            avParams.rightMargin = SizeUtils.designToPx(10);
            this.avatarImage.setLayoutParams(avParams);
            this.avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            CornerUtils.applyRoundedBackground(this.avatarImage, SizeUtils.designToPx(16));
            this.userRow.addView(this.avatarImage);

            this.userNameText = new TextView(ctx);
            LinearLayout.LayoutParams unParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            unParams.rightMargin = SizeUtils.designToPx(10);
            this.userNameText.setLayoutParams(unParams);
            TextStyleUtil.setTextSizeDp(this.userNameText, 26);
            this.userNameText.setTextColor(ctx.getColorStateList(R.color.secondary_text));
            this.userNameText.setMaxLines(1);
            this.userRow.addView(this.userNameText);

            this.certImage = new ImageView(ctx);
            LinearLayout.LayoutParams cpParams = new LinearLayout.LayoutParams(
                    SizeUtils.designToPx(20), SizeUtils.designToPx(20));
            cpParams.rightMargin = SizeUtils.designToPx(16);
            this.certImage.setLayoutParams(cpParams);
            this.certImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The certification badge starts hidden and is shown only when a certification URL is
            // present.
            this.certImage.setVisibility(View.GONE);
            this.userRow.addView(this.certImage);

            this.quoteOpen = new TextView(ctx);
            LinearLayout.LayoutParams qoParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.quoteOpen.setLayoutParams(qoParams);
            TextStyleUtil.setTextSizeDp(this.quoteOpen, 26);
            this.quoteOpen.setTextColor(ctx.getColorStateList(R.color.secondary_text));
            // The quotation marks are fixed text in their own views, so bind only sets the note
            // body between them.
            this.quoteOpen.setText("\u201C");
            this.userRow.addView(this.quoteOpen);

            this.noteText = new TextView(ctx);
            LinearLayout.LayoutParams nParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.noteText.setLayoutParams(nParams);
            TextStyleUtil.setTextSizeDp(this.noteText, 26);
            this.noteText.setTextColor(ctx.getColorStateList(R.color.secondary_text));
            this.noteText.setMaxLines(1);
            this.noteText.setEllipsize(TextUtils.TruncateAt.END);
            this.userRow.addView(this.noteText);

            this.quoteClose = new TextView(ctx);
            LinearLayout.LayoutParams qcParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.quoteClose.setLayoutParams(qcParams);
            TextStyleUtil.setTextSizeDp(this.quoteClose, 26);
            this.quoteClose.setTextColor(ctx.getColorStateList(R.color.secondary_text));
            this.quoteClose.setText("\u201D");
            this.userRow.addView(this.quoteClose);

            // A weighted spacer takes up the leftover width at the end of the row.
            View spacer = new View(ctx);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            this.userRow.addView(spacer);
        }

        void bind(@Nullable WishlistItemDTO item,
                  int index,
                  @Nullable WishlistItemListener itemListener,
                  @Nullable com.fenrevik.aiyum.foundation.statistics.StatisticsPage page,
                  boolean wishStateChecked) {
            // A null item leaves the holder showing whatever it last bound.
            if (item == null) return;

            // When a page is set, an event carrying the poi id and the list index as a string is
            // reported on every bind, so rebinding the same row reports it again.
            if (page != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("poi_id", item.poiId);
                params.put("index", String.valueOf(index));
                com.fenrevik.aiyum.foundation.statistics.StatisticsReporter.reportClick(page, "b_yum_fdojvi40_mv", params);
            }
            // The listeners are replaced on every bind, so they carry the current item and index
            // rather than those of the row that was recycled.
            this.cardContainer.setOnClickListener(new WishlistItemClickListener(itemListener, item, index));
            this.cardContainer.setOnLongClickListener(new WishlistItemLongClickListener(itemListener, item, index));

            // 首次展示时创建心愿状态，并绑定状态回调
            if (!wishStateChecked) {
                // An item without a wish state gets one created for its poiId and is marked as
                // first displayed, while an existing state is kept; an item with a null poiId gets
                // no new state.
                String poiId = item.poiId;
                if (poiId != null) {
                    com.fenrevik.aiyum.operation.WishStateHolder wishState = item._localWishState;
                    if (wishState == null) {
                        item._localIsFirstDisplay = true;
                        item._localWishState = com.fenrevik.aiyum.operation.WishStateHolder.createWishAdd(poiId, true);
                    }
                }
                if (item._localWishState != null) {
                    // The consumer is reassigned on each bind so it reports to the current
                    // listener and index.
                    item._localWishState.consumer = new WishlistFavoriteConsumer(item, itemListener, index);
                }
            }

            // Picasso shows the placeholder while loading and the error image on failure; with no
            // URL the placeholder is set directly, so a recycled row does not keep the previous
            // cover.
            if (!TextUtils.isEmpty(item.poiImg)) {
                RequestCreator coverRequest = Picasso.with(this.itemView.getContext()).load(item.poiImg);
                coverRequest.placeholder(R.drawable.img_placeholder);
                coverRequest.error(R.drawable.picerror);
                coverRequest.into(this.coverImage);
            } else {
                this.coverImage.setImageResource(R.drawable.img_placeholder);
            }

            // Status codes 1, 2 and 4 show a label over a tinted strip at the bottom of the cover,
            // 40% black for 1 and 2 and a green tint for 4. Any other value, or null, hides both
            // views, so a recycled row loses an earlier label.
            if (item.openStatus != null) {
                switch (item.openStatus) {
                    case "1":
                        statusMask.setVisibility(View.VISIBLE);
                        statusMask.setBackgroundColor(0x66000000);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("已倒闭");
                        break;
                    case "2":
                        statusMask.setVisibility(View.VISIBLE);
                        statusMask.setBackgroundColor(0x66000000);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("暂停营业");
                        break;
                    case "4":
                        statusMask.setVisibility(View.VISIBLE);
                        statusMask.setBackgroundColor(0xCC04B456);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("即将开业");
                        break;
                    default:
                        statusMask.setVisibility(View.GONE);
                        statusText.setVisibility(View.GONE);
                        break;
                }
            } else {
                statusMask.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
            }

            // A null name becomes empty text, so a recycled row does not keep the old name.
            this.nameText.setText(item.poiName != null ? item.poiName : "");

            StringBuilder infoBuilder = new StringBuilder();
            // Only status "5" puts nextOpenTime first; the other parts follow in a fixed order.
            if ("5".equals(item.openStatus) && !TextUtils.isEmpty(item.nextOpenTime)) {
                infoBuilder.append(item.nextOpenTime);
            }
            String[] parts = {item.category, item.avgPrice, item.city, item.region, item.poiDistanceText};
            for (String part : parts) {
                if (!TextUtils.isEmpty(part)) {
                    // A separator is added only when something is already in the builder, so empty
                    // parts leave no leading or doubled " | ". For example, category "Noodles",
                    // avgPrice "¥45", an empty city, region "Downtown" and a null distance give
                    // "Noodles | ¥45 | Downtown".
                    if (infoBuilder.length() > 0) {
                        infoBuilder.append(" | ");
                    }
                    infoBuilder.append(part);
                }
            }
            String infoText = infoBuilder.toString();
            this.addressText.setText(infoText);

            // 单行居中、多行靠上：按信息列宽度测量行数。
            // 未布局前 infoContainer.getWidth() 可能为 0，此时用固定宽度兜底。
            if (TextUtils.isEmpty(infoText)) {
                // Empty info text counts as one line, so the column is centered.
                setInfoCentered(true);
            } else {
                TextPaint paint = this.addressText.getPaint();
                int containerWidth = infoContainer.getWidth();
                if (containerWidth <= 0) {
                    // Before the first layout the column width is 0, so a 400-unit estimate is
                    // used to measure the text.
                    containerWidth = SizeUtils.designToPx(400);
                }
                int textWidth = containerWidth
                        - this.addressText.getPaddingLeft()
                        - this.addressText.getPaddingRight();
                if (textWidth <= 0) {
                    // If the padding leaves no positive width, 300 units is used instead.
                    textWidth = SizeUtils.designToPx(300);
                }
                // Measures with the info view's own paint, a spacing multiplier of 1 and no extra
                // spacing; one line or fewer centers the column, and two or more aligns it to the
                // top.
                StaticLayout layout = new StaticLayout(
                        infoText, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                setInfoCentered(layout.getLineCount() <= 1);
            }

            // The divider and the whole note row depend only on fromUserName being non-empty; the
            // avatar, name, quotes and note follow the same flag.
            boolean hasUserData = !TextUtils.isEmpty(item.fromUserName);
            this.dividerView.setVisibility(hasUserData ? View.VISIBLE : View.GONE);
            this.userRow.setVisibility(hasUserData ? View.VISIBLE : View.GONE);
            this.avatarImage.setVisibility(hasUserData ? View.VISIBLE : View.GONE);
            this.userNameText.setVisibility(hasUserData ? View.VISIBLE : View.GONE);
            this.quoteOpen.setVisibility(hasUserData ? View.VISIBLE : View.GONE);
            this.noteText.setVisibility(hasUserData ? View.VISIBLE : View.GONE);
            this.quoteClose.setVisibility(hasUserData ? View.VISIBLE : View.GONE);

            if (hasUserData) {
                // The avatar shows the placeholder while loading and on error, and is set to it
                // directly when the URL is empty.
                if (!TextUtils.isEmpty(item.fromUserAvatar)) {
                    RequestCreator avatarRequest = Picasso.with(this.itemView.getContext()).load(item.fromUserAvatar);
                    avatarRequest.placeholder(R.drawable.img_placeholder);
                    avatarRequest.error(R.drawable.img_placeholder);
                    avatarRequest.into(this.avatarImage);
                } else {
                    this.avatarImage.setImageResource(R.drawable.img_placeholder);
                }
                // The user name is shown after a fixed prefix.
                this.userNameText.setText(new StringBuilder("来自")
                        .append(item.fromUserName)
                        .toString());
                // The badge is shown only when a URL is present and hidden otherwise, so a
                // recycled row does not keep an old badge.
                if (!TextUtils.isEmpty(item.certificationUrl)) {
                    this.certImage.setVisibility(View.VISIBLE);
                    RequestCreator certRequest = Picasso.with(this.itemView.getContext()).load(item.certificationUrl);
                    certRequest.placeholder(R.drawable.img_placeholder);
                    certRequest.error(R.drawable.img_placeholder);
                    certRequest.into(this.certImage);
                    this.certImage.setVisibility(View.VISIBLE);
                } else {
                    this.certImage.setVisibility(View.GONE);
                }
                // The note body is set as it is, between the two quotation-mark views.
                this.noteText.setText(item.noteBody);
            }
        }

        /**
         * 标题/相关信息是否垂直居中。
         * <ul>
         *   <li>false：两行及以上，靠上对齐；</li>
         *   <li>true：单行时居中（仅作用于信息列）。</li>
         * </ul>
         */
        public final void setInfoCentered(boolean centered) {
            // The column's gravity inside the horizontal body sets its vertical position next to
            // the 120-unit cover; setting the params again makes the view lay out with the new
            // gravity.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) infoContainer.getLayoutParams();
            if (centered) {
                lp.gravity = Gravity.CENTER_VERTICAL;
            } else {
                lp.gravity = Gravity.TOP;
            }
            infoContainer.setLayoutParams(lp);
        }
    }

    /**
     * Wraps each card in 30-unit side and 10-unit vertical padding, so adjacent cards sit 10 + 10
     * = 20 units apart; the width matches the list and the height follows the card.
     */
    private static LinearLayout buildRoot(@NonNull ViewGroup parent) {
        Context ctx = parent.getContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(
                SizeUtils.designToPx(30),
                SizeUtils.designToPx(10),
                SizeUtils.designToPx(30),
                SizeUtils.designToPx(10)
        );
        return root;
    }
}
