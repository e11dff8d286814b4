/*
 * Builds a bottom-aligned restaurant search panel in code and runs the search behind it.
 * onCreateView only creates the view tree and keeps its views in fields. onViewCreated, which must
 * run after it, styles those views, builds the adapter over the shared results list and attaches
 * the text watcher and click listeners. searchPoi2 turns the searching state on, sends the keyword
 * to /api/poi/search and hands the outcome to SearchResultConsumer. setSearching, refreshFooter
 * and updateEmptyVisibility together decide whether the spinner, result rows with an
 * add-restaurant footer, or the empty view show under the search box.
 */
package com.fenrevik.aiyum.page.publish;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.common.locate.LayoutUtils;
import com.meituan.android.yoda.fragment.DispatchingClickListener;
import com.meituan.android.yoda.fragment.face.MixedClickListener;
import com.meituan.android.yoda.fragment.face.ViewClickRouter;
import com.meituan.passport.ClickHandler;
import com.meituan.passport.login.fragment.DynamicLoginStateCheck;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.PoiSearchDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPageProvider;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.foundation.ui.BannerImageView;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.page.album.component.BooleanConsumer;
import com.fenrevik.aiyum.page.albumlist.AlbumListTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布帖子选择餐厅
 */
public class NotePublishSearchPoiFragment extends Fragment implements StatisticsPageProvider {

    public static final int DEFAULT_CODE = 0;

    /**
     * Final because resultAdapter is built over this same instance. Change it in place and notify
     * the adapter so the rows match.
     */
    public final ArrayList<PoiSearchDTO> results = new ArrayList<>();

    /**
     * True while a request is in flight. updateEmptyVisibility reads it so that an empty list
     * during a search shows the spinner rather than the empty view.
     */
    public boolean searching = false;

    /**
     * Tied to the main looper, so anything posted here runs on the UI thread. onDestroyView
     * removes pendingTask from it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    // 延迟执行的任务
    public Runnable pendingTask;

    /**
     * hideKeyboard takes the window token from this view, so the keyboard can only be hidden once
     * it exists.
     */
    public EditText searchInput;

    public RecyclerView resultList;

    /**
     * Starts hidden. After that, setSearching is the only place in this class that changes its
     * visibility.
     */
    public ProgressBar loadingView;

    /**
     * Created in onViewCreated, not onCreateView; setSearching and refreshFooter dereference
     * it, so neither may run before that.
     */
    public PoiSearchAdapter resultAdapter;

    /**
     * Read by ClickDispatcher when a row is picked. If it is left null, a pick only hides the
     * keyboard and goes no further.
     */
    public PoiSelectionCallback callback;

    /**
     * Starts hidden. updateEmptyVisibility shows or hides it, and setSearching(true) hides it.
     */
    public LinearLayout emptyView;

    public TextView titleView;

    public TextView subtitleView;

    public LinearLayout searchBox;

    public ImageView closeButton;

    /**
     * Set in onCreate. Because it is weak, it does not keep the fragment alive on its own.
     */
    public WeakReference<NotePublishSearchPoiFragment> selfRef;

    /**
     * Has no methods. ClickDispatcher casts the stored callback to PickerResultAdapter to reach
     * the activity, so any implementation set on callback must also be that type.
     */
    public interface PoiSelectionCallback {}

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保存对自身的弱引用
        selfRef = new WeakReference<>(this);
    }

    /**
     * 整个页面的结构
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 根容器
        FrameLayout rootFrameLayout = new FrameLayout(getContext());
        // The root fills its container with the dim background. Clipping is turned off so the
        // close button's negative top margin can draw outside layoutBox.
        rootFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        rootFrameLayout.setBackgroundColor(getContext().getColor(R.color.dim_bg));

        // 不裁剪子视图
        rootFrameLayout.setClipChildren(false);

        // 内容容器,底部对齐
        FrameLayout layoutBox = new FrameLayout(getContext());
        FrameLayout.LayoutParams  layoutBoxParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Gravity BOTTOM pins layoutBox to the root's lower edge whenever it is shorter than the
        // root.
        layoutBoxParams.gravity = Gravity.BOTTOM;
        layoutBox.setLayoutParams(layoutBoxParams);
        // 不裁剪子视图
        layoutBox.setClipChildren(false);
        // 监听布局变化
        layoutBox.getViewTreeObserver().addOnGlobalLayoutListener(
                new HeightLimitLayoutListener(layoutBox)
        );

        rootFrameLayout.addView(layoutBox);

        // 背景层
        LinearLayout backgroundLayer = new LinearLayout(getContext());
        // Vertical stack drawn behind contentLayer, with the banner on top and a white filler
        // beneath it.
        backgroundLayer.setOrientation(LinearLayout.VERTICAL);
        backgroundLayer.setBackgroundColor(Color.TRANSPARENT);
        backgroundLayer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        backgroundLayer.setClipChildren(false);

        // 背景图片
        BannerImageView bannerImage = new BannerImageView(getContext());
        backgroundLayer.addView(bannerImage);

        // 空白窗口
        LinearLayout windowPlaceHolder = new LinearLayout(getContext());
        windowPlaceHolder.setBackgroundColor(Color.WHITE);
        // Height 0 with weight 1 makes the white filler take all the height the banner leaves free
        // in backgroundLayer.
        windowPlaceHolder.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1.0f // weight 占一份比例
        ));
        backgroundLayer.addView(windowPlaceHolder);

        // 内容层
        LinearLayout contentLayer = new LinearLayout(getContext());
        contentLayer.setOrientation(LinearLayout.VERTICAL);
        contentLayer.setBackgroundColor(Color.TRANSPARENT);
        contentLayer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        // Bottom padding of SizeUtils.toPx(40) keeps the last child of the column off the panel's
        // lower edge.
        contentLayer.setPadding(0, 0, 0, SizeUtils.toPx(40));

        // Added in this order so that contentLayer draws above backgroundLayer inside the
        // FrameLayout.
        layoutBox.addView(backgroundLayer);
        layoutBox.addView(contentLayer);

        // 关闭按钮
        closeButton = new ImageView(getContext());
        int closeButtonSize = SizeUtils.toPx(56);
        FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(closeButtonSize, closeButtonSize);
        closeButtonParams.gravity = Gravity.TOP | Gravity.END; // 右上角
        // A negative top margin of SizeUtils.toPx(20) lifts the button partly above layoutBox's
        // top edge. It stays visible only because clipChildren is off on both layoutBox and the
        // root.
        closeButtonParams.topMargin = -SizeUtils.toPx(20);
        closeButtonParams.rightMargin = SizeUtils.toPx(40);
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setImageResource(R.drawable.search_poi_close);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Added to layoutBox after both layers, so it draws over them instead of flowing in
        // contentLayer's column.
        layoutBox.addView(closeButton);

        // 标题
        titleView = new TextView(getContext());
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 左对齐
        titleViewParams.gravity = Gravity.START;
        titleViewParams.leftMargin = SizeUtils.toPx(40);
        titleViewParams.topMargin = SizeUtils.toPx(40);
        titleView.setLayoutParams(titleViewParams);

        // 副标题
        subtitleView = new TextView(getContext());
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 左对齐
        subtitleParams.gravity = Gravity.START;
        subtitleParams.leftMargin = SizeUtils.toPx(40);
        subtitleParams.topMargin = SizeUtils.toPx(16);
        subtitleView.setLayoutParams(subtitleParams);

        // 搜索框
        searchBox = new LinearLayout(getContext());
        LinearLayout.LayoutParams searchBoxParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        searchBoxParams.leftMargin = SizeUtils.toPx(40);
        searchBoxParams.rightMargin = SizeUtils.toPx(40);
        searchBoxParams.topMargin = SizeUtils.toPx(40);
        searchBox.setLayoutParams(searchBoxParams);

        // 内部布局方向为水平排列
        searchBox.setOrientation(LinearLayout.HORIZONTAL);
        searchBox.setGravity(Gravity.CENTER_VERTICAL);

        // 搜索框中的输入框
        searchInput = new EditText(getContext());
        // 注意这里 weight 需要设置为 1
        LinearLayout.LayoutParams searchInputParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1
        );
        // Width 0 with weight 1 lets the input take all the horizontal space left in searchBox.
        searchInput.setLayoutParams(searchInputParams);
        searchInput.setSingleLine(true);
        // Removing the EditText background drops its default underline. The rounded stroke set on
        // searchBox in onViewCreated serves as the border instead.
        searchInput.setBackground(null);
        searchBox.addView(searchInput);

        // 搜索结果列表
        resultList = new RecyclerView(getContext(), null);
        LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1.0f
        );
        recyclerViewParams.setMargins(SizeUtils.toPx(40), SizeUtils.toPx(20),SizeUtils.toPx(40), 0);
        // Height 0 with weight 1 gives the list the column's leftover height, with a floor of 200
        // px from the minimum height.
        resultList.setLayoutParams(recyclerViewParams);
        resultList.setBackgroundColor(Color.TRANSPARENT);
        resultList.setMinimumHeight(200);

        // 加载提示容器,默认隐藏
        loadingView = new ProgressBar(getContext());
        LinearLayout.LayoutParams loadingViewParams = new LinearLayout.LayoutParams(
                SizeUtils.toPx(80),
                SizeUtils.toPx(80)
        );
        loadingViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadingViewParams.topMargin = SizeUtils.toPx(40);
        loadingView.setLayoutParams(loadingViewParams);
        // Indeterminate, so it spins without progress values. It stays hidden until
        // setSearching(true).
        loadingView.setVisibility(View.GONE);
        // 默认转圈圈
        loadingView.setIndeterminate(true);
        // A resolved color value, which is what ColorStateList.valueOf expects.
        int primaryTextColor = getContext().getColor(R.color.primary_text);
        loadingView.setIndeterminateTintList(ColorStateList.valueOf(primaryTextColor));

        // 搜索为空的提供新增按钮
        // view 容器
        emptyView = LayoutUtils.createLayout(
                getContext(),
                LinearLayout.VERTICAL,
                Gravity.CENTER
        );

        // empty 图片
        ImageView emptyImageView = new ImageView(getContext());
        LinearLayout.LayoutParams emptyImageViewParams = new LinearLayout.LayoutParams(
                SizeUtils.toPx(400),
                SizeUtils.toPx(400)
        );
        emptyImageViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        emptyImageView.setLayoutParams(emptyImageViewParams);
        emptyImageView.setImageResource(R.drawable.search_sugg_empty);
        emptyImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        emptyView.addView(emptyImageView);

        // empty 文案
        TextView emptyTitleView = new TextView(getContext());
        LinearLayout.LayoutParams emptyTitleViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        emptyTitleViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        emptyTitleViewParams.topMargin = SizeUtils.toPx(74);
        emptyTitleView.setLayoutParams(emptyTitleViewParams);

        emptyTitleView.setText("没有找到任何结果");
        emptyTitleView.setTextColor(getContext().getColor(R.color.primary_text));
        TextStyleUtil.setTextSizeDp(emptyTitleView, 30);

        emptyView.addView(emptyTitleView);


        // empty 按钮
        ImageView emptyActionButtonView = new ImageView(getContext());
        LinearLayout.LayoutParams  emptyActionButtonViewParams = new LinearLayout.LayoutParams(
                SizeUtils.toPx(236),
                SizeUtils.toPx(82)
        );
        emptyActionButtonViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        emptyActionButtonViewParams.topMargin = SizeUtils.toPx(34);
        emptyActionButtonView.setLayoutParams(emptyActionButtonViewParams);

        emptyActionButtonView.setImageResource(R.drawable.add_restaurant);
        emptyActionButtonView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // 添加点击事件
        emptyActionButtonView.setClickable(true);
        emptyActionButtonView.setFocusable(true);
        emptyActionButtonView.setOnClickListener(new ClickHandler(this, getContext(), 2));

        emptyView.addView(emptyActionButtonView);

        // Starts hidden. updateEmptyVisibility shows it once a search has ended with no results.
        emptyView.setVisibility(View.GONE);

        // Sets the vertical order of the column: title, subtitle, search box, result list,
        // spinner, then the empty view.
        contentLayer.addView(titleView);
        contentLayer.addView(subtitleView);
        contentLayer.addView(searchBox);
        contentLayer.addView(resultList);
        contentLayer.addView(loadingView);
        contentLayer.addView(emptyView);

        // Every view held in a field is now non-null, which onViewCreated relies on when it styles
        // them.
        return rootFrameLayout;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // removeCallbacks does nothing if the task has already run, so the null check is the only
        // guard needed.
        if (pendingTask != null) {
            // 移除未执行的任务
            handler.removeCallbacks(pendingTask);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 标题文字设置
        titleView.setText("评价餐厅");
        TextStyleUtil.setTextSizeDp(titleView, 40);
        titleView.setTextColor(getContext().getColor(R.color.primary_text));

        // 副标题文字设置
        subtitleView.setText("吃到了什么新鲜的？");
        TextStyleUtil.setTextSizeDp(subtitleView, 26);
        subtitleView.setTextColor(getContext().getColor(R.color.secondary_text));

        // 输入框设置
        searchInput.setHint("搜索餐厅名称"); // 占位符
        TextStyleUtil.setTextSizeDp(searchInput, 36);
        searchInput.setTextColor(getContext().getColor(R.color.primary_text));
        searchInput.setHintTextColor(getContext().getColor(R.color.secondary_text));

        // 输入框容器
        GradientDrawable background = new GradientDrawable();
        // The corner radius goes through SizeUtils.toPx, while the stroke width is a raw 1 px.
        background.setCornerRadius(SizeUtils.toPx(58));
        background.setStroke(1, getContext().getColor(R.color.primary_text));
        background.setColor(Color.TRANSPARENT); // 透明背景
        searchBox.setBackground(background);

        // 输入框内间距
        searchInput.setPadding(
                SizeUtils.toPx(40),
                SizeUtils.toPx(30),
                SizeUtils.toPx(40),
                SizeUtils.toPx(30));

        // 关闭按钮
        closeButton.setOnClickListener(new ViewClickRouter(this, 11));

        // From here on setSearching, refreshFooter and the text watcher can use resultAdapter.
        resultAdapter = new PoiSearchAdapter(results, new DynamicLoginStateCheck(this), new BooleanConsumer(this));

        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setAdapter(resultAdapter);

        searchInput.addTextChangedListener(new SearchPoiTextWatcher(this));

        // 根视图点击事件
        View root = getView();
        // getView returns the root built by onCreateView, the same view passed in here. Tapping it
        // outside the child views goes to this listener.
        if (root != null) {
            root.setOnClickListener(new DispatchingClickListener(this, 12));
        }

        // 容器布局完成后执行
        view.post(new AlbumListTask(this, 1));
        StatisticsReporter.reportClick(getStatisticsPage(), "b_yum_om6j1h66_mv", null);
    }

    /**
     * Does nothing when the fragment has no activity or the input has not been created yet. Flag 0
     * hides the keyboard whether or not it was opened explicitly.
     */
    public final void hideKeyboard() {
        if (getActivity() != null && searchInput != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
    }

    public interface PoiSearchService {

        /**
         * With these Retrofit-style annotations, each map entry becomes a query parameter, so
         * {keyword=noodle} requests /api/poi/search?keyword=noodle.
         */
        @GET("/api/poi/search")
        Call<List<PoiSearchDTO>> searchPoi(
                @QueryMap Map<String, Object> request
        );
    }

    /**
     * query must be non-null because its length is read. Only that length is logged, not the text.
     */
    public final void searchPoi2(String query) {
        LogHelper.log("NotePublishSearchPoiFragment", "user searched poi, keywordLength: " + query.length());
        // Runs first, so the old rows, footer and empty view are cleared and the spinner shows
        // before the request starts.
        setSearching(true);
        // 准备参数
        Map<String, Object> params = new HashMap<>();
        // The single entry becomes the keyword parameter. whenComplete below gives
        // SearchResultConsumer either the result list or the failure.
        params.put("keyword", query);

        // 发送请求
        YumNetworkService.futureForCall(
                YumNetworkService
                        .createWithLocation(PoiSearchService.class)
                        .searchPoi(params)
        ).whenComplete(
                new SearchResultConsumer(this)
        );
    }

    /**
     * Passing true wipes the results, the footer and the empty view at once, so no rows from the
     * last search show under the spinner. Passing false only hides the spinner; the empty view and
     * footer stay as they are until updateEmptyVisibility and refreshFooter run.
     */
    public final void setSearching(boolean searching) {
        this.searching = searching;
        loadingView.setVisibility(searching ? View.VISIBLE : View.GONE);
        if (searching) {
            // 清空结果
            results.clear();
            // results is the adapter's own list, so this notify must follow the clear or the
            // RecyclerView would bind positions that no longer exist.
            resultAdapter.notifyDataSetChanged();

            emptyView.setVisibility(View.GONE);
            resultAdapter.setFooterView(null);
        }
    }

    /**
     * Manages only the list footer: there is no footer without results,
     * otherwise there is an add-restaurant prompt row. The empty view is handled by
     * updateEmptyVisibility. Returns early when detached.
     */
    public final void refreshFooter() {
        // Returns early when detached, because building the footer needs a Context.
        if (getContext() == null) {
            return;
        }
        // No results means no footer row. In that case the empty view is shown instead, through
        // updateEmptyVisibility.
        if (results.isEmpty()) {
            resultAdapter.setFooterView(null);
        } else {
            StatisticsReporter.reportClick(getStatisticsPage(), "b_yum_9shj7ktn_mv", null);
            Context context = getContext();
            View footerView = null;
            if (context != null) {
                // The footer row is full width and SizeUtils.toPx(100) tall, with the clickable
                // text centred inside it.
                int textHeight = SizeUtils.toPx(100);

                // 外层布局
                FrameLayout fullWidthLayout = new FrameLayout(context);
                fullWidthLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        textHeight
                ));

                // 文字的可点击容器
                FrameLayout textContainer = new FrameLayout(context);
                textContainer.setClickable(true);
                textContainer.setFocusable(true);
                FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER // 相对父容器居中对齐
                );
                textContainer.setLayoutParams(textLayoutParams);
                textContainer.setOnClickListener(new MixedClickListener(this, context, 2));

                // 文字内容
                TextView textView = new TextView(context);
                textView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));

                // 组装文字
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String leadingString = "没找到合适的餐厅？";
                builder.append(leadingString);
                // Marks where the link text starts. The leading prompt is 9 characters, so the
                // link colour spans positions 9 to 13 over the 4 characters appended next.
                int leadingStringEnd = builder.length();
                String textEmpty = "添加餐厅";
                builder.append(textEmpty);
                builder.setSpan(
                        new ForegroundColorSpan(context.getColor(R.color.links)),
                        leadingStringEnd,
                        leadingStringEnd + textEmpty.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                // --- 设置右侧图标 ---
                Drawable addDrawable = context.getDrawable(R.drawable.add_restaurant_right);
                if (addDrawable != null) {
                    int iconSize = SizeUtils.toPx(24); // 图标大小
                    // The bounds are (0, toPx(4), toPx(24), toPx(24)), so the icon keeps its full
                    // width but is drawn toPx(4) shorter than it is wide. ALIGN_BASELINE keeps its
                    // bottom edge on the text baseline.
                    addDrawable.setBounds(0, SizeUtils.toPx(4), iconSize, iconSize);

                    // 用 ImageSpan 把图标嵌入
                    ImageSpan imageSpan = new ImageSpan(addDrawable, ImageSpan.ALIGN_BASELINE);
                    // The appended space is the character the ImageSpan replaces, so the span
                    // covers only that last position, from length-1 to length.
                    builder.append(" "); // 空格分隔文字和图标
                    builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // 设置给 TextView
                textView.setText(builder);

                TextStyleUtil.applyTextStyle(textView, 26, 300);
                textView.setTextColor(context.getColor(R.color.secondary_text));
                // 文字居中
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                textContainer.addView(textView);

                // 文字容器居中
                fullWidthLayout.addView(textContainer);

                footerView = fullWidthLayout;
            }
            // footerView is non-null here, because the early return has already ruled out a
            // missing Context.
            resultAdapter.setFooterView(footerView);
        }
    }

    public final void updateEmptyVisibility() {
        // Visible only when the list is empty and no search is running. For example, empty results
        // while searching is true keep it hidden so only the spinner shows.
        emptyView.setVisibility(results.isEmpty() && !searching ? View.VISIBLE : View.GONE);
    }
}
