/*
 * Hosts a three-page search result screen: a ViewPager holding POI, user and recommendation child
 * fragments behind a TabLayout, under a top bar that shows the query. onCreate reads the query and
 * the recommendation flag from the arguments. onCreateView then runs initViews, setupViewPager,
 * setupTabLayout and setDefaultTab in that order, and any exception there returns a plain error
 * TextView instead. Page and tab selection both set currentTab and schedule
 * performSearchForCurrentTab 100 ms later on the shared handler, cancelling earlier posts, so
 * rapid switching collapses into one search. Each perform method pushes the query into the
 * matching child fragment and calls its refresh(), and every path skips a blank query.
 */
package com.fenrevik.aiyum.page.search;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.log.AppLogger;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.size.SizeUtils;

public class SearchResultFragment extends Fragment {
    // 常量定义
    private static final int POI_TAB_INDEX = 0;
    private static final int USER_TAB_INDEX = 1;
    private static final int RECOMMENDATION_TAB_INDEX = 2;
    public static final int DEFAULT_TAB_INDEX = POI_TAB_INDEX;
    
   public SearchService searchService;
    public String query;
    /**
     * Picks the tab that setDefaultTab selects first. It defaults to false when the argument is
     * absent.
     */
    public boolean hasRecommendations; // 是否有推荐结果
    
    // UI组件
    public ImageView backButton;
    public EditText searchInput;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    
    // Fragment实例
    public SearchResultPoiFragment poiFragment;
    /**
     * These start as the instances built in setupViewPager. instantiateItem replaces them with
     * whichever instances the pager actually shows.
     */
    public SearchResultUserFragment userFragment;
    public SearchResultQueryFragment queryFragment;
    
    // 当前选中的tab
    public int currentTab = POI_TAB_INDEX;
    
    // 延迟处理的Handler
    public android.os.Handler handler = new android.os.Handler();

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Without arguments, query stays null and hasRecommendations stays false, so every search
        // path later returns early.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            query = getArguments().getString("query", "");
            hasRecommendations = getArguments().getBoolean("has_recommendations", false);
        }
        searchService = YumNetworkService.createWithLocation(SearchService.class);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any exception from the setup steps replaces the whole screen with a centered error text.
        try {
            View view = inflater.inflate(R.layout.fragment_search_result, container, false);
            
            // 初始化视图
            initViews(view);
            
            // 设置ViewPager和TabLayout
            setupViewPager();
            setupTabLayout();
            
            // 设置默认tab
            setDefaultTab();
            
            return view;
        } catch (Exception e) {
            AppLogger.log("SearchResultFragment", "创建视图失败: " + e.getMessage());
            // 返回一个简单的错误视图
            TextView errorView = new TextView(getContext());
            errorView.setText("页面加载失败，请重试");
            errorView.setGravity(Gravity.CENTER);
            return errorView;
        }
    }
    
    /**
     * 初始化视图组件
     */
    public final void initViews(View view) {
        // An exception anywhere in this block is logged and swallowed, so later steps, such as the
        // click listeners, are skipped while onCreateView still returns the inflated view.
        try {
            // 调整顶部栏位置
            View topBar = view.findViewById(R.id.search_result_bar_container);
            ViewGroup.MarginLayoutParams topBarParams = (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();
            if (topBarParams != null) {
                // The top bar is shifted down by a scaled margin instead of the measured status
                // bar height.
                topBarParams.topMargin = SizeUtils.scale(33);
                topBar.setLayoutParams(topBarParams);
            }
            
            backButton = view.findViewById(R.id.search_result_back_button);
            searchInput = view.findViewById(R.id.search_result_input);
            tabLayout = view.findViewById(R.id.search_result_tabs);
            viewPager = view.findViewById(R.id.search_result_viewpager);
            
            // 调整返回按钮大小
            ViewGroup.MarginLayoutParams backButtonParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
            if (backButtonParams != null) {
                backButtonParams.width = SizeUtils.scale(60);
                backButtonParams.height = SizeUtils.scale(60);
                backButtonParams.leftMargin = SizeUtils.scale(30);
                backButton.setLayoutParams(backButtonParams);
            }
            
            // 调整搜索框高度
            ViewGroup.MarginLayoutParams searchInputParams = (ViewGroup.MarginLayoutParams) searchInput.getLayoutParams();
            if (searchInputParams != null) {
                searchInputParams.leftMargin = SizeUtils.scale(10); // 调整左边距
                searchInputParams.rightMargin = SizeUtils.scale(30); // 调整右边距
                searchInputParams.height = SizeUtils.scale(70);
                searchInput.setLayoutParams(searchInputParams);
            }
            
            // 调整搜索框字体大小（使用setTextSize方法，参数是像素值）
            searchInput.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, SizeUtils.scale(30));
            
            // 设置搜索框内容
            if (searchInput != null) {
                // A null query is shown as empty text.
                searchInput.setText(query != null ? query : "");
            }
            
            // 设置搜索框
            if (searchInput != null) {
                // Tapping the input does not edit in place: it goes back to the previous screen,
                // the same as the back button.
                searchInput.setOnClickListener(v -> {
                    // 点击搜索框，返回到搜索页面
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                });
            }
            
            // 设置返回按钮
            if (backButton != null) {
                backButton.setOnClickListener(v -> {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                });
            }
            
        } catch (Exception e) {
            AppLogger.log("SearchResultFragment", "初始化视图失败: " + e.getMessage());
        }
    }
    
    /**
     * 设置默认tab
     */
    public final void setDefaultTab() {
        // 如果搜索关键词为空，不进行搜索
        if (query == null || query.trim().isEmpty()) {
            AppLogger.log("SearchResultFragment", "搜索关键词为空，跳过初始搜索");
            return;
        }
        
        // 根据是否有推荐结果，选择要显示的Tab
        AppLogger.log("SearchResultFragment", "设置默认tab，推荐结果: " + (hasRecommendations ? "有推荐" : "无推荐"));
        
        // For example, with has_recommendations true, tab 0 is selected and the POI search is
        // posted. With false, currentTab becomes 1 and the posted call resolves to
        // performUserSearch.
        if (hasRecommendations) {
            // 有推荐结果时，显示餐厅Tab
            currentTab = POI_TAB_INDEX;
            if (tabLayout != null && tabLayout.getTabCount() > POI_TAB_INDEX) {
                // Selecting tab 0 while it is already current fires onTabReselected, which does
                // nothing, so the search posted below is the one that runs.
                tabLayout.getTabAt(POI_TAB_INDEX).select();
            }
            
            // 延迟执行POI搜索
            new android.os.Handler().post(new Runnable() {
                @Override
                public void run() {
                    performPoiSearch();
                }
            });
        } else {
            // 无推荐结果时，显示用户Tab
            currentTab = USER_TAB_INDEX;
            if (tabLayout != null && tabLayout.getTabCount() > USER_TAB_INDEX) {
                // Moving to tab 1 also fires onTabSelected and, through the pager link,
                // onPageSelected, and both schedule the debounced search as well.
                tabLayout.getTabAt(USER_TAB_INDEX).select();
            }
            
            // 延迟执行初始搜索
            new android.os.Handler().post(new Runnable() {
                @Override
                public void run() {
                    performSearchForCurrentTab();
                }
            });
        }
    }
    
    /**
     * 设置ViewPager
     */
    public final void setupViewPager() {
        try {
            // 创建Fragment实例时传递搜索关键词
            poiFragment = new SearchResultPoiFragment();
            // All three child fragments get the same "search_query". They are rebuilt on every
            // view creation, and instantiateItem swaps in any that the child manager still holds.
            Bundle poiArgs = new Bundle();
            poiArgs.putString("search_query", query);
            poiFragment.setArguments(poiArgs);
            
            userFragment = new SearchResultUserFragment();
            Bundle userArgs = new Bundle();
            userArgs.putString("search_query", query);
            userFragment.setArguments(userArgs);
            
            queryFragment = new SearchResultQueryFragment();
            Bundle queryArgs = new Bundle();
            queryArgs.putString("search_query", query);
            queryFragment.setArguments(queryArgs);
            
            FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public final Fragment getItem(int position) {
                    try {
                        switch (position) {
                            case POI_TAB_INDEX: 
                                return poiFragment != null ? poiFragment : new Fragment();
                            case USER_TAB_INDEX: 
                                return userFragment != null ? userFragment : new Fragment();
                            case RECOMMENDATION_TAB_INDEX:
                                return queryFragment != null ? queryFragment : new Fragment();
                            default: 
                                return poiFragment != null ? poiFragment : new Fragment();
                        }
                    } catch (Exception e) {
                        AppLogger.log("SearchResultFragment", "获取Fragment失败，位置 " + position + ": " + e.getMessage());
                        // 返回空的Fragment以避免崩溃
                        return new Fragment();
                    }
                }
                
                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // Without this, after recreation the fields would point at the fresh,
                    // never-attached instances, while the pager displays the restored ones, and
                    // refresh() would reach the wrong fragment.
                    Object item = super.instantiateItem(container, position);
                    if (item instanceof SearchResultPoiFragment) {
                        poiFragment = (SearchResultPoiFragment) item;
                    } else if (item instanceof SearchResultUserFragment) {
                        userFragment = (SearchResultUserFragment) item;
                    } else if (item instanceof SearchResultQueryFragment) {
                        queryFragment = (SearchResultQueryFragment) item;
                    }
                    return item;
                }
                
                @Override
                public final int getCount() {
                    // This count must match the number of tab indexes above.
                    return 3; // POI、用户和小伙伴推荐
                }
                
                @Override
                @Nullable
                public final CharSequence getPageTitle(int position) {
                    // These strings become the tab labels when setupWithViewPager builds the tabs.
                    try {
                        switch (position) {
                            case POI_TAB_INDEX: return "餐厅";
                            case USER_TAB_INDEX: return "用户";
                            case RECOMMENDATION_TAB_INDEX: return "小伙伴推荐";
                            default: return "餐厅";
                        }
                    } catch (Exception e) {
                        AppLogger.log("SearchResultFragment", "获取页面标题失败，位置 " + position + ": " + e.getMessage());
                        return "";
                    }
                }
            };
            
            // If the pager is missing, neither the adapter nor the page listener is installed, and
            // setupTabLayout then does nothing.
            if (viewPager != null) {
                viewPager.setAdapter(adapter);
                
                // 添加ViewPager页面切换监听器
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // 页面滚动时的回调，这里不需要处理
                    }
                    
                    @Override
                    public final void onPageSelected(int position) {
                        try {
                            // 更新当前选中的tab
                            currentTab = position;
                            AppLogger.log("SearchResultFragment", "ViewPager页面被选中: " + position);
                            
                            // 延迟执行搜索，避免快速滑动时重复加载
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(() -> performSearchForCurrentTab(), 100);
                        } catch (Exception e) {
                            AppLogger.log("SearchResultFragment", "处理ViewPager页面选择失败: " + e.getMessage());
                        }
                    }
                    
                    @Override
                    public final void onPageScrollStateChanged(int state) {
                        // 页面滚动状态改变的回调，这里不需要处理
                    }
                });
            }
        } catch (Exception e) {
            AppLogger.log("SearchResultFragment", "设置ViewPager失败: " + e.getMessage());
        }
    }
    
    /**
     * 设置TabLayout
     */
    public final void setupTabLayout() {
        try {
            if (tabLayout != null && viewPager != null) {
                // This must run after setupViewPager has set the adapter, because the tabs are
                // created from the adapter's count and titles, which is why onCreateView calls the
                // two in this order.
                tabLayout.setupWithViewPager(viewPager);
                
                // 添加TabLayout选择监听器，当切换tab时触发搜索
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public final void onTabSelected(TabLayout.Tab tab) {
                        try {
                            // One switch usually triggers both this and onPageSelected. Each
                            // cancels and reposts, so a single search still results.
                            currentTab = tab.getPosition();
                            AppLogger.log("SearchResultFragment", "Tab被选中: " + currentTab);
                            
                            // 延迟执行搜索，避免快速切换时重复加载
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(() -> performSearchForCurrentTab(), 100);
                        } catch (Exception e) {
                            AppLogger.log("SearchResultFragment", "处理Tab选择失败: " + e.getMessage());
                        }
                    }
                    
                    @Override
                    public final void onTabReselected(TabLayout.Tab tab) {
                    }
                    
                    @Override
                    public final void onTabUnselected(TabLayout.Tab tab) {
                    }
                });
            }
        } catch (Exception e) {
            AppLogger.log("SearchResultFragment", "设置TabLayout失败: " + e.getMessage());
        }
    }
    
    /**
     * 根据当前tab执行对应的搜索
     */
    private void performSearchForCurrentTab() {
        // 检查搜索关键词是否为空
        if (query == null || query.trim().isEmpty()) {
            AppLogger.log("SearchResultFragment", "搜索关键词为空，跳过搜索操作");
            return;
        }
        
        // An index outside 0 to 2 matches no case, so nothing happens.
        switch (currentTab) {
            case POI_TAB_INDEX:
                performPoiSearch();
                break;
            case USER_TAB_INDEX:
                performUserSearch();
                break;
            case RECOMMENDATION_TAB_INDEX:
                performRecommendationSearch();
                break;
        }
    }
    
    /**
     * 执行POI搜索
     */
    private void performPoiSearch() {
        try {
            // 检查搜索关键词是否为空
            if (query == null || query.trim().isEmpty()) {
                AppLogger.log("SearchResultFragment", "搜索关键词为空，跳过POI搜索");
                return;
            }
            
            AppLogger.log("SearchResultFragment", "执行POI搜索，关键词: " + query);
            
            if (poiFragment != null) {
                // The query is set before refresh(), so the child reloads with the current keyword
                // rather than only the one from its arguments.
                poiFragment.setSearchQuery(query);
                poiFragment.refresh();
                AppLogger.log("SearchResultFragment", "POI搜索完成");
            } else {
                AppLogger.log("SearchResultFragment", "POI Fragment未初始化");
            }
        } catch (Exception e) {
            AppLogger.log("SearchResultFragment", "执行POI搜索失败: " + e.getMessage());
        }
    }
    
    /**
     * 执行用户搜索
     */
    private void performUserSearch() {
        try {
            // 检查搜索关键词是否为空
            if (query == null || query.trim().isEmpty()) {
                AppLogger.log("SearchResultFragment", "搜索关键词为空，跳过用户搜索");
                return;
            }
            
            AppLogger.log("SearchResultFragment", "执行用户搜索，关键词: " + query);
            
            if (userFragment != null) {
                // The user page gets the query pushed in before refresh(), in the same order as
                // the POI page.
                userFragment.setSearchQuery(query);
                userFragment.refresh();
                AppLogger.log("SearchResultFragment", "用户搜索完成");
            } else {
                AppLogger.log("SearchResultFragment", "用户Fragment未初始化");
            }
        } catch (Exception e) {
            AppLogger.log("SearchResultFragment", "执行用户搜索失败: " + e.getMessage());
        }
    }
    
    /**
     * 执行推荐搜索
     */
    private void performRecommendationSearch() {
        try {
            // 检查搜索关键词是否为空
            if (query == null || query.trim().isEmpty()) {
                AppLogger.log("SearchResultFragment", "搜索关键词为空，跳过推荐搜索");
                return;
            }
            
            AppLogger.log("SearchResultFragment", "执行推荐搜索，关键词: " + query);
            
            if (queryFragment != null) {
                // The recommendation page is refreshed only once its tab is current, whether
                // through a tab or page switch, so it stays unloaded until then.
                queryFragment.setSearchQuery(query);
                queryFragment.refresh();
                AppLogger.log("SearchResultFragment", "推荐搜索完成");
            } else {
                AppLogger.log("SearchResultFragment", "推荐Fragment未初始化");
            }
        } catch (Exception e) {
            AppLogger.log("SearchResultFragment", "执行推荐搜索失败: " + e.getMessage());
        }
    }
}
