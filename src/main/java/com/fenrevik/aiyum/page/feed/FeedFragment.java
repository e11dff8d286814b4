/*
 * Builds the feed screen in code: a header with two text tabs and a black sliding indicator, a
 * horizontal filter row, and a ViewPager placed below them. onCreateView assembles the views,
 * selects the second tab without animation, and registers layout listeners on the tab row. It then
 * requests the filter frame from the server through FeedService and hands the reply to
 * FeedFilterCallback. The tab, filter and offset arrays are public fields read by selectTab,
 * computeIndicatorOffsets and updateFilterStyles, and the listener and callback objects are given
 * this fragment. Page view and page exit are reported in onResume and onPause under the id from
 * getCid.
 */
package com.fenrevik.aiyum.page.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sankuai.meituan.retrofit2.Call;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.FeedFilterInfoDTO;
import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class FeedFragment extends Fragment implements StatisticsPage {
    /**
     * Horizontal row that holds one tab group per title; selectTab posts to it, and the layout
     * listeners are registered on it.
     */
    public LinearLayout tabLayout;
    public LinearLayout filterLayout;
    public HorizontalScrollView filterScroll;
    /**
     * Vertical header that stacks the tab row and the filter scroll row at the top of the root
     * FrameLayout.
     */
    public LinearLayout filterContainer;
    public ViewPager viewPager;
    /**
     * Each entry is the TextView inside a tab group; computeIndicatorOffsets relies on its parent
     * being that group.
     */
    public TextView[] tabViews;
    /**
     * updateFilterStyles does nothing while this is null.
     */
    public TextView[] filterViews;

    /**
     * Read by FeedPagerAdapter both when sizing its suggestion fragments and on every getCount
     * call.
     */
    public ArrayList filterItems = new ArrayList<>();
    public FeedPagerAdapter adapter;

    // 指示器滑块相关
    public View indicator;
    /**
     * Filled by computeIndicatorOffsets with one pixel value per tab title; each slot is zero
     * until that runs.
     */
    public int[] indicatorOffsets; // 每个tab指示器的左边距
    public int selectedIndex = 0;
    public boolean firstSelection = true; // 第一次选中时不动画

    /**
     * The array length sets how many tab views and indicator offsets onCreateView creates.
     */
    public static final String[] tabTitles = {"关注", "推荐"};

    /**
     * 选中指定tab，触发指示器滑块动画
     */
    public final void selectTab(int index) {
        Context context = getContext();
        // Returns without change when detached, because the tab colors are read through the
        // Context.
        if (context == null) return;

        // Out-of-range calls, and calls made before the tabs exist, are ignored, so no style or
        // indicator change happens.
        if (tabViews == null || index < 0 || index >= tabViews.length) return;

        // Captured before the flag is cleared below: the call from onCreateView, selectTab(1),
        // gets false and only restyles, while each later call gets true.
        boolean doAnimate = !firstSelection;

        // 更新样式
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == null) continue;
            if (i == index) {
                tabViews[i].setTextColor(context.getColor(R.color.tab_text_selected));
                tabViews[i].setTypeface(null, Typeface.BOLD);
            } else {
                tabViews[i].setTextColor(context.getColor(R.color.tab_text_unselected));
                tabViews[i].setTypeface(null, Typeface.NORMAL);
            }
        }

        // 只有非首次选中才做动画
        if (doAnimate && tabLayout != null) {
            // Posting defers the IndicatorSlider, which is given the new index, until tabLayout's
            // message queue runs it after pending layout work.
            tabLayout.post(new IndicatorSlider(this, index));
        }
        // Cleared even when tabLayout is null, so only the first call ever skips the animation.
        firstSelection = false;
    }

    /**
     * Inner, non-static class: its field initializers and constructor read the enclosing
     * fragment's filterItems, so that list must be filled before the adapter is built.
     */
    public final class FeedPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        /**
         * Page 0, created once with the adapter, with no filter key and the same cid that getCid
         * returns.
         */
        public final FeedSubFragment followFragment = FeedSubFragment.newInstance(FeedSourceType.FEED_FOLLOWED, null, null, "c_yum_rtlkg4do", null);
        /**
         * Array length is fixed from filterItems.size() when the adapter is created; field
         * initializers run before the constructor loop fills the array.
         */
        public final FeedSubFragment[] suggestFragments = new FeedSubFragment[filterItems.size()];

        public FeedPagerAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < filterItems.size(); i++) {
                FilterItemDTO item = (FilterItemDTO) filterItems.get(i);
                // A null item or a null filterKey becomes an empty key instead of skipping the
                // slot, so every array index gets a fragment.
                String filterKey = (item != null && (item.filterKey != null)) ? item.filterKey : "";
                suggestFragments[i] = FeedSubFragment.newInstance(FeedSourceType.FEED_SUGGEST, null, null, "c_yum_rtlkg4do", filterKey);
            }
        }

        @Override
        public final Fragment getItem(int position) {
            // Positions are shifted by one for the follow page: with three filter items, position
            // 3 returns suggestFragments[2].
            if (position == 0) {
                return followFragment;
            }
            return suggestFragments[position - 1];
        }

        @Override
        public final int getCount() {
            // One follow page plus one page per filter item, read from the list on every call; for
            // three items the count is 4.
            return 1 + filterItems.size();
        }
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        FragmentActivity activity = getActivity();
        // Returns no view when the fragment has no Context or no host activity.
        if (context == null || activity == null) return null;

        FrameLayout rootLayout = new FrameLayout(context);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.WHITE);

        // 系统状态栏高度
        int statusBarHeight = SystemBarUtils.getStatusBarHeight(activity);
        // Top padding equal to the status bar height keeps the header below the status bar, while
        // the white background still fills behind it.
        rootLayout.setPadding(rootLayout.getPaddingLeft(), statusBarHeight,
                rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());

        Context context2 = getContext();
        if (context2 != null) {
            filterContainer = new LinearLayout(context2);
            // The -1 and -2 here and below are MATCH_PARENT and WRAP_CONTENT.
            FrameLayout.LayoutParams filterContainerParams = new FrameLayout.LayoutParams(-1, -2);
            filterContainer.setLayoutParams(filterContainerParams);
            filterContainer.setOrientation(LinearLayout.VERTICAL);
            filterContainer.setBackgroundColor(Color.TRANSPARENT);

            // 1. Tab行
            FrameLayout tabRow = new FrameLayout(context2);
            LinearLayout.LayoutParams tabRowParams = new LinearLayout.LayoutParams(-1, -2);
            tabRow.setLayoutParams(tabRowParams);

            HorizontalScrollView tabScroll = new HorizontalScrollView(context2);
            FrameLayout.LayoutParams tabScrollParams = new FrameLayout.LayoutParams(-1, -2);
            tabScroll.setLayoutParams(tabScrollParams);
            tabScroll.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the tab row to the scroll view's width when its content is
            // narrower.
            tabScroll.setFillViewport(true);

            tabLayout = new LinearLayout(context2);
            LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            tabLayout.setLayoutParams(tabLayoutParams);
            tabLayout.setOrientation(LinearLayout.HORIZONTAL);
            tabLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tabLayout.setBackgroundColor(Color.TRANSPARENT);
            // The 30dp left padding matches the indicator's 30dp leftMargin, so tab content and
            // indicator share a left edge.
            tabLayout.setPadding(SizeUtils.dp(30), SizeUtils.dp(20), SizeUtils.dp(30), SizeUtils.dp(12));
            tabLayout.setElevation(1.0f);
            tabScroll.addView(tabLayout);
            tabRow.addView(tabScroll);

            // 指示器滑块（黑色圆角）
            indicator = new View(context2);
            GradientDrawable indicatorBg = new GradientDrawable();
            indicatorBg.setShape(GradientDrawable.RECTANGLE);
            indicatorBg.setColor(Color.BLACK);
            indicatorBg.setCornerRadius(SizeUtils.dp(3));
            indicator.setBackground(indicatorBg);
            // Starts invisible; selectTab does not change its visibility.
            indicator.setVisibility(View.INVISIBLE);

            // 68dp wide and 6dp tall, pinned to the bottom-left of the tab row, so it sits over
            // the bottom edge of the tab scroll view.
            FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(SizeUtils.dp(68), SizeUtils.dp(6));
            indicatorParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.START;
            indicatorParams.leftMargin = SizeUtils.dp(30);
            indicatorParams.bottomMargin = 0;
            indicator.setLayoutParams(indicatorParams);
            tabRow.addView(indicator);

            filterContainer.addView(tabRow);

            // 2. Filter行
            filterScroll = new HorizontalScrollView(context2);
            FrameLayout.LayoutParams filterScrollParams = new FrameLayout.LayoutParams(-1, -2);
            filterScroll.setLayoutParams(filterScrollParams);
            filterScroll.setHorizontalScrollBarEnabled(false);
            filterScroll.setFillViewport(true);

            filterLayout = new LinearLayout(context2);
            LinearLayout.LayoutParams filterLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            filterLayout.setLayoutParams(filterLayoutParams);
            filterLayout.setOrientation(LinearLayout.HORIZONTAL);
            filterLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            filterLayout.setPadding(SizeUtils.dp(30), SizeUtils.dp(30), SizeUtils.dp(30), SizeUtils.dp(6));
            filterScroll.addView(filterLayout);

            filterContainer.addView(filterScroll);
            rootLayout.addView(filterContainer);

            // 3. ViewPager
            viewPager = new ViewPager(context2);
            // A unique id is needed because a fragment pager adapter attaches its pages to the
            // ViewPager by container id.
            viewPager.setId(View.generateViewId());
            FrameLayout.LayoutParams viewPagerParams = new FrameLayout.LayoutParams(-1, -1);
            // A fixed 140dp top margin places the pager below the header instead of measuring the
            // header's height.
            viewPagerParams.topMargin = SizeUtils.dp(140);
            viewPager.setLayoutParams(viewPagerParams);
            rootLayout.addView(viewPager);
        }

        // 4. 创建顶部Tab文字 (关注 / 推荐)
        tabViews = new TextView[tabTitles.length];
        indicatorOffsets = new int[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            LinearLayout tabGroup = new LinearLayout(getContext());
            tabGroup.setOrientation(LinearLayout.VERTICAL);
            tabGroup.setBackgroundColor(Color.TRANSPARENT);
            LinearLayout.LayoutParams tabGroupParams = new LinearLayout.LayoutParams(-2, -2);
            tabGroupParams.gravity = android.view.Gravity.CENTER_VERTICAL;
            // Only tabs after the first get a 40dp gap; the first tab sits at tabLayout's left
            // padding.
            if (i > 0) {
                tabGroupParams.leftMargin = SizeUtils.dp(40);
            }
            tabGroup.setLayoutParams(tabGroupParams);
            tabGroup.setPadding(SizeUtils.dp(12), SizeUtils.dp(16), SizeUtils.dp(12), SizeUtils.dp(16));

            TextView tabText = new TextView(getContext());
            tabText.setText(tabTitles[i]);
            // In pixels, the text size follows SizeUtils.dp and ignores the user's font
            // scale.
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp(32));
            tabText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            tabText.setBackgroundColor(Color.TRANSPARENT);
            tabGroup.addView(tabText);
            // The click target is the whole padded group, not just the text, and the listener
            // receives the tab index.
            tabGroup.setOnClickListener(new TabClickListener(this, i));
            // Stores the text, not the group; selectTab styles this view, and
            // computeIndicatorOffsets climbs from it to the parent group.
            tabViews[i] = tabText;
            // Relies on tabLayout having been built above, which happens only when the second
            // Context lookup was non-null.
            tabLayout.addView(tabGroup);
        }
        // 默认选中"推荐"
        selectTab(1);

        // 布局完成后计算每个tab的指示器偏移
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new IndicatorLayoutListener(this));

        // 5. 异步从服务器加载分类数据
        FragmentActivity hostActivity = getActivity();
        if (hostActivity != null) {
            // The callback receives only a weak reference to the activity, and on success it
            // passes that reference to ThreadUtil.runWhenActivityAlive.
            WeakReference weakRef = new WeakReference<>(hostActivity);
            FeedService feedService = YumNetworkService.create(FeedService.class);
            // No query parameters are sent, because the map stays empty.
            HashMap<String, String> params = new HashMap<>();
            Call<FeedFilterInfoDTO> call = feedService.getFeedFrame(params);
            // enqueue is asynchronous, so the view is returned and shown before the filter data
            // arrives.
            call.enqueue(new FeedFilterCallback(this, weakRef));
        }

        // 布局变化时重新布局指示器
        tabLayout.addOnLayoutChangeListener(new IndicatorLayoutChangeListener(this));

        return rootLayout;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with reportPageView in onResume; both calls pass this fragment as the
        // StatisticsPage.
        StatisticsReporter.reportPageExit(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        StatisticsReporter.reportPageView(this);
    }

    @Override
    @NonNull
    public final String getCid() {
        // The adapter also hands this same cid to every FeedSubFragment it creates.
        return "c_yum_rtlkg4do";
    }

    /**
     * 计算每个tab中心位置对应的指示器左边距
     */
    public final void computeIndicatorOffsets() {
        // Needs both views; before layout, their widths and positions are 0.
        if (tabViews == null || indicator == null) return;
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == null) continue;
            // The parent is the tab group added in onCreateView, so its left position is measured
            // inside tabLayout.
            View tabGroup = (View) tabViews[i].getParent();
            if (tabGroup == null) continue;
            // Worked example: a group with left 60px and width 200px has center 160; with an
            // indicator width of 136px the offset is 92, which centers the bar under the tab.
            int tabCenter = tabGroup.getLeft() + tabGroup.getWidth() / 2;
            int offset = tabCenter - indicator.getWidth() / 2;
            // Writes into indicatorOffsets by tab index; a skipped tab keeps its previous value.
            indicatorOffsets[i] = offset;
        }
    }

    /**
     * 更新filter按钮的样式（指定项=选中，其他=未选中）
     */
    public final void updateFilterStyles(int selectedIndex) {
        Context context = getContext();
        if (context == null || filterViews == null) return;
        // An out-of-range index leaves every filter untouched rather than clearing the selection.
        if (selectedIndex < 0 || selectedIndex >= filterViews.length) return;
        for (int i = 0; i < filterViews.length; i++) {
            if (filterViews[i] == null) continue;
            // A new drawable is built for each view, so the buttons never share one mutable
            // background.
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.RECTANGLE);
            bg.setColor(Color.TRANSPARENT);
            bg.setCornerRadius(SizeUtils.dp(20));
            // The selected filter gets a dark outline and the others a light gray one, both 2dp
            // wide with 20dp corners.
            int strokeColor = i == selectedIndex ? Color.rgb(1, 6, 38) : Color.rgb(215, 218, 228);
            bg.setStroke(SizeUtils.dp(2), strokeColor);
            filterViews[i].setBackground(bg);
            if (i == selectedIndex) {
                filterViews[i].setTextColor(context.getColor(R.color.primary_text));
                filterViews[i].setTypeface(Typeface.create(Typeface.DEFAULT, 400));
            } else {
                filterViews[i].setTextColor(context.getColor(R.color.tab_text_unselected));
                filterViews[i].setTypeface(Typeface.create(Typeface.DEFAULT, 300));
            }
        }
    }
}
