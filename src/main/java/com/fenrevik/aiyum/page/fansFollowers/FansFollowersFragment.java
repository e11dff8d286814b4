/*
 * Builds, entirely in code, a screen with a back button, a centered row of text tabs and a
 * ViewPager of two list pages, keeping the tab highlight in step with the page. onCreateView reads
 * the starting tab from the currentTabIndex argument and creates the views. It fills tabViews in
 * TAB_TITLES order, styles the starting tab, then attaches the adapter and moves the pager to that
 * tab. Tab taps go to TabClickListener and page changes to PageChangeListener, each given this
 * fragment. FansFollowersPagerAdapter creates the pages inside the child fragment manager.
 */
package com.fenrevik.aiyum.page.fansFollowers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

public class FansFollowersFragment extends Fragment {
  
  // 布局
  public LinearLayout tabContainer;
  /**
   * Created in onCreateView, so it is null until the first view exists.
   */
  public ViewPager viewPager;
  
  // Tab 文案
  public static final String[] TAB_TITLES = new String[]{"关注", "跟屁鸭"};
  /**
   * Index i holds the TextView for TAB_TITLES[i]; updateTabStyles recolors these in place instead
   * of rebuilding the tabs.
   */
  public TextView[] tabViews; // 用于动态更新选中态
  /**
   * Overwritten from the arguments on every view creation; a missing key falls back to 0.
   */
  public int currentTabIndex = 0; // 默认选中第1个
  
  // ===================== 生命周期 =====================
  @Nullable
  @Override
  public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // 1. 读取默认选中的 Tab
    if (getArguments() != null) {
      currentTabIndex = getArguments().getInt("currentTabIndex", 0);
    }
    
    // 2. 创建根布局
    LinearLayout rootLayout = new LinearLayout(getContext());
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    rootLayout.setBackgroundColor(Color.WHITE);
    
    // 3. 顶部行：返回按钮 + Tab 容器
    LinearLayout topBarLayout = new LinearLayout(getContext());
    topBarLayout.setLayoutParams(new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ));
    topBarLayout.setOrientation(LinearLayout.HORIZONTAL);
    topBarLayout.setGravity(Gravity.CENTER_VERTICAL);
    // Top and sides are padded while the bottom stays 0, so the tabs sit directly above the pager.
    topBarLayout.setPadding(SizeUtils.toPx(16), SizeUtils.toPx(16), SizeUtils.toPx(16), SizeUtils.toPx(0));
    
    // 3.1 返回按钮
    ImageView backIcon = new ImageView(getContext());
    backIcon.setImageResource(R.drawable.common_back);
    LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(SizeUtils.toPx(60), SizeUtils.toPx(60));
    backIcon.setLayoutParams(backParams);
    backIcon.setOnClickListener(new BackClickListener(this));
    
    // 3.2 中间 Tab 容器（弹性权重，填满剩余空间）
    tabContainer = new LinearLayout(getContext());
    // Weight 1 gives the tab row all width left after the two fixed 60-unit side views, which
    // keeps the tabs centered between them.
    tabContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    tabContainer.setOrientation(LinearLayout.HORIZONTAL);
    tabContainer.setGravity(Gravity.CENTER); // 文字居中
    tabContainer.setBackgroundColor(Color.WHITE);
    
    // 3.3 右侧占位（保持布局对称，和返回按钮等宽）
    View rightPlaceholder = new View(getContext());
    // Same size as the back icon; without it the tab row would reach the right edge and its center
    // would shift right by half the icon width.
    LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(SizeUtils.toPx(60), SizeUtils.toPx(60));
    rightPlaceholder.setLayoutParams(placeholderParams);
    
    // 3.4 顶部行组装
    topBarLayout.addView(backIcon);
    topBarLayout.addView(tabContainer);
    topBarLayout.addView(rightPlaceholder);
    rootLayout.addView(topBarLayout);
    
    // 4. ViewPager 内容区
    viewPager = new ViewPager(getContext());
    // FragmentPagerAdapter refuses a ViewPager with no id and builds its page fragment tags from
    // that id; a generated id avoids clashing with other views.
    viewPager.setId(View.generateViewId());
    // LinearLayout converts these FrameLayout params when the view is added, and MATCH_PARENT
    // height fills whatever the top bar leaves.
    FrameLayout.LayoutParams viewPagerParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    );
    viewPager.setLayoutParams(viewPagerParams);
    rootLayout.addView(viewPager);
    
    // 5. 生成 Tab 文本控件
    tabViews = new TextView[TAB_TITLES.length];
    for (int i = 0; i < TAB_TITLES.length; i++) {
      LinearLayout tabLayout = new LinearLayout(getContext());
      tabLayout.setOrientation(LinearLayout.VERTICAL);
      LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      );
      tabParams.gravity = Gravity.CENTER;
      tabLayout.setLayoutParams(tabParams);

      // The padding sits on the wrapper rather than the text, which widens the area that carries
      // the click listener.
      tabLayout.setPadding(SizeUtils.toPx(32), SizeUtils.toPx(26), SizeUtils.toPx(32), SizeUtils.toPx(26));
      
      // 文字
      TextView tabText = new TextView(getContext());
      tabText.setText(TAB_TITLES[i]);
      TextStyleUtil.setTextSizeDp(tabText, 36); // 加大字号
      LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      );
      tabText.setLayoutParams(textParams);
      
      // 组装
      tabLayout.addView(tabText);
      // The listener is attached to the wrapper and receives the tab's index i.
      tabLayout.setOnClickListener(new TabClickListener(this, i));
      
      // 缓存控件
      tabViews[i] = tabText;
      
      tabContainer.addView(tabLayout);
    }
    
    // 初始化默认选中态
    updateTabStyles(currentTabIndex);
    
    // 6. 初始化ViewPager
    FansFollowersPagerAdapter adapter = new FansFollowersPagerAdapter(getChildFragmentManager());
    viewPager.setAdapter(adapter);
    // An index outside 0..1 leaves every tab unstyled, while ViewPager clamps the page, so 5 shows
    // page 1.
    viewPager.setCurrentItem(currentTabIndex);
    // Registered after setCurrentItem, so the initial move does not reach the listener; the
    // starting style was applied directly above.
    viewPager.addOnPageChangeListener(new PageChangeListener(this));
    
    return rootLayout;
  }
  
  // ===================== Tab样式更新 =====================
  public final void updateTabStyles(int selectedIndex) {
    // Out-of-range input such as -1 or 2 does nothing, leaving the previous styling in place.
    if (tabViews == null || selectedIndex < 0 || selectedIndex >= tabViews.length) return;
    for (int i = 0; i < tabViews.length; i++) {
      if (tabViews[i] != null) {
        if (i == selectedIndex) {
          // 选中态：粗体
          tabViews[i].setTextColor(getContext().getColor(R.color.tab_text_selected));
          tabViews[i].setTypeface(null, Typeface.BOLD);
        } else {
          // 未选中：正常
          tabViews[i].setTextColor(getContext().getColor(R.color.tab_text_unselected));
          tabViews[i].setTypeface(null, Typeface.NORMAL);
        }
      }
    }
  }
  
  // ===================== ViewPager 适配器 =====================
  public final class FansFollowersPagerAdapter extends FragmentPagerAdapter {
    public FansFollowersPagerAdapter(androidx.fragment.app.FragmentManager fm) {
      super(fm);
    }
    
    @Override
    public final int getCount() {
      return TAB_TITLES.length;
    }
    
    @Override
    public final Fragment getItem(int position) {
      // Only position 1 gets is_fans true, and every other position, including 0, gets false.
      // getItem runs only when the manager has no fragment for that position yet.
      if (position == 1) {
        // 第二个tab：粉丝
        FansFollowersListFragment fansFragment = new FansFollowersListFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_fans", true); // 粉丝列表
        fansFragment.setArguments(args);
        return fansFragment;
      } else {
        // 第一个tab：关注
        FansFollowersListFragment followFragment = new FansFollowersListFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_fans", false); // 关注列表
        followFragment.setArguments(args);
        return followFragment;
      }
    }
  }
}
