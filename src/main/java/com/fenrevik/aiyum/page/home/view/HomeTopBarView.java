/*
 * Builds the home page's top bar in code: a level icon, a bubble holding the location label and
 * search entry, and a map icon, laid out left to right along the bottom. Both constructors run
 * initViews, which creates every child, stores the interactive ones in fields and only then wires
 * their click handlers. loadTierIcon, setLocation and setSearchPlaceholder later update parts of
 * that tree and skip silently if their target view is null. Taps on the location label go through
 * the listener given to setTopBarListener, while the other clickable parts get handler objects
 * built from this view and an integer.
 */
package com.fenrevik.aiyum.page.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.yoda.fragment.face.FaceClickListener;
import com.meituan.android.yoda.fragment.face.ActionViewClickListener;
import com.meituan.passport.ViewActionListener;
import com.meituan.passport.TargetClickListener;
import com.squareup.picasso.Picasso;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.HomePageFrameV2DTO;
import com.fenrevik.aiyum.data.home.PersonalLevelingDTO;
import com.fenrevik.aiyum.feature.CityCache;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

/**
 * 首页顶部信息栏
 * <p>
 * - 左侧等级图标
 * - 中间气泡：地点定位 + 搜索
 * - 右侧地图图标
 */
public class HomeTopBarView extends LinearLayout {

    /**
     * Created in initViews with a locating placeholder; setLocation overwrites its text.
     */
    public TextView locationText;
    public TextView searchText;

    /**
     * Null until setTopBarListener is called; the location click handler tests it with instanceof,
     * so taps before that do nothing.
     */
    public OnTopBarListener listener;

    public static final int DEFAULT_FLAGS = 0;

    public interface OnTopBarListener {
        void onSearchClick();
    }

    public HomeTopBarView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HomeTopBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageView levelIcon;
    public LinearLayout locationView;
    public LinearLayout searchContainer;
    public View spacerView;
    public ImageView mapIcon;

    public FrameLayout bubbleContainer; // 气泡容器

    /**
     * 更新等级图标
     */
    public final void loadTierIcon() {
        // The icon follows whatever CityCache holds at call time, with PersonalLevelingDTO's
        // default used when the frame data or its personalLevel is null, so calling this again
        // refreshes it after that data changes.
        HomePageFrameV2DTO frameData = CityCache.getFrameData();

        PersonalLevelingDTO personalLeveling = null;
        if (frameData != null && frameData.personalLevel != null) {
            // 有等级数据时优先使用
            personalLeveling = frameData.personalLevel;
        } else {
            personalLeveling = PersonalLevelingDTO.defaultInstance();
        }

        if(levelIcon!=null){
            // A null or empty tierIcon leaves levelIcon as it was; initViews sets no image, so it
            // stays blank until an icon string arrives.
            if(personalLeveling.tierIcon!=null&&!personalLeveling.tierIcon.isEmpty()) {
                Picasso.m(getContext()).k(personalLeveling.tierIcon).l(levelIcon);
            }
        }
    }

    public final void initViews() {
        // The outer bar holds a single full-size inner row that carries all the children; the
        // top_bg background belongs to this outer view.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.top_bg);

        // 主布局容器
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        layout.setOrientation(HORIZONTAL);
        // Bottom gravity lines up the icon, bubble and map by their bottom margins (24dp, 48dp and
        // 48dp) instead of centering them.
        layout.setGravity(Gravity.BOTTOM);
        {

                layout.setPadding(SizeUtils.dp(0), 0, SizeUtils.dp(0), 0);

            layout.setBackgroundColor(Color.TRANSPARENT);

        }

        {
            // 创建个人等级图标
            levelIcon = new ImageView(getContext());
            levelIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            levelIcon.setClickable(true);levelIcon.setFocusable(true);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    SizeUtils.dp(152),
                    SizeUtils.dp(152)
            );
            iconParams.setMargins(SizeUtils.dp(28), 0, 0, SizeUtils.dp(24));
            levelIcon.setLayoutParams(iconParams);
            layout.addView(levelIcon);
        }

        {
            // 创建气泡容器
            bubbleContainer = new FrameLayout(getContext());
            LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(
                    0,  // 权重布局，宽度由权重决定
                    SizeUtils.dp(80),  // 气泡高度
                    1.0f  // 权重1。中间填充其他空位
            );
            // The negative left margin pulls the bubble 16dp over the level icon's right side, and
            // because it is added later it draws on top. Zero width with weight 1 gives it all the
            // width left after the 152dp icon, the 52dp map icon and their margins.
            bubbleParams.setMargins(-SizeUtils.dp(16), 0, SizeUtils.dp(22), SizeUtils.dp(48));
            bubbleContainer.setLayoutParams(bubbleParams);
            layout.addView(bubbleContainer);

            // 气泡背景图片 使用中间拉伸
            ImageView bubbleBackground = new ImageView(getContext());
            bubbleBackground.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            bubbleBackground.setLayoutParams(bgParams);

            // 加载原始背景图片并设置为中间拉伸
            Drawable originalDrawable = getContext().getResources().getDrawable(R.drawable.top_bubble);
            // Only a BitmapDrawable exposes a Bitmap, so any other drawable type falls back to the
            // plain resource stretched by FIT_XY.
            if (originalDrawable instanceof BitmapDrawable) {
                Bitmap origBitmap = ((BitmapDrawable) originalDrawable).getBitmap();
                // Half the width as edgeWidth keeps the left half and the right half and stretches
                // the midpoint column. For a 101px-wide image that is 50, so the slices are 0-50,
                // 50-51 and 51-101.
                int middleX = origBitmap.getWidth() / 2;
                bubbleBackground.setImageDrawable(new CenterStretchDrawable(
                        getContext().getResources(),
                        origBitmap,
                        middleX
                ));
            } else {
                bubbleBackground.setImageResource(R.drawable.top_bubble);
            }
            // The background is added before contentLayout, so FrameLayout draws the location and
            // search row on top of it.
            bubbleContainer.addView(bubbleBackground);

            {
                // 创建地图
                mapIcon = new ImageView(getContext());
                mapIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        SizeUtils.dp(52),
                        SizeUtils.dp(80)
                );
                params2.setMargins(0, 0, SizeUtils.dp(42), SizeUtils.dp(48));
                mapIcon.setLayoutParams(params2);
                mapIcon.setImageResource(R.drawable.homepage_map);
                mapIcon.setClickable(true);mapIcon.setFocusable(true);
                layout.addView(mapIcon);
            }

            // 创建气泡内部容器
            LinearLayout contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(HORIZONTAL);
            contentLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);  // 左竖中
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            bubbleContainer.addView(contentLayout);

            // 地点按钮
            locationView = new LinearLayout(getContext());
            locationView.setOrientation(HORIZONTAL);
            locationView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            locationView.setClickable(true);locationView.setFocusable(true);
            locationView.setBackgroundResource(R.color.transparent);
            locationView.setPadding(SizeUtils.dp(34), SizeUtils.dp(0), SizeUtils.dp(20), SizeUtils.dp(0));
            locationView.setClipChildren(false);
            locationView.setClipToPadding(false);

            // The location area is only as wide as its text, arrow and padding; the spacer, not
            // this view, takes up leftover bubble width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    SizeUtils.dp(68)
            );
            locationView.setLayoutParams(params);
            contentLayout.addView(locationView);

            // 地点文字
            locationText = new TextView(getContext());
            LinearLayout.LayoutParams locationTextParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            locationText.setLayoutParams(locationTextParams);
            // Shown until setLocation supplies a name.
            locationText.setText("定位中...");
            TextStyleUtil.applyTextStyle(locationText, 26, 500);
            locationText.setTextColor(getContext().getColor(R.color.primary_text));
            locationText.setMaxLines(1);
            locationText.setEllipsize(TextUtils.TruncateAt.END);
            locationView.addView(locationText);

            // 下拉箭头图标
            ImageView downArrow = new ImageView(getContext());
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                    SizeUtils.dp(22),
                    SizeUtils.dp(22)
            );
            arrowParams.setMargins(SizeUtils.dp(8), 0, 0, 0);
            downArrow.setLayoutParams(arrowParams);
            downArrow.setImageResource(R.drawable.home_topbar_downarrow);
            downArrow.setAlpha(0.6f);
            locationView.addView(downArrow);

            // 搜索容器
            searchContainer = new LinearLayout(getContext());
            searchContainer.setOrientation(HORIZONTAL);
            searchContainer.setGravity(Gravity.CENTER_VERTICAL);
            // A fixed 162dp width, the same value later passed to BubbleLayoutListener as
            // maxLeftWidth.
            LinearLayout.LayoutParams searchContainerParams = new LinearLayout.LayoutParams(
                    SizeUtils.dp(162),
                    SizeUtils.dp(68)
            );
            searchContainerParams.setMargins(0, 0, SizeUtils.dp(20), 0);
            searchContainer.setLayoutParams(searchContainerParams);

            contentLayout.addView(searchContainer);



            // 搜索左侧分割线
            View divider = new View(getContext());
            // A 1px width stays one physical pixel at any density, unlike the dp sizes around it.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    1,
                    SizeUtils.dp(20)  // 分割线高度
            );
            divider.setLayoutParams(dividerParams);
            divider.setBackgroundColor(getContext().getColor(R.color.secondary_30_text));
            searchContainer.addView(divider);

            // 搜索图标
            ImageView searchIcon = new ImageView(getContext());
            LinearLayout.LayoutParams searchIconParams = new LinearLayout.LayoutParams(
                    SizeUtils.dp(24),
                    SizeUtils.dp(24)
            );
            searchIconParams.setMargins(SizeUtils.dp(20), 0, 0, 0);
            searchIcon.setLayoutParams(searchIconParams);
            searchIcon.setImageResource(R.drawable.homepage_search_new);
            searchIcon.setAlpha(0.5f);
            searchContainer.addView(searchIcon);

            // 搜索文字
            searchText = new TextView(getContext());
            // Zero width with weight 1 makes the text take what remains of the 162dp container
            // after the divider, the icon with its 20dp margin and its own 12dp margin, so long
            // placeholders end in an ellipsis.
            LinearLayout.LayoutParams searchTextParams = new LinearLayout.LayoutParams(
                    0,  // 权重布局，宽度由权重决定
                    LayoutParams.WRAP_CONTENT,
                    1.0f  // 权重1
            );
            searchTextParams.setMargins(SizeUtils.dp(12), 0, 0, 0);
            searchText.setLayoutParams(searchTextParams);
            TextStyleUtil.applyTextStyle(searchText, 24, 400);
            searchText.setTextColor(getContext().getColor(R.color.secondary_text));
            // The same default text that setSearchPlaceholder restores for null or blank input.
            searchText.setText("吃什么鸭");
            searchText.setMaxLines(1);
            searchText.setEllipsize(TextUtils.TruncateAt.END);
            searchContainer.addView(searchText);

            // 创建弹性空白组件
            spacerView = new View(getContext());
            // The spacer fills the bubble between the location area and the search box, and gets
            // its own click handler below so taps there still respond.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    0,  // 权重布局，宽度由权重决定
                    LayoutParams.WRAP_CONTENT,
                    1.0f  // 权重1
            );
            spacerView.setLayoutParams(params2);
            contentLayout.addView(spacerView);

            // 气泡内部元素尺寸
            int maxLeftWidth = SizeUtils.dp(162);
            int marginLeft = SizeUtils.dp(20);
            int iconWidth = SizeUtils.dp(22);
            int textMarginStart = SizeUtils.dp(8);
            // The listener receives this view and these sizes, and runs whenever contentLayout's
            // layout changes.
            contentLayout.addOnLayoutChangeListener(new BubbleLayoutListener(this,maxLeftWidth,marginLeft,iconWidth,textMarginStart));
        }
        addView(layout);

        if (locationView != null) {
            // The city name opens the city picker of the home page behind the listener.
            locationView.setOnClickListener(v -> {
                if (listener instanceof com.fenrevik.aiyum.page.home.SearchClickListener) {
                    ((com.fenrevik.aiyum.page.home.SearchClickListener) listener).fragment.showCitySearch();
                }
            });
        }if (levelIcon != null) {
            levelIcon.setOnClickListener(new FaceClickListener(this,7));
        }if (searchContainer != null) {
            searchContainer.setClickable(true);searchContainer.setFocusable(true);//添加可点击
            searchContainer.setOnClickListener(new ActionViewClickListener(this,4));
        }if (spacerView != null) {
            spacerView.setClickable(true);spacerView.setFocusable(true);//添加可点击
            spacerView.setOnClickListener(new TargetClickListener(this,6));
        }if (mapIcon != null) {
            mapIcon.setOnClickListener(new ViewActionListener(this,3));
        }
    }



    /**
     * Does nothing if locationText does not exist yet; both constructors create it before
     * returning.
     */
    public void setLocation(String location) {
        if (locationText != null) {
            locationText.setText(location);
        }
    }

    /**
     * Null or whitespace-only input falls back to the default text. For example, "  火锅 " shows as
     * "火锅", and "   " shows as 吃什么鸭.
     */
    public void setSearchPlaceholder(@Nullable String placeholder) {
        if (searchText == null) return;

        String safe = placeholder == null ? "" : placeholder.trim();
        if (safe.isEmpty()) {
            safe = "吃什么鸭";
        }
        searchText.setText(safe);
    }

    /**
     * A new listener takes effect on the next location tap, because the click handler reads this
     * field at click time instead of capturing it.
     */
    public void setTopBarListener(OnTopBarListener listener) {
        this.listener = listener;
    }
}
