/*
 * Builds a full-screen overlay with a dim layer and a white, rounded ScrollView sheet anchored to
 * the bottom, holding a title, a subtitle, a horizontal photo strip and a vertical review list.
 * The sheet's layout height is its state: half the display when collapsed, nearly full height when
 * expanded, and any value in between while a finger drags it. onInterceptTouchEvent records each
 * DOWN and takes over moves that should resize the sheet. onTouchEvent passes later events to
 * handleTouch, whose release step dismisses, expands or collapses the sheet. updateDimAlpha ties
 * the dim layer's opacity to the height, and one listener hears of expand, collapse and dismiss
 * changes.
 */
package com.fenrevik.aiyum.page.poi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.page.poi.dto.PoiGuideInfoDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * POI 指路底部面板
 *
 * 半屏态（默认）：sheet 高度为屏幕一半，贴底显示。
 * 上拖展开：sheet 高度增大至状态栏下方。
 * 下拉：从半屏态下拉则直接关闭整个面板。
 */
public final class PoiGuideSheet extends FrameLayout {

    /**
     * The constructor casts the given Context to this, so the panel must be built with an Activity
     * or a ClassCastException is thrown. It is used to read display sizes through its
     * WindowManager.
     */
    public final Activity activity;
    /**
     * onInterceptTouchEvent takes over a move only after the finger has travelled more than this
     * many pixels from the DOWN point.
     */
    public final int touchSlop;

    // UI
    public final View dimView;
    /**
     * The sheet's height is the panel state. Collapsed, it is half the screen plus the bottom
     * inset; expanded, it is the expanded height plus the inset; while dragging, it can be any
     * value between the two.
     */
    public final ScrollView sheet;
    public final TextView titleView;
    public final TextView subtitleView;
    public final RecyclerView photoList;
    public final PhotoAdapter photoAdapter;
    public final RecyclerView reviewList;
    public final TextView emptyView;
    /**
     * Filled once in the constructor from Display.getSize. Its height defines the half-screen size
     * and stands in for the view height before the first layout.
     */
    public final Point screenSize = new Point();
    /** sheet 当前是否展开（扩大高度） */
    public boolean expanded;
    /** sheet 当前是否显示 */
    public boolean shown;
    /**
     * Set once a move goes in an allowed direction. While it is true, onTouchEvent consumes every
     * event.
     */
    public boolean dragging;
    /**
     * Reset on each DOWN and kept through the matching UP. It lets onTouchEvent tell a tap from a
     * drag, so an expanded sheet collapses on a tap but not after a drag.
     */
    public boolean hasDragged;
    /**
     * Raw screen Y of the DOWN event, used to judge the gesture's direction and total distance.
     */
    public float touchDownY;
    public float lastTouchY;
    public long lastTouchTime;
    /**
     * Speed in pixels per second between the last two moves; negative values mean upward.
     */
    public float velocityY;
    public OnVisibilityChangedListener visibilityListener;

    // 评论
    public final ReviewAdapter reviewAdapter;

    /**
     * Creates the whole view tree in code. The panel starts collapsed, with an empty photo list
     * and an empty review list.
     */
    public PoiGuideSheet(@NonNull Context context) {
        super(context);
        new Handler(Looper.getMainLooper());
        activity = (Activity) context;
        setClipChildren(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        getYumStatusBarHeight();
        getExpandedHeight();
        // Collapsed sheet height before the bottom inset is added, e.g. a 2280px screen gives
        // 1140.
        int halfH = screenSize.y / 2;

        // 遮罩
        dimView = new View(context);
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0f);
        dimView.setVisibility(GONE);
        dimView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The dim layer is added before the sheet, so it draws behind it. It stays GONE at alpha 0
        // until updateDimAlpha sees the sheet grow.
        addView(dimView);

        // 滚动容器
        sheet = new ScrollView(context);
        GradientDrawable sb = new GradientDrawable();
        sb.setColor(Color.WHITE);
        sb.setCornerRadius(SizeUtils.toPx(40));
        sheet.setBackground(sb);
        sheet.setElevation(SizeUtils.toPx(20));
        // 初始：高度为屏幕一半，贴底
        LayoutParams sp = new LayoutParams(
                LayoutParams.MATCH_PARENT, halfH);
        // Gravity.BOTTOM pins the bottom edge, so changing the height moves only the top edge.
        // This is how dragging resizes the sheet upward.
        sp.gravity = Gravity.BOTTOM;
        sheet.setLayoutParams(sp);
        addView(sheet);

        // 内容
        LinearLayout col = new LinearLayout(context);
        col.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes a single direct child, so all content goes into this one vertical
        // column.
        sheet.addView(col, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 拖拽把手
        View handle = new View(context);
        GradientDrawable sh = new GradientDrawable();
        sh.setCornerRadius(SizeUtils.toPx(4));
        sh.setColor(0xFFD8D8D8);
        handle.setBackground(sh);
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(SizeUtils.toPx(72), SizeUtils.toPx(8));
        hp.topMargin = SizeUtils.toPx(12);
        hp.gravity = Gravity.CENTER_HORIZONTAL;
        handle.setLayoutParams(hp);
        col.addView(handle);

        // 标题
        titleView = new TextView(context);
        TextStyleUtil.applyTextStyle(titleView, 40, 600);
        titleView.setTextColor(0xFF010626);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.leftMargin = SizeUtils.toPx(36);
        tp.topMargin = SizeUtils.toPx(54);
        titleView.setLayoutParams(tp);
        col.addView(titleView);

        // 描述
        subtitleView = new TextView(context);
        TextStyleUtil.applyTextStyle(subtitleView, 26, 400);
        subtitleView.setTextColor(0x80010626);
        LinearLayout.LayoutParams sup = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sup.leftMargin = SizeUtils.toPx(36);
        sup.rightMargin = SizeUtils.toPx(36);
        sup.topMargin = SizeUtils.toPx(12);
        subtitleView.setLayoutParams(sup);
        col.addView(subtitleView);

        // 照片标题
        TextView photoTitle = new TextView(context);
        photoTitle.setText("餐厅门面");
        TextStyleUtil.applyTextStyle(photoTitle, 34, 600);
        photoTitle.setTextColor(0xFF010626);
        LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pt.leftMargin = SizeUtils.toPx(36);
        pt.topMargin = SizeUtils.toPx(56);
        photoTitle.setLayoutParams(pt);
        col.addView(photoTitle);

        // 照片横滑
        photoList = new RecyclerView(context, null);
        photoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // With nested scrolling off, vertical gestures go to the enclosing ScrollView and to the
        // panel's drag logic instead of the photo strip.
        photoList.setNestedScrollingEnabled(false);
        photoList.setOverScrollMode(OVER_SCROLL_NEVER);
        LayoutParams pl = new LayoutParams(
                LayoutParams.MATCH_PARENT, SizeUtils.toPx(246));
        pl.topMargin = SizeUtils.toPx(32);
        photoList.setLayoutParams(pl);
        // The side padding, together with clipToPadding false, keeps the first and last photos
        // inset while letting scrolled photos pass under the padding.
        photoList.setPadding(SizeUtils.toPx(36), 0, SizeUtils.toPx(36), 0);
        photoList.setClipToPadding(false);
        photoList.addItemDecoration(new HorizontalSpacingDecoration());
        // The same list instance is handed to the adapter and to the object passed as its photo
        // listener, so both see whatever is later put in it.
        List<String> photoUrls = new ArrayList<>();
        photoAdapter = new PhotoAdapter(photoUrls,
                new SuggestionPanel(this, photoUrls));
        photoList.setAdapter(photoAdapter);
        col.addView(photoList);

        // 评论标题
        TextView reviewTitle = new TextView(context);
        reviewTitle.setText("网友指路");
        TextStyleUtil.applyTextStyle(reviewTitle, 34, 600);
        reviewTitle.setTextColor(0xFF010626);
        LinearLayout.LayoutParams rt = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rt.leftMargin = SizeUtils.toPx(36);
        rt.topMargin = SizeUtils.toPx(56);
        reviewTitle.setLayoutParams(rt);
        col.addView(reviewTitle);

        // 评论列表（无嵌套滚动，高度由内容决定，用分割线区分）
        reviewList = new RecyclerView(context, null);
        reviewList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling off, plus WRAP_CONTENT height, lays out every review row inside the
        // ScrollView, so the outer sheet scrolls the whole page as one.
        reviewList.setNestedScrollingEnabled(false);
        reviewList.setOverScrollMode(OVER_SCROLL_NEVER);
        LayoutParams rl = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rl.topMargin = SizeUtils.toPx(8);
        reviewList.setLayoutParams(rl);
        reviewAdapter = new ReviewAdapter();
        reviewList.setAdapter(reviewAdapter);
        reviewList.addItemDecoration(new DividerDecoration());
        col.addView(reviewList);

        // 底部"没有更多"提示
        emptyView = new TextView(context);
        emptyView.setText("没有更多内容了～");
        TextStyleUtil.applyTextStyle(emptyView, 24, 400);
        emptyView.setTextColor(0x4D010626);
        emptyView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams ep = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ep.topMargin = SizeUtils.toPx(40);
        ep.bottomMargin = SizeUtils.toPx(60);
        emptyView.setLayoutParams(ep);
        col.addView(emptyView);
        // Starts hidden; nothing in this constructor makes it visible.
        emptyView.setVisibility(GONE);

        // 默认隐藏
        setVisibility(GONE);
    }

    // ======== 显示/隐藏/展开/收起 ========

    private int getYumStatusBarHeight(){
        int statusBarHeight = SystemBarUtils.getStatusBarHeight(activity);
        return statusBarHeight;
    }

    /**
     * 统一设置展开/收起状态，控制 layout
     */
    public final void setExpanded(boolean value) {
        // Compared before assigning, so the listener below fires only on a real transition.
        boolean changed = expanded != value;
        expanded = value;

        LayoutParams sp = (LayoutParams) sheet.getLayoutParams();
        if (value) {
            // 展开：顶边在状态栏下方
            getYumStatusBarHeight();
            int inset = getBottomInset();
            int maxH = getExpandedHeight();
            // The negative bottom margin pushes the sheet below the container's bottom edge by the
            // inset. The height grows by the same amount, so the visible top edge stays in place.
            sp.bottomMargin = -inset;
            // Example: an expanded height of 2000 and an inset of 120 give height 2120 with
            // bottomMargin -120, so the top edge sits 2000px above the container bottom.
            sp.height = maxH + inset;
            getHeight();
        } else {
            sp.bottomMargin = -getBottomInset();
            sp.height = (screenSize.y / 2) + getBottomInset();
            // Resetting the scroll makes the collapsed sheet always show the top of its content.
            sheet.scrollTo(0, 0);
        }
        sheet.setLayoutParams(sp);
        updateDimAlpha();
        // Reported only while shown. dismiss clears shown first, so this call never reports during
        // a dismiss.
        if (changed && shown && visibilityListener != null) {
            visibilityListener.onVisibilityChanged();
        }
    }

    /**
     * 估算底部导航栏高度（全面屏手势区域）。
     * 用 getRealSize（含所有系统装饰）减去本视图高度即可。
     */
    public final int getBottomInset() {
        // getRealSize counts the system bars, so the difference from the container height
        // estimates the area below the container.
        Point realSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(realSize);
        // Before layout getHeight() is 0, so screenSize.y is used instead. Example: a real height
        // of 2400 and a container of 2280 give 120; negative differences are clamped to 0.
        int containerH = getHeight() > 0 ? getHeight() : screenSize.y;
        return Math.max(0, realSize.y - containerH);
    }

    public final int getExpandedHeight() {
        // The container height minus the status bar minus SizeUtils.toPx(10) leaves a small gap
        // under the status bar.
        int pH = getHeight() > 0 ? getHeight() : screenSize.y;
        int statusBarHeight = getYumStatusBarHeight();
        return pH - statusBarHeight - SizeUtils.toPx(10);
    }

    /**
     * 关闭整个面板
     */
    public final void dismiss() {
        // A second call returns here, so dismissing twice has no further effect.
        if (!shown) return;
        shown = false;
        // Clearing expanded first makes changed false inside setExpanded, so the listener is
        // called only once, at the end of this method.
        expanded = false;
        setExpanded(false);
        setVisibility(GONE);
        if (visibilityListener != null) visibilityListener.onVisibilityChanged();
    }

    // ======== 触摸 ========

    /**
     * 统一处理上拖展开、下拉关闭的触摸
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void handleTouch(MotionEvent ev) {
        // Raw coordinates are used because the sheet itself moves during a drag, which would shift
        // view-relative coordinates.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN resets all gesture state. It arrives here from onInterceptTouchEvent, and
                // from onTouchEvent when no child takes it.
                touchDownY = lastTouchY = ev.getRawY();
                lastTouchTime = System.currentTimeMillis();
                velocityY = 0;
                dragging = false;
                hasDragged = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getRawY() - lastTouchY;
                long now = System.currentTimeMillis();
                long dt = now - lastTouchTime;
                // Velocity is dy divided by dt in seconds: a 20px move over 16ms gives 1250 px/s.
                // When dt is 0, the previous velocity is kept and no division happens.
                if (dt > 0) velocityY = dy / (dt / 1000f);
                lastTouchY = ev.getRawY();
                lastTouchTime = now;

                if (!dragging) {
                    // A downward drag may resize only when the content is scrolled to the top, and
                    // an upward drag only when the sheet is collapsed. So a scrolled expanded
                    // sheet scrolls normally, and dragging up on an expanded sheet never resizes
                    // it.
                    boolean scrollAtTop = !sheet.canScrollVertically(-1);
                    boolean isDragDown = ev.getRawY() > touchDownY;
                    if (isDragDown ? scrollAtTop : !expanded) {
                        dragging = true;
                        // Once resizing starts, the content snaps to the top so scrolling and
                        // resizing don't combine.
                        sheet.scrollTo(0, 0);
                    }
                }

                if (dragging) {
                    hasDragged = true;
                    LayoutParams lp = (LayoutParams) sheet.getLayoutParams();
                    // 高度限制在半屏高度与展开高度之间
                    int inset = getBottomInset();
                    int maxH = getExpandedHeight() + inset;
                    int minH = (screenSize.y / 2) + inset;
                    lp.bottomMargin = -inset;
                    // 上拖展开（y 减小则高度增大），下拉收缩（y 增大则高度减小）
                    lp.height = Math.max(minH, Math.min(maxH, (int) (lp.height - dy)));
                    sheet.setLayoutParams(lp);
                    updateDimAlpha();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float rawY = ev.getRawY();
                    // From the collapsed state, a release more than 10px below the DOWN point, or
                    // a downward speed above 500 px/s, dismisses the panel.
                    if (!expanded && ((rawY - touchDownY > 10) || velocityY > 500)) {
                        dismiss();
                    } else if (Math.abs(velocityY) > 2500) {
                        setExpanded(velocityY < 0);
                    } else {
                        // Otherwise the sheet expands only if the finger ends more than 30px above
                        // the DOWN point. Example: an expanded sheet dragged slowly 200px down
                        // collapses, and a collapsed sheet dragged 20px up snaps back to half
                        // height.
                        setExpanded(Math.abs(ev.getRawY() - touchDownY) > 30
                                && ev.getRawY() < touchDownY);
                    }
                }
                // Cleared on every UP and CANCEL. hasDragged is left set, so onTouchEvent can
                // still read it for this same UP.
                dragging = false;
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The DOWN is recorded but not intercepted, so children such as the ScrollView and the
            // photos still receive it.
            handleTouch(ev);
            return false;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            boolean isDragDown = ev.getRawY() > touchDownY;
            boolean scrollAtTop = !sheet.canScrollVertically(-1);
            // Uses the same direction rule as handleTouch, plus the touch slop. Returning true
            // cancels the child and sends later events to onTouchEvent. lastTouchY still holds the
            // DOWN position, so the first handled move applies the whole distance and the sheet
            // catches up with the finger.
            if ((isDragDown ? scrollAtTop : !expanded)
                    && Math.abs(ev.getRawY() - touchDownY) > touchSlop) {
                dragging = true;
                hasDragged = true;
                sheet.scrollTo(0, 0);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes through handleTouch first, so the drag state is current before the
        // return value is chosen.
        handleTouch(event);
        int action = event.getActionMasked();

        // 拖拽中独占事件
        if (dragging) {
            return true;
        }

        // A DOWN reaches here only when no child took it. Returning false for a collapsed sheet
        // touched outside its area lets the touch reach views behind the panel.
        if (action == MotionEvent.ACTION_DOWN) {
            // 展开时消费所有 DOWN；半屏时只消费落在 sheet 内的 DOWN
            return !expanded && !isTouchInsideSheet(event) ? false : true;
        }

        // 展开：松手且未发生拖拽时收起；发生了拖拽则不在此处理
        if (expanded) {
            // A tap that no child consumed, such as one on the dim area, collapses an expanded
            // sheet.
            if (action == MotionEvent.ACTION_UP && !hasDragged) {
                setExpanded(false);
            }
            return true;
        }
        // In the collapsed state, only gestures that fall inside the sheet are kept.
        return isTouchInsideSheet(event);
    }

    // ======== 辅助 ========

    /**
     * 判断触摸点是否在可见 sheet 区域内
     */
    public final boolean isTouchInsideSheet(MotionEvent ev) {
        // Bounds are inclusive and use the sheet's last laid-out size and position.
        int[] loc = new int[2];
        sheet.getLocationOnScreen(loc);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= loc[0] && x <= loc[0] + sheet.getWidth()
                && y >= loc[1] && y <= loc[1] + sheet.getHeight();
    }

    /** 根据 sheet 高度动态更新遮罩透明度 */
    public final void updateDimAlpha() {
        int inset = getBottomInset();
        int minH = (screenSize.y / 2) + inset;
        int maxH = getExpandedHeight() + inset;
        int curH = sheet.getLayoutParams().height;
        // Progress is 0 at half height and 1 when fully expanded. Math.max(1, …) avoids dividing
        // by zero if the two heights match. Example: min 1200, max 2200 and current 1700 give 0.5,
        // so alpha is 0.1; full expansion caps alpha at 0.2.
        float progress = (float) (curH - minH) / Math.max(1, maxH - minH);
        // At near-zero progress the layer is made GONE rather than left as a transparent visible
        // view.
        if (progress <= 0.01f) {
            dimView.setVisibility(GONE);
            dimView.setAlpha(0f);
        } else {
            dimView.setVisibility(VISIBLE);
            dimView.setAlpha(Math.min(1f, progress) * 0.2f);
        }
    }

    /** 获取 sheet 顶边 Y，-1 表示未显示或展开 */
    public int getHalfTopEdgeY() {
        if (!shown || expanded) return -1;
        // Once the sheet has been laid out, its real position on screen is used.
        if (sheet.getWidth() > 0 && sheet.getHeight() > 0) {
            int[] loc = new int[2];
            sheet.getLocationOnScreen(loc);
            return loc[1];
        }
        // Before layout the value is estimated from the layout params. A height of 0 or less falls
        // back to half the screen, e.g. 1140 on a 2280px screen, which also gives a top edge of
        // 1140.
        int h = sheet.getLayoutParams().height;
        if (h <= 0) {
            h = (screenSize.y / 2);
        }
        // 半屏态时 sheet 底边对齐屏幕底部
        return screenSize.y - h;
    }

    // ======== 外部接口 ========

    public interface OnVisibilityChangedListener {
        /** The sheet was expanded, collapsed or dismissed. */
        void onVisibilityChanged();
    }

    /**
     * Holds one listener and replaces any previous one; passing null turns the notifications off.
     */
    public void setOnVisibilityChangedListener(OnVisibilityChangedListener l) {
        this.visibilityListener = l;
    }

    // ======== 照片 Adapter（RecyclerView） ========

    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

        public interface OnPhotoClickListener {}

        /**
         * The adapter reads this list directly on every count and bind, so owners change it in
         * place and then notify the adapter.
         */
        public final List<String> photoUrls;
        public final OnPhotoClickListener listener;

        public PhotoAdapter(List<String> photoUrls, OnPhotoClickListener listener) {
            this.photoUrls = photoUrls;
            this.listener = listener;
        }

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell is a fixed square with a rounded grey background; clipToOutline clips the
            // loaded image to that rounded shape.
            ImageView iv = new ImageView(parent.getContext());
            iv.setLayoutParams(new LinearLayout.LayoutParams(
                    SizeUtils.toPx(246), SizeUtils.toPx(246)));
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(SizeUtils.toPx(16));
            bg.setColor(0xFFF5F5F5);
            iv.setBackground(bg);
            iv.setClipToOutline(true);
            return new PhotoHolder(iv);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
            String url = photoUrls.get(position);
            Picasso.with(holder.imageView.getContext())
                    .load(url)
                    .w(SizeUtils.toPx(246), SizeUtils.toPx(246))
                    .e()
                    .into(holder.imageView);
            holder.imageView.setOnClickListener(new com.meituan.passport.ActionClickListener3(this, holder, 2));
        }

        @Override
        public int getItemCount() { return photoUrls.size(); }
    }

    public static final class PhotoHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public PhotoHolder(@NonNull View itemView) {
            super(itemView);
            // Assumes the item view is the ImageView created in onCreateViewHolder.
            this.imageView = (ImageView) itemView;
        }
    }

    // ======== 分割线 ItemDecoration ========

    /**
     * 让列表项之间用 1px 浅色线分隔
     */
    public final class DividerDecoration extends RecyclerView.ItemDecoration {

        /**
         * This class is not static so it can read reviewAdapter's count. The first item and any
         * out-of-range or NO_POSITION child get no gap, so with 4 reviews only positions 1 to 3
         * get 1px on top.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position <= 0 || position >= reviewAdapter.getItemCount()) return;
            outRect.top = 1; // 1px 分隔线
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent) {
            // Draws along each child's top edge, using the same position filter as getItemOffsets,
            // inset from the list padding by SizeUtils.toPx(36) on each side.
            Paint paint = new Paint();
            paint.setColor(0xFFF0F0F2);
            int left = parent.getPaddingLeft() + SizeUtils.toPx(36);
            int right = parent.getWidth() - parent.getPaddingRight() - SizeUtils.toPx(36);

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position <= 0 || position >= reviewAdapter.getItemCount()) continue;
                int top = child.getTop();
                c.drawRect(left, top, right, top + 1, paint);
            }
        }
    }

    // ======== 评论 Adapter（RecyclerView） ========

    public static final class ReviewAdapter extends RecyclerView.Adapter<ReviewHolder> {

        /**
         * The list is read on every count and bind, so replacing or changing it only shows up
         * after the adapter is notified.
         */
        public List<PoiGuideInfoDTO.GuideReviewDTO> reviews = new ArrayList<>();

        /**
         * The constructor is private, so only code inside PoiGuideSheet can create this adapter.
         */
        private ReviewAdapter() {}

        @NonNull
        @Override
        public ReviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ReviewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull ReviewHolder holder, int position) {
            PoiGuideInfoDTO.GuideReviewDTO r = reviews.get(position);
            Context ctx = holder.itemView.getContext();

            // The text is always wrapped in curly quotes, so null content shows just the two quote
            // marks.
            holder.contentView.setText(new StringBuilder("\u201C")
                    .append(r.content != null ? r.content : "").append("\u201D").toString());
            // A missing nickname shows a default label, and a missing date shows nothing.
            holder.nicknameView.setText(r.nickname != null ? r.nickname : "网友");
            holder.dateView.setText(r.date != null ? r.date : "");

            // 头像
            if (r.avatarUrl != null && !r.avatarUrl.isEmpty()) {
                RequestCreator creator = Picasso.with(ctx).load(r.avatarUrl);
                creator.w(SizeUtils.toPx(32), SizeUtils.toPx(32));
                creator.e();
                creator.g = holder.avatarView.getDrawable();
                creator.into(holder.avatarView);
            } else {
                // Rows are recycled, so when there is no avatar URL, any pending load into this
                // ImageView is cancelled and the image cleared; otherwise a previous row's avatar
                // could remain.
                Picasso.with(ctx).cancelRequest(holder.avatarView);
                holder.avatarView.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() { return reviews.size(); }
    }

    // ======== 评论 ViewHolder ========

    public static final class ReviewHolder extends RecyclerView.ViewHolder {

            public final TextView contentView;
            public final ImageView avatarView;
            public final TextView nicknameView;
            public final TextView dateView;

            public ReviewHolder(@NonNull ViewGroup parent) {
                // buildContent runs before super returns, so it has to be static. The child
                // indexes below depend on the order in which it adds views; reordering them causes
                // ClassCastException here.
                super(buildContent(parent));
                LinearLayout root = (LinearLayout) itemView;
                contentView = (TextView) root.getChildAt(0);
                LinearLayout footerRow = (LinearLayout) root.getChildAt(1);
                avatarView = (ImageView) footerRow.getChildAt(0);
                nicknameView = (TextView) footerRow.getChildAt(1);
                dateView = (TextView) footerRow.getChildAt(2);
            }

            private static LinearLayout buildContent(@NonNull ViewGroup parent) {
                Context ctx = parent.getContext();
                LinearLayout root = new LinearLayout(ctx);
                root.setOrientation(LinearLayout.VERTICAL);
                root.setPadding(SizeUtils.toPx(36), SizeUtils.toPx(28), SizeUtils.toPx(36), SizeUtils.toPx(28));

                // 正文，行高 42
                TextView contentView = new TextView(ctx);
                TextStyleUtil.applyTextStyle(contentView, 28, 500);
                contentView.setTextColor(0xE6010626);
                // Called after applyTextStyle, because applyLineSpacing measures the paint's
                // current font size.
                applyLineSpacing(contentView);
                LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                root.addView(contentView, cp);

                // 底部行：头像 + 昵称 + 日期
                LinearLayout footerRow = com.meituan.android.common.locate.LayoutUtils.createLayout(ctx, LinearLayout.HORIZONTAL, Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fp.topMargin = SizeUtils.toPx(16);
                footerRow.setLayoutParams(fp);
                root.addView(footerRow);

                // 头像
                ImageView avatarView = new ImageView(ctx);
                GradientDrawable ad = new GradientDrawable();
                ad.setShape(GradientDrawable.OVAL);
                ad.setColor(0xFFF5F5F5);
                avatarView.setBackground(ad);
                avatarView.setClipToOutline(true);
                footerRow.addView(avatarView, new LinearLayout.LayoutParams(SizeUtils.toPx(32), SizeUtils.toPx(32)));

                // 昵称
                TextView nicknameView = new TextView(ctx);
                TextStyleUtil.applyTextStyle(nicknameView, 26, 400);
                nicknameView.setTextColor(0xB3010626);
                applyLineSpacing(nicknameView);
                LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                np.leftMargin = SizeUtils.toPx(12);
                nicknameView.setLayoutParams(np);
                footerRow.addView(nicknameView);

                // 日期
                TextView dateView = new TextView(ctx);
                TextStyleUtil.applyTextStyle(dateView, 24, 300);
                dateView.setTextColor(0x80010626);
                applyLineSpacing(dateView);
                LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dp.leftMargin = SizeUtils.toPx(12);
                dateView.setLayoutParams(dp);
                footerRow.addView(dateView);

                return root;
            }

            /**
             * Adds extra spacing so that each line is SizeUtils.toPx(42) tall. Example: if that
             * were 63, with ascent -30 and descent 8, the natural height of 38 gives 25 extra; a
             * font taller than the target gets 0.
             */
            public static void applyLineSpacing(@NonNull TextView textView) {
                Paint.FontMetricsInt fm = textView.getPaint().getFontMetricsInt();
                int lineHeight = SizeUtils.toPx(42);
                int natural = fm.descent - fm.ascent;
                int extra = Math.max(0, lineHeight - natural);
                textView.setLineSpacing(extra, 1f);
            }
        }
}
