/*
 * Builds and runs the filter bar row of a home RecyclerView: four pill tabs (area, category, sort,
 * other) followed by quick-filter buttons, all in one horizontally scrolling row. The row reads
 * and writes selections in a FilterManager that it also hands to MainActivity, and
 * refreshFilterViews redraws the tab texts, borders and buttons from that state. A tab click goes
 * through onFilterTabClicked, which toggles currentType, reports statistics, enlarges the list's
 * bottom padding and scrolls this row to the top, then fills and shows a panel of MainActivity's
 * FilterPopup. Clicking the open tab again resets the tab bar and restores the padding saved on
 * first open. Every redraw step also refreshes an optional pairedHolder, so two copies of the bar
 * stay in step.
 */
package com.fenrevik.aiyum.page.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.meituan.android.yoda.fragment.face.SwitchClickListener;
import com.meituan.android.yoda.fragment.face.ViewClickDispatcher;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.CommandClickListener;
import com.fenrevik.aiyum.app.FilterPopup;
import com.fenrevik.aiyum.app.MainActivity;
import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.data.FilterSectionDTO;
import com.fenrevik.aiyum.feature.ShapeDrawables;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.OnceDefender;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.page.album.AlbumAction;
import com.fenrevik.aiyum.page.album.component.ActionClickListener;
import com.fenrevik.aiyum.page.home.filter.FilterButtonModel;
import com.fenrevik.aiyum.page.home.filter.FilterManager;
import com.fenrevik.aiyum.page.home.filter.FilterType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

// ══════════════════════════════════════════════
// 过滤器 ViewHolder
// ══════════════════════════════════════════════

/**
 * 过滤器 ViewHolder
 */
public final class FilterViewHolder extends RecyclerView.ViewHolder {
    
    /**
     * Used only as the pixel offset for scrollToPositionWithOffset, so a LinearLayoutManager list
     * puts this row flush with the list's top edge.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Every view is built with this context, and findActivity walks up from it to reach the
     * hosting MainActivity, so popups open only when it is an Activity or wraps one.
     */
    public Context context;
    /**
     * Holds the whole bar and scrolls horizontally, so the four tabs plus any number of
     * quick-filter buttons may exceed the screen width.
     */
    public HorizontalScrollView scrollView;
    /**
     * Single row inside the scroll view: the four tabs come first and subFilterContainer last;
     * populateSubFilters switches its width between wrap-content and match-parent.
     */
    public LinearLayout tabsContainer;
    public LinearLayout areaTab, categoryTab, sortTab, otherTab;
    /**
     * Receives the quick-filter buttons; it is emptied and rebuilt on each populateSubFilters
     * call.
     */
    public LinearLayout subFilterContainer;
    /**
     * Filled in by createTab according to the FilterType passed, then relabelled by updateTabTexts
     * and restyled by updateTabStyle.
     */
    public TextView areaText, categoryText, sortText, otherText;
    public ImageView areaArrow, categoryArrow, sortArrow, otherArrow;

    /**
     * Selection state read and written by every click and refresh; refreshFilterViews stores this
     * same reference in MainActivity.homeFilter, so both sides see the same currentType,
     * selectedKeys and extraKeys. Most methods return early or skip work when it is null.
     */
    public FilterManager filterState;
    /**
     * Page passed to StatisticsReporter; when it is null, no click or exposure events are
     * reported.
     */
    public StatisticsPage statsPage;
    /** 曝光埋点上报工具 */
    public final OnceDefender eventTracker = new OnceDefender();
    /** 成对的筛选栏 Holder，本 Holder 刷新时同步刷新 */
    public FilterViewHolder pairedHolder;

    /** 保存的原始 padding bottom（用于筛选器关闭时恢复） */
    public int savedPaddingBottom = 0;

    /** 是否已保存原始 padding bottom */
    private boolean paddingSaved = false;

    /** 重置筛选状态（currentType = null）并刷新 Tab 边框 */
    public static void resetFilter(FilterViewHolder holder) {
        // Clearing currentType marks no tab as open, so updateTabBorders then draws every arrow
        // pointing down. Unlike resetFilterAndRestorePadding, the list's bottom padding is left as
        // it is.
        if (holder.filterState != null) {
            holder.filterState.currentType = null;
        }
        holder.updateTabBorders();
    }

    /** 重置筛选状态并恢复 RecyclerView 底部 padding */
    public static void resetFilterAndRestorePadding(FilterViewHolder holder) {
        if (holder.filterState != null) {
            holder.filterState.currentType = null;
        }
        holder.updateTabBorders();
        // Runs after the border refresh, returning the list to savedPaddingBottom once no tab is
        // open.
        holder.restoreParentPadding();
    }

    public FilterViewHolder(Context context, FilterManager filterState, StatisticsPage statsPage) {
        super(androidx.core.app.d_2.b(context, 1));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.setBackgroundColor(context.getColor(R.color.white));
        this.context = context;
        this.filterState = filterState;
        this.statsPage = statsPage;

        // The cast requires the view built by the super call to be a LinearLayout; the scroll view
        // becomes its only child.
        LinearLayout parent = (LinearLayout) itemView;

        scrollView = new HorizontalScrollView(this.context);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(scrollParams);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Side padding of 30 design units at both ends of the scroll row, plus 20 below the tabs.
        scrollView.setPadding(SizeUtils.designPx(30), 0, SizeUtils.designPx(30), SizeUtils.designPx(20));
        parent.addView(scrollView);

        tabsContainer = new LinearLayout(this.context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabsContainer.setLayoutParams(containerParams);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        scrollView.addView(tabsContainer);

        // Tabs are added in a fixed order: area, category, sort, other. createTab also stores each
        // tab's text and arrow in the matching fields, which updateTabStyle and updateTabTexts
        // rely on.
        areaTab = createTab("附近", FilterType.BUSI_AREA);
        tabsContainer.addView(areaTab);

        categoryTab = createTab("分类", FilterType.FOOD_CATEGORY);
        tabsContainer.addView(categoryTab);

        sortTab = createTab("排序", FilterType.SORT);
        tabsContainer.addView(sortTab);

        otherTab = createTab("筛选", FilterType.OTHER);
        tabsContainer.addView(otherTab);

        subFilterContainer = new LinearLayout(this.context);
        subFilterContainer.setOrientation(LinearLayout.HORIZONTAL);
        subFilterContainer.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subFilterContainer.setLayoutParams(subParams);
        // Sub filters sit after the four tabs in the same row, so they scroll together with them.
        tabsContainer.addView(subFilterContainer);

        if (areaTab != null) {
            // Each tab gets a separate listener object built from this holder and a fixed integer
            // argument.
            areaTab.setOnClickListener(new CommandClickListener(this, 5));
        }

        if (categoryTab != null) {
            categoryTab.setOnClickListener(new ActionClickListener(this, 4));
        }

        if (sortTab != null) {
            sortTab.setOnClickListener(new ViewClickDispatcher(this, 6));
        }

        if (otherTab != null) {
            otherTab.setOnClickListener(new SwitchClickListener(this, 8));
        }
    }

    /** 按固定宽高设置 Tab 布局参数 */
    public final void setTabLayout(LinearLayout tab, int w, int h, int rightMargin) {
        // Weight 0 keeps the tab from sharing leftover row space; width and height are taken as
        // given, for example WRAP_CONTENT by 56 design units from populateSubFilters.
        if (tab == null) return;
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, h, 0f);
        p.setMargins(0, 0, rightMargin, 0);
        tab.setLayoutParams(p);
    }

    /**
     * 将 filterState 与自身引用写入 MainActivity，
     * 刷新各 Tab 与子筛选按钮，并触发成对 Holder 的视图刷新。
     */
    public final void refreshFilterViews() {
        // If no Activity is found, or it is not a MainActivity, the hand-off is skipped but the
        // views below are still refreshed.
        Activity activity = findActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            // 将最新状态同步给 MainActivity
            mainActivity.homeFilter = filterState;
            // A weak reference lets MainActivity reach this holder without keeping it alive after
            // the list drops it.
            mainActivity.adapterRef = new WeakReference<>(this);
            // Called only after homeFilter and adapterRef are set, so it runs against this
            // holder's current state.
            mainActivity.confirmPendingLocation();
        }
        // 成对 Holder 存在时，上报曝光埋点
        if (pairedHolder != null) {
            // The exposure action goes to eventTracker only while a paired holder is attached;
            // eventTracker is an instance field, so each holder keeps its own record.
            eventTracker.runOnce("b_yum_gy9ros4x_mv",
                    (kotlin.jvm.functions.Function0) new AlbumAction(this, 1));
        }
        // Order is texts, then borders, then sub-filter buttons. Each of these three also calls
        // refreshPairedHolder, and the last line calls it once more, so the paired holder is
        // refreshed up to four times per call.
        updateTabTexts();
        updateTabBorders();
        populateSubFilters();
        refreshPairedHolder();
    }

    /** 创建 Tab 背景 GradientDrawable，showBorder 为 true 时使用深色描边，否则使用浅色细描边 */
    public final GradientDrawable createTabBackground(boolean showBorder) {
        // The shape is a white rounded rectangle with 20-design-unit corners; only the stroke
        // width and colour depend on showBorder.
        GradientDrawable bg = ShapeDrawables.createShape(GradientDrawable.RECTANGLE);
        bg.setColor(context.getResources().getColor(R.color.white));
        bg.setCornerRadius(SizeUtils.designPx(20));
        // Open or selected tabs get a 1 dp dark stroke; otherwise the stroke is a raw 1 pixel line
        // in the separator colour, which stays one physical pixel on every screen density.
        bg.setStroke(showBorder ? SizeUtils.dpToPx(1) : 1,
                context.getResources().getColor(
                        showBorder ? R.color.primary_text : R.color.separate_line_noalpha));
        return bg;
    }

    /** 创建单个 Tab 布局，包括左侧文字标签和右侧箭头图标，并将 TextView/ImageView 赋值到对应成员字段 */
    public final LinearLayout createTab(String text, FilterType type) {
        // Built at 54 design units tall with a 14-unit right margin; when sub filters exist,
        // populateSubFilters resets this to 56 units through setTabLayout.
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(LinearLayout.HORIZONTAL);
        tab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.designPx(54));
        tabParams.setMargins(0, 0, SizeUtils.designPx(14), 0);
        tab.setLayoutParams(tabParams);
        tab.setBackground(createTabBackground(false));
        // Padding starts at zero; updateTabBorders adds 10 design units on each side of the area
        // tab only while an area is selected.
        tab.setPadding(0, 0, 0, 0);

        // The wrapper groups text and arrow so that setTabChildWidth can stretch or shrink them as
        // one block while keeping them centred.
        LinearLayout contentWrapper = new LinearLayout(context);
        contentWrapper.setOrientation(LinearLayout.HORIZONTAL);
        contentWrapper.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentWrapper.setLayoutParams(wrapperParams);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setSingleLine(true);
        // Long labels are cut with an ellipsis at the end, on top of the three-character
        // truncation that updateTabTexts applies.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(context.getColorStateList(R.color.primary_text));
        // Size 24 with weight 300 is the resting style; updateTabStyle switches to weight 400
        // while the tab is open.
        TextStyleUtil.applyTextStyle(textView, 24, 300);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, 0, SizeUtils.designPx(4), 0);
        textView.setLayoutParams(textParams);
        contentWrapper.addView(textView);

        ImageView arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.home_topbar_downarrow);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                SizeUtils.designPx(16), SizeUtils.designPx(16));
        arrowParams.weight = 0f;
        arrow.setLayoutParams(arrowParams);
        contentWrapper.addView(arrow);

        tab.addView(contentWrapper);

        // A type outside these four leaves every text and arrow field unchanged, so such a tab
        // would never be relabelled or restyled.
        if (type == FilterType.BUSI_AREA) {
            areaText = textView;
            areaArrow = arrow;
        } else if (type == FilterType.FOOD_CATEGORY) {
            categoryText = textView;
            categoryArrow = arrow;
        } else if (type == FilterType.SORT) {
            sortText = textView;
            sortArrow = arrow;
        } else if (type == FilterType.OTHER) {
            otherText = textView;
            otherArrow = arrow;
        }

        return tab;
    }

    /** 在过滤器数据树中递归查找 key 对应的非空展示名称 */
    public final String findFilterName(List<FilterItemDTO> items, String key) {
        // Depth-first search: each item is checked before its children, and the first match in
        // list order wins. For key "k2" in [A(k1, children [B(k2,"Two")]), C(k2,"Other")], B is
        // found through A before C is reached, so "Two" is returned. An item whose key matches but
        // whose name is null or empty is passed over, and its children are still searched. key
        // must not be null, since key.equals is called on it.
        if (items == null) return null;
        for (FilterItemDTO item : items) {
            if (item == null) continue;
            if (key.equals(item.filterKey) && item.filterName != null && !item.filterName.isEmpty()) {
                return item.filterName;
            }
            String childName = findFilterName(item.items, key);
            if (childName != null) return childName;
        }
        return null;
    }

    /** 从 context 链向上溯源查找 Activity 宿主实例 */
    public final Activity findActivity() {
        // Unwraps one base context per step and returns null when the chain reaches a context that
        // is not a ContextWrapper without meeting an Activity.
        Context ctx = context;
        while (ctx instanceof android.content.ContextWrapper) {
            if (ctx instanceof Activity) return (Activity) ctx;
            ctx = ((android.content.ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    /** 将过滤类型枚举转换为埋点字符串编码（BUSI_AREA=1, FOOD_CATEGORY=2, SORT=3, OTHER=5） */
    public final String getFilterTypeCode(FilterType type) {
        if (type == null) return "";
        switch (type) {
            case BUSI_AREA: return "1";
            case FOOD_CATEGORY: return "2";
            case SORT: return "3";
            case OTHER: return "5";
            default: return "";
        }
    }

    /** 点击筛选 Tab：切换展开状态、上报埋点并展示对应的筛选面板 */
    public final void onFilterTabClicked(FilterType type, String extraFilterKey) {
        // Without state there is nothing to toggle, so the click is ignored entirely, including
        // the close path.
        if (this.filterState == null) return;

        // 切换当前过滤类型；再次点击已激活的类型则取消选中
        if (this.filterState.currentType == type) {
            this.filterState.currentType = null;
        } else {
            this.filterState.currentType = type;
        }
        // Clicking a different tab while one is open switches straight to the new type without
        // running the close branch, so the popup is shown again and the padding saved on first
        // open is kept.
        FilterType activeType = this.filterState.currentType;
        updateTabBorders();

        // A non-null activeType always equals type here, so the statistics below use the clicked
        // type.
        if (activeType != null) {
            // 打开浮层时上报 Tab 点击埋点
            if (this.statsPage != null) {
                HashMap<String, Object> clickExtParams = new HashMap<>();
                clickExtParams.put("filter_type", getFilterTypeCode(type));
                StatisticsReporter.reportPageEvent(
                        this.statsPage, "b_yum_gy9ros4x_mc", clickExtParams, false);
            }
            // 上报曝光埋点（取当前已选文案）
            if (this.statsPage != null) {
                HashMap<String, Object> exposeExtParams = new HashMap<>();
                String selectedTitle = "";
                if (filterState != null) {
                    switch (type) {
                        case BUSI_AREA:
                            selectedTitle = filterState.getAreaName();
                            // The area title falls back to the default label when the manager has
                            // no area name.
                            if (selectedTitle == null || selectedTitle.isEmpty()) selectedTitle = "附近";
                            break;
                        case FOOD_CATEGORY:
                            selectedTitle = filterState.getOptionName(FilterType.FOOD_CATEGORY);
                            String foodKey = (String) filterState.selectedKeys.get(FilterType.FOOD_CATEGORY);
                            // The key "40_0" is handled like having no name and reports the
                            // default category title; updateTabTexts and updateTabBorders apply
                            // the same rule.
                            if (selectedTitle == null || selectedTitle.isEmpty() || Objects.equals(foodKey, "40_0"))
                                selectedTitle = "品类";
                            break;
                        case SORT:
                            selectedTitle = filterState.getOptionName(FilterType.SORT);
                            String sortKey = (String) filterState.selectedKeys.get(FilterType.SORT);
                            // Sort follows the same rule with the key "50_1".
                            if (selectedTitle == null || selectedTitle.isEmpty() || Objects.equals(sortKey, "50_1"))
                                selectedTitle = "排序";
                            break;
                        case OTHER:
                            selectedTitle = "筛选";
                            break;
                    }
                }
                // title is whatever selectedTitle ended as; the OTHER tab always reports its fixed
                // label.
                exposeExtParams.put("title", selectedTitle);
                exposeExtParams.put("type", getFilterTypeCode(type));
                StatisticsReporter.reportClick(
                        this.statsPage, "b_yum_x00yqqti_mv", exposeExtParams);
            }
            // 抬高 RecyclerView 底部 padding 并将当前项滚动到顶部，关闭时恢复
            if (itemView.getParent() instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) itemView.getParent();
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    // 首次打开时保存原始 padding bottom（用于恢复）
                    if (!paddingSaved) {
                        savedPaddingBottom = recyclerView.getPaddingBottom();
                        paddingSaved = true;
                    }
                    // 将 padding bottom 设为 RecyclerView 自身高度
                    int scrollViewHeight = recyclerView.getHeight();
                    // A bottom padding equal to the list's own height leaves enough scroll room to
                    // bring this row to the top, even when it is near the end of the list.
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                            recyclerView.getPaddingRight(), scrollViewHeight);
                    
                    // The runnable receives this holder and the list and is queued with post, so
                    // it runs after this click handler has returned.
                    if (lm instanceof StaggeredGridLayoutManager) {
                        // StaggeredGridLayoutManager 通过 post 延后滚动
                        recyclerView.post(new ScrollOffsetRunnable(this, recyclerView));
                    } else if (lm instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) lm).scrollToPositionWithOffset(pos, DEFAULT_VALUE);
                    } else {
                        recyclerView.scrollToPosition(pos);
                    }
                }
            }
            // 根据类型通过 MainActivity 的筛选浮层展示面板
            switch (activeType) {
                case BUSI_AREA: {
                    // The area panel opens only when the manager has area sections; an empty or
                    // null list leaves the tab marked open with no panel.
                    List<FilterSectionDTO> areaSections = filterState.getAreaSections();
                    if (areaSections != null && !areaSections.isEmpty()) {
                        Activity a = findActivity();
                        if (a instanceof com.fenrevik.aiyum.app.MainActivity) {
                            // The popup's top is the status bar plus 170 design units plus this
                            // row's height. For example, a status bar of 80 px, 340 px for the 170
                            // units and a 100 px row give an offset of 520 px.
                            int topBarHeight = SystemBarUtils.getStatusBarHeight(a) + SizeUtils.designPx(170);
                            int contentTopOffset = topBarHeight + itemView.getHeight();
                            // The current area key, district flag and area section id go to show
                            // together with a LocationCallback built around this holder.
                            String curAreaKey = filterState != null ? filterState.getSelectedAreaKey() : null;
                            Boolean prevDistrictSelected = filterState != null ? filterState.districtSelected : null;
                            // 当前区域筛选对应的 sectionId
                            String currentAreaSectionId = filterState != null
                                    ? (String) filterState.sectionIds.get(FilterType.BUSI_AREA) : null;
                            com.fenrevik.aiyum.app.MainActivity mainAct = (com.fenrevik.aiyum.app.MainActivity) a;
                            LocationCallback areaCallback = new LocationCallback(this);
                            FilterPopup tabPopup = mainAct.getTabController();
                            if (tabPopup != null) {
                                tabPopup.show(areaSections, contentTopOffset, curAreaKey,
                                        prevDistrictSelected, currentAreaSectionId, areaCallback);
                            }
                        }
                    }
                    break;
                }
                case FOOD_CATEGORY: {
                    List<FilterSectionDTO> sections = (filterState != null && filterState.filterInfo != null
                            && filterState.filterInfo.categoryFilter != null)
                            ? filterState.filterInfo.categoryFilter.sections : null;
                    // The category panel is set up by writing the popup's fields directly, not
                    // through a show method. The order matters: sections first, then the
                    // selection, then panel visibility, then size and the adapter refresh.
                    if (sections != null && !sections.isEmpty()) {
                        Activity a = findActivity();
                        if (a instanceof com.fenrevik.aiyum.app.MainActivity) {
                            int topBarHeight = SystemBarUtils.getStatusBarHeight(a) + SizeUtils.designPx(170);
                            int contentTopOffset = topBarHeight + itemView.getHeight();
                            com.fenrevik.aiyum.app.MainActivity mainAct = (com.fenrevik.aiyum.app.MainActivity) a;
                            FoodCategoryCallback categoryCallback = new FoodCategoryCallback(this);
                            FilterPopup tabPopup = mainAct.getTabController();
                            if (tabPopup != null) {
                                tabPopup.listAdapterRef = categoryCallback;
                                tabPopup.sections.clear();
                                tabPopup.sections.addAll(sections);
                                if (!tabPopup.sections.isEmpty()) {
                                    FilterSectionDTO firstSection = (FilterSectionDTO) tabPopup.sections.get(0);
                                    // The first section starts as the default highlighted section.
                                    tabPopup.selectedSectionId = firstSection.sectionId;
                                    // 定位已选中的品类项及其所在分组
                                    for (Object obj : tabPopup.sections) {
                                        FilterSectionDTO section = (FilterSectionDTO) obj;
                                        if (section.items != null) {
                                            for (FilterItemDTO item : section.items) {
                                                if (item.selected) {
                                                    tabPopup.selectedSectionId = section.sectionId;
                                                    tabPopup.selectedItemKey = item.filterKey;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // 没有选中项时默认选中第一个分组的第一项
                                    if (tabPopup.selectedItemKey.isEmpty() && firstSection.items != null
                                            && !firstSection.items.isEmpty()) {
                                        tabPopup.selectedSectionId = firstSection.sectionId;
                                        tabPopup.selectedItemKey = firstSection.items.get(0).filterKey;
                                    }
                                }
                                // Only the secondary panel is shown; the distance, main and grid
                                // panels are hidden so that a panel left from another tab does not
                                // stay visible.
                                if (tabPopup.distancePanel != null) tabPopup.distancePanel.setVisibility(View.GONE);
                                if (tabPopup.mainPanel != null)     tabPopup.mainPanel.setVisibility(View.GONE);
                                if (tabPopup.gridPanel != null)     tabPopup.gridPanel.setVisibility(View.GONE);
                                if (tabPopup.secondaryPanel != null) tabPopup.secondaryPanel.setVisibility(View.VISIBLE);
                                if (tabPopup.root != null && tabPopup.root.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
                                    android.widget.FrameLayout.LayoutParams rootLp = (android.widget.FrameLayout.LayoutParams) tabPopup.root.getLayoutParams();
                                    rootLp.topMargin = contentTopOffset;
                                    tabPopup.root.setLayoutParams(rootLp);
                                }
                                if (tabPopup.root != null) tabPopup.root.setVisibility(View.VISIBLE);
                                // 面板高度取分组列表与当前分组项列表中较高者，最多为屏幕高度的 70%
                                int rowHeight = SizeUtils.designPx(88);
                                int sectionsHeight = tabPopup.sections.size() * rowHeight;
                                int itemsHeight = 0;
                                for (Object obj : tabPopup.sections) {
                                    FilterSectionDTO section = (FilterSectionDTO) obj;
                                    // sectionId is compared with equals, so every section must
                                    // have a non-null sectionId.
                                    if (!section.sectionId.equals(tabPopup.selectedSectionId)) continue;
                                    if (section.items != null) {
                                        itemsHeight = section.items.size() * rowHeight;
                                    }
                                    break;
                                }
                                int panelHeight = Math.min(Math.max(sectionsHeight, itemsHeight),
                                        (int) (tabPopup.context.getResources().getDisplayMetrics().heightPixels * 0.7));
                                ViewGroup.LayoutParams lp = tabPopup.secondaryPanel.getLayoutParams();
                                if (lp != null) { lp.height = panelHeight; tabPopup.secondaryPanel.setLayoutParams(lp); }
                                if (tabPopup.secondarySectionAdapter != null) tabPopup.secondarySectionAdapter.notifyDataSetChanged();
                                if (tabPopup.secondaryItemAdapter != null) tabPopup.secondaryItemAdapter.notifyDataSetChanged();
                                // Returning here ends click handling once the popup is set up; the
                                // break below is reached only when no popup was shown.
                                return;
                            }
                        }
                    }
                    break;
                }
                case SORT: {
                    FilterManager filterStateHelper = filterState;
                    // Items from every sort section are flattened into one list, so the dropdown
                    // shows them as one sequence in section order.
                    ArrayList<FilterItemDTO> sortItems = new ArrayList<>();
                    if (filterStateHelper.filterInfo != null && filterStateHelper.filterInfo.sort != null
                            && filterStateHelper.filterInfo.sort.sections != null) {
                        for (FilterSectionDTO sect : filterStateHelper.filterInfo.sort.sections) {
                            if (sect.items != null) sortItems.addAll(sect.items);
                        }
                    }
                    if (!sortItems.isEmpty()) {
                        String[] btnTitles = new String[sortItems.size()];
                        // Holds the index of the first item marked selected; later selected items
                        // are ignored, and with none, index 0 is passed. For example, items [A,
                        // B*, C*] give 1.
                        int defaultSelectedIdx = -1;
                        for (int i = 0; i < sortItems.size(); i++) {
                            btnTitles[i] = sortItems.get(i).filterName;
                            if (sortItems.get(i).selected && defaultSelectedIdx == -1) {
                                defaultSelectedIdx = i;
                            }
                        }
                        // 排序选项回调
                        SortOptionCallback sortCb = new SortOptionCallback(this, sortItems);
                        Activity a = findActivity();
                        if (a instanceof com.fenrevik.aiyum.app.MainActivity) {
                            int statusBarHeight = SystemBarUtils.getStatusBarHeight(a) + SizeUtils.designPx(170);
                            int topMargin = statusBarHeight + itemView.getHeight();
                            int tw = defaultSelectedIdx >= 0 ? defaultSelectedIdx : 0;
                            FilterPopup tabPopup = ((com.fenrevik.aiyum.app.MainActivity) a).getTabController();
                            if (tabPopup != null) {
                                tabPopup.showDropdown(btnTitles, tw, topMargin, sortCb);
                            }
                        }
                    }
                    break;
                }
                case OTHER: {
                    // Sections for the grid panel come from pendingFilters; the panel opens only
                    // when that list has entries.
                    ArrayList otherSections = filterState.pendingFilters;
                    if (otherSections != null && !otherSections.isEmpty()) {
                        Activity a = findActivity();
                        if (a instanceof com.fenrevik.aiyum.app.MainActivity) {
                            int statusBarHeight = SystemBarUtils.getStatusBarHeight(a) + SizeUtils.designPx(170);
                            int topMargin = statusBarHeight + itemView.getHeight();
                            HashSet<String> initKeys;
                            // A passed extraFilterKey replaces the current selection with just
                            // that key; otherwise the manager's extraKeys are copied into a new
                            // set before being loaded into the popup.
                            if (extraFilterKey != null && !extraFilterKey.isEmpty()) {
                                initKeys = new HashSet<>();
                                initKeys.add(extraFilterKey);
                            } else {
                                initKeys = new HashSet<>(filterState.extraKeys);
                            }
                            com.fenrevik.aiyum.app.MainActivity mainAct = (com.fenrevik.aiyum.app.MainActivity) a;
                            HomeAdapterCallback itemCallback = new HomeAdapterCallback(this);
                            com.fenrevik.aiyum.app.FilterPopup tabPopup = mainAct.getTabController();
                            if (tabPopup != null) {
                                tabPopup.tabAdapterRef = itemCallback;
                                tabPopup.selectedKeys.clear();
                                tabPopup.selectedKeys.addAll(initKeys);
                                tabPopup.tabItems.clear();
                                // tabItems mixes section titles (String) with their FilterItemDTO
                                // items, each title followed by its items. Sections that are null
                                // or have no items are left out, and a null name becomes "".
                                for (Object obj : otherSections) {
                                    FilterSectionDTO section = (FilterSectionDTO) obj;
                                    if (section == null || section.items == null || section.items.isEmpty()) continue;
                                    tabPopup.tabItems.add(section.sectionName != null ? section.sectionName : "");
                                    tabPopup.tabItems.addAll(section.items);
                                }
                                if (tabPopup.gridAdapter != null) tabPopup.gridAdapter.notifyDataSetChanged();
                                if (tabPopup.distancePanel != null) tabPopup.distancePanel.setVisibility(View.GONE);
                                if (tabPopup.mainPanel != null)     tabPopup.mainPanel.setVisibility(View.GONE);
                                if (tabPopup.secondaryPanel != null) tabPopup.secondaryPanel.setVisibility(View.GONE);
                                if (tabPopup.gridPanel != null)     tabPopup.gridPanel.setVisibility(View.VISIBLE);
                                // Size constants of the grid layout in design units; desiredHeight
                                // below adds them per section, per row, and once for the bottom
                                // button area.
                                int secH    = SizeUtils.designPx(24);
                                int titleH  = SizeUtils.designPx(36);
                                int titleVM = SizeUtils.designPx(10);
                                int cellVM  = SizeUtils.designPx(6);
                                int rowH    = SizeUtils.designPx(60);
                                int rowVM   = SizeUtils.designPx(16);
                                int colW    = SizeUtils.designPx(14);
                                int btnTopM = SizeUtils.designPx(30);
                                int btnH    = SizeUtils.designPx(80);
                                int btnBotM = SizeUtils.designPx(30);
                                int sectionCount = 0;
                                int itemCount    = 0;
                                int totalRows = 0;
                                // 统计分组数与按每行 3 个计算的总行数
                                for (Object obj : tabPopup.tabItems) {
                                    if (obj instanceof String) {
                                        if (itemCount > 0) {
                                            // Ceiling division for 3 columns: 7 items give (7+2)/3
                                            // = 3 rows, and 3 items give 1 row.
                                            totalRows += (itemCount + 2) / 3;
                                            itemCount = 0;
                                        }
                                        sectionCount++;
                                    } else {
                                        itemCount++;
                                    }
                                }
                                // The last section has no following title, so its rows are added
                                // after the loop.
                                if (itemCount > 0) totalRows += (itemCount + 2) / 3;
                                // Example with two sections of 4 and 3 items, which make 3 rows: 6
                                // + 70×2 + 76×3 + 15 + 140 = 529 design units, ignoring rounding
                                // and counting the +1 as one, before the cap at 70% of the screen
                                // height.
                                int desiredHeight = cellVM
                                        + (titleH + secH + titleVM) * sectionCount
                                        + (rowH + rowVM) * totalRows
                                        + colW + 1
                                        + (btnTopM + btnH + btnBotM);
                                int maxH = (int) (tabPopup.context.getResources().getDisplayMetrics().heightPixels * 0.7);
                                desiredHeight = Math.min(desiredHeight, maxH);
                                ViewGroup.LayoutParams lp = tabPopup.gridPanel.getLayoutParams();
                                if (lp != null) { lp.height = desiredHeight; tabPopup.gridPanel.setLayoutParams(lp); }
                                if (tabPopup.root != null && tabPopup.root.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
                                    android.widget.FrameLayout.LayoutParams rootLp = (android.widget.FrameLayout.LayoutParams) tabPopup.root.getLayoutParams();
                                    rootLp.topMargin = topMargin;
                                    tabPopup.root.setLayoutParams(rootLp);
                                }
                                if (tabPopup.root != null) tabPopup.root.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                }
            }
        } else {
            // 关闭筛选对应的浮层面板
            Activity a = findActivity();
            // Closing the open tab resets MainActivity's tab bar and restores the list padding.
            if (a != null) {
                ((MainActivity) a).resetTabBar();
            }
            // 恢复 RecyclerView 原始 padding bottom
            restoreParentPadding();
        }
    }

    /** 恢复 RecyclerView 原始 padding bottom */
    public final void restoreParentPadding() {
        // When the row is not attached to a RecyclerView, nothing changes and the saved value is
        // kept for a later call.
        if (itemView.getParent() instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) itemView.getParent();
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), savedPaddingBottom);
            // Clearing the saved state lets the next opening save the padding again.
            savedPaddingBottom = 0;
            paddingSaved = false;
        }
    }

    /** 筛选选中时上报埋点（b_yum_gy9ros4x_mc）+ 上报点击埋点（b_yum_x00yqqti_mc）*/
    public final void trackFilterSelect(FilterType filterType, String filterKey, String title) {
        // Nothing is reported without a page or a key.
        if (statsPage == null || filterKey == null) return;
        HashMap<String, Object> clickExtParams = new HashMap<>();
        clickExtParams.put("filter_type", getFilterTypeCode(filterType));
        clickExtParams.put("filterKey", filterKey);
        // The first event carries the filter type and key; the second carries the title and type.
        StatisticsReporter.reportPageEvent(statsPage, "b_yum_gy9ros4x_mc", clickExtParams, false);
        HashMap<String, Object> exposeExtParams = new HashMap<>();
        // The title falls back to filterKey when it is null.
        exposeExtParams.put("title", title != null ? title : filterKey);
        exposeExtParams.put("type", getFilterTypeCode(filterType));
        StatisticsReporter.reportPageEvent(statsPage, "b_yum_x00yqqti_mc", exposeExtParams, false);
    }

    /** 刷新成对的 Holder */
    public final void refreshPairedHolder() {
        // Each call runs the paired holder's full refreshFilterViews.
        if (pairedHolder != null) {
            pairedHolder.refreshFilterViews();
        }
    }

    /** 更新单个 Tab 的背景框和箭头状态，isActive 控制箭头方向与字重，isActive 或 hasSelection 时显示深色边框 */
    public final void updateTabStyle(LinearLayout tab, TextView text, ImageView arrow, boolean isActive, boolean hasSelection) {
        if (tab == null || text == null || arrow == null) return;
        // The border shows while the tab is open or has a selection; the arrow direction and text
        // weight follow isActive only.
        tab.setBackground(createTabBackground(isActive || hasSelection));
        if (isActive) {
            arrow.setImageResource(R.drawable.filteritemarrowup);
            TextStyleUtil.applyTextStyle(text, 24, 400);
        } else {
            arrow.setImageResource(R.drawable.filteritemarrowdown);
            TextStyleUtil.applyTextStyle(text, 24, 300);
        }
    }

    /** 根据 filterModels 重新填充子过滤按钮区域，并动态调整 Tab 布局 */
    public final void populateSubFilters() {
        if (subFilterContainer == null || filterState == null) return;
        // All buttons are removed and rebuilt on each call, so their listeners and icons match the
        // current filterModels.
        subFilterContainer.removeAllViews();

        // filterModels is iterated without a null check, so it must be non-null whenever
        // filterState is.
        ArrayList<FilterButtonModel> filters = filterState.filterModels;
        for (int i = 0; i < filters.size(); i++) {
            FilterButtonModel filter = filters.get(i);
            // index is captured per button so that its click listener receives the position of its
            // own model.
            final int index = i;

            Button button = new Button(context);
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.designPx(56));
            // The first button has no left margin; later buttons are 22 design units apart.
            btnParams.setMargins(i == 0 ? 0 : SizeUtils.designPx(22), 0, 0, 0);
            button.setLayoutParams(btnParams);
            button.setText(filter.filterName);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.designPx(26));
            button.setPadding(SizeUtils.designPx(20), 0, SizeUtils.designPx(20), 0);

            // The icon is requested through Picasso, and an IconLoadTarget built with this button
            // receives the result.
            if (filter.iconUrl != null && !filter.iconUrl.isEmpty()) {
                RequestCreator iconRc = Picasso.with(context).load(filter.iconUrl);
                iconRc.w(SizeUtils.designPx(24), SizeUtils.designPx(30));
                iconRc.f();
                iconRc.q(new IconLoadTarget(this, button));
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // Border and text weight follow each model's selected flag: weight 400 when selected,
            // 300 otherwise.
            button.setBackground(createTabBackground(filter.selected));
            button.setTextColor(context.getResources().getColor(R.color.primary_text));
            TextStyleUtil.applyTextStyle(button, 26, filter.selected ? 400 : 300);
            button.setOnClickListener(new FilterButtonClickListener(this, index, filter));
            subFilterContainer.addView(button);
        }

        // True only when at least one model exists.
        boolean hasFilters = (filterState != null && filterState.filterModels != null
                && !filterState.filterModels.isEmpty());

        if (tabsContainer != null) {
            ViewGroup.LayoutParams containerParams = tabsContainer.getLayoutParams();
            if (containerParams != null) {
                // With buttons, the row wraps its content and scrolls; without them, the row fills
                // the scroll view's width.
                containerParams.width = hasFilters ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
                tabsContainer.setLayoutParams(containerParams);
            }
        }

        int tabHeight = SizeUtils.designPx(56);
        int marginRight = SizeUtils.designPx(14);

        // With buttons, every tab shrinks to its content at 56 design units tall. Without them,
        // only the tab wrappers are set to match parent here, and a ColumnWidthRunnable with the
        // margin and height is posted to the scroll view.
        if (hasFilters) {
            setTabLayout(areaTab, ViewGroup.LayoutParams.WRAP_CONTENT, tabHeight, marginRight);
            setTabLayout(categoryTab, ViewGroup.LayoutParams.WRAP_CONTENT, tabHeight, marginRight);
            setTabLayout(sortTab, ViewGroup.LayoutParams.WRAP_CONTENT, tabHeight, marginRight);
            setTabLayout(otherTab, ViewGroup.LayoutParams.WRAP_CONTENT, tabHeight, marginRight);
            setTabsWidth(false);
        } else {
            setTabsWidth(true);
            if (scrollView != null) {
                scrollView.post(new ColumnWidthRunnable(this, marginRight, tabHeight));
            }
        }

        // The paired holder is refreshed after the buttons change.
        refreshPairedHolder();
    }

    public final void setTabsWidth(boolean isEqualWidth) {
        // Sets the content wrapper inside each tab, not the tab itself: MATCH_PARENT spreads text
        // and arrow across the whole tab around its centre, and WRAP_CONTENT shrinks them to their
        // content.
        int width = isEqualWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        setTabChildWidth(areaTab, width);
        setTabChildWidth(categoryTab, width);
        setTabChildWidth(sortTab, width);
        setTabChildWidth(otherTab, width);
    }

    public final void updateTabBorders() {
        if (filterState == null) return;

        FilterType current = filterState.currentType;
        String foodKey = (String) filterState.selectedKeys.get(FilterType.FOOD_CATEGORY);
        // A category counts as selected only for a non-empty key other than "40_0", and sort
        // likewise with "50_1". Area uses FilterManager.isUnselectedKey, and other counts as
        // selected while any extra key is set.
        boolean categorySelected = foodKey != null && !foodKey.isEmpty() && !foodKey.equals("40_0");
        boolean areaSelected  = !FilterManager.isUnselectedKey(filterState.getSelectedAreaKey());
        String sortKey = (String) filterState.selectedKeys.get(FilterType.SORT);
        boolean sortSelected  = sortKey != null && !sortKey.isEmpty() && !sortKey.equals("50_1");
        boolean otherSelected = !filterState.extraKeys.isEmpty();

        LogHelper.log(null, "categoryShowBorder:" + categorySelected +
                ", areaShowBorder:" + areaSelected +
                ", sortShowBorder:" + sortSelected +
                ", otherShowBorder:" + otherSelected);

        // isActive comes from currentType, so at most one tab shows the up arrow at a time.
        updateTabStyle(areaTab, areaText, areaArrow, current == FilterType.BUSI_AREA, areaSelected);
        if (areaTab != null) {
            // Only the area tab gets 10 design units of side padding, and only while an area is
            // selected.
            int pad = areaSelected ? SizeUtils.designPx(10) : 0;
            areaTab.setPadding(pad, 0, pad, 0);
        }
        updateTabStyle(categoryTab, categoryText, categoryArrow, current == FilterType.FOOD_CATEGORY, categorySelected);
        updateTabStyle(sortTab, sortText, sortArrow, current == FilterType.SORT, sortSelected);
        updateTabStyle(otherTab, otherText, otherArrow, current == FilterType.OTHER, otherSelected);

        refreshPairedHolder();
    }

    public final void updateTabTexts() {
        if (filterState == null) return;

        // getAreaName is used directly, so it must not return null here.
        String areaName = filterState.getAreaName();
        if (areaText != null) {
            // Labels longer than four characters keep their first three plus "...": a
            // five-character "ABCDE" becomes "ABC...", while a four-character name is shown whole.
            String displayAreaName = areaName.length() > 4 ? areaName.substring(0, 3) + "..." : areaName;
            areaText.setText(displayAreaName);
        }

        String categoryName = filterState.getOptionName(FilterType.FOOD_CATEGORY);
        if (categoryText != null) {
            String foodKey = (String) filterState.selectedKeys.get(FilterType.FOOD_CATEGORY);
            // A null name or the key "40_0" shows the default label. An empty name is kept and
            // shows as blank, unlike the sort tab, which also falls back on an empty name.
            if (categoryName == null || Objects.equals(foodKey, "40_0")) {
                categoryName = "品类";
            }
            String displayCategoryName = categoryName.length() > 4 ? categoryName.substring(0, 3) + "..." : categoryName;
            categoryText.setText(displayCategoryName);
        }

        String sortName = filterState.getOptionName(FilterType.SORT);
        if (sortText != null) {
            String sortKey = (String) filterState.selectedKeys.get(FilterType.SORT);
            if (sortName == null || sortName.isEmpty() || Objects.equals(sortKey, "50_1")) {
                sortName = "排序";
            }
            String displaySortName = sortName.length() > 4 ? sortName.substring(0, 3) + "..." : sortName;
            sortText.setText(displaySortName);
        }

        String otherName = filterState.getOptionName(FilterType.OTHER);
        if (otherText != null) {
            // The other tab's label is not truncated; null falls back to the default label.
            otherText.setText(otherName != null ? otherName : "筛选");
        }

        refreshPairedHolder();
    }

    public final void setTabChildWidth(LinearLayout tab, int width) {
        // Only the first child is changed, and only when it is the LinearLayout wrapper that
        // createTab adds; anything else is left alone.
        if (tab == null || tab.getChildCount() == 0) return;
        View child = tab.getChildAt(0);
        if (!(child instanceof LinearLayout)) return;
        LinearLayout contentWrapper = (LinearLayout) child;
        // New params replace the old ones, so any margins set earlier on the wrapper are dropped.
        contentWrapper.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentWrapper.setGravity(Gravity.CENTER);
    }
}
