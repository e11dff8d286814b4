/*
 * A rounded, elevated panel for picking a trip origin that switches between two states stacked in
 * one FrameLayout. The history state shows wrapped rows of chips, with a fixed "my location" chip
 * first and then saved past queries; the results state is a scroll area filled from a map search.
 * startSearch hides the history and starts an asynchronous search whose SearchCallback holds this
 * view only weakly, while showHistoryPanel cancels any pending search and rebuilds the chips.
 * History is loaded once at construction from SharedPreferences, where it is kept as one
 * separator-joined string. The owner receives chip and result choices through three listener
 * interfaces.
 */
package com.fenrevik.aiyum.page.poi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sankuai.meituan.retrofit2.Call;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.ClickActionListener;
import com.fenrevik.aiyum.app.CommandClickListener;
import com.fenrevik.aiyum.data.map.MapPoiDTO;
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.operation.MapV3Client;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 出发地搜索面板。
 */
public final class OriginSearchView extends FrameLayout {

  /**
   * Used both as the SharedPreferences file name and as the key inside it.
   */
  private static final String HISTORY_KEY = "yum_map_origin_search_history";
  /**
   * Joins stored history items, so a query that contains this character would be split into
   * several items on the next load.
   */
  private static final String SEPARATOR = "\001";

  public final LinearLayout contentLayout;
  public final LinearLayout historyContainer;
  public final ScrollView resultScrollView;
  public final LinearLayout resultContainer;
  public final TextView emptyView;
  public final Activity activity;

  /**
   * Replaced wholesale by loadSearchHistory and cleared in place by the trash icon; its order is
   * the chip order after the location chip.
   */
  public ArrayList<String> searchHistory = new ArrayList<>();
  /**
   * Set by each startSearch and cancelled and cleared by showHistoryPanel.
   */
  public Call<MapV3DTOs.SearchResultDTO> searchCall;

  /**
   * Sent with each search only when greater than 0; the default 0.0, or any negative value, is
   * sent as null.
   */
  public double latitude;
  public double longitude;

  public PoiSelectedListener poiSelectedListener;
  public HistoryKeywordListener historyKeywordListener;
  public MyLocationSelectedListener myLocationSelectedListener;

  public OriginSearchView(Context context) {
    super(context);
    // The cast requires an Activity context, or it throws ClassCastException; getScreenWidth needs
    // it for the window manager.
    this.activity = (Activity) context;

    GradientDrawable bg = new GradientDrawable();
    bg.setColor(0xFFFFFFFF);
    bg.setCornerRadius(SizeUtils.toPx(40));
    setBackground(bg);
    setClipChildren(true);
    setElevation(SizeUtils.toPx(16));

    // 历史面板
    contentLayout = new LinearLayout(context);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the history and result areas overlap in the
    // frame, and the code shows only one at a time.
    addView(contentLayout, new LayoutParams(-1, -2));

    LinearLayout titleRow = new LinearLayout(context);
    titleRow.setOrientation(LinearLayout.HORIZONTAL);
    titleRow.setGravity(Gravity.CENTER_VERTICAL);
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
    titleParams.leftMargin = SizeUtils.toPx(30);
    titleParams.rightMargin = SizeUtils.toPx(30);
    titleParams.topMargin = SizeUtils.toPx(44);
    titleRow.setLayoutParams(titleParams);
    contentLayout.addView(titleRow);

    TextView titleText = new TextView(context);
    titleText.setText("历史记录");
    TextStyleUtil.applyTextStyle(titleText, 30, 600);
    titleText.setTextColor(0xFF010626);
    titleRow.addView(titleText, new LinearLayout.LayoutParams(0, -2, 1));

    ImageView trashIcon = new ImageView(context);
    trashIcon.setImageResource(R.drawable.map_search_trash);
    trashIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
    trashIcon.setLayoutParams(new LinearLayout.LayoutParams(
        SizeUtils.toPx(48), SizeUtils.toPx(48)));
    // Clears the list, writes the empty result to storage, and rebuilds, leaving only the location
    // chip.
    trashIcon.setOnClickListener(v -> {
      searchHistory.clear();
      saveSearchHistory();
      refreshHistoryChips();
    });
    titleRow.addView(trashIcon);

    historyContainer = new LinearLayout(context);
    historyContainer.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(-1, -2);
    chipParams.leftMargin = SizeUtils.toPx(30);
    chipParams.rightMargin = SizeUtils.toPx(30);
    chipParams.topMargin = SizeUtils.toPx(30);
    chipParams.bottomMargin = SizeUtils.toPx(44);
    historyContainer.setLayoutParams(chipParams);
    contentLayout.addView(historyContainer);

    // 搜索结果
    resultScrollView = new ScrollView(
        context);
    addView(resultScrollView, new LayoutParams(-1, -2));

    resultContainer = new LinearLayout(context);
    resultContainer.setOrientation(LinearLayout.VERTICAL);
    resultScrollView.addView(resultContainer, new LayoutParams(-1, -2));

    // 空结果
    emptyView = new TextView(context);
    emptyView.setText("没有找到相关地点");
    TextStyleUtil.applyTextStyle(emptyView, 26, 300);
    emptyView.setTextColor(0x80010626);
    emptyView.setGravity(Gravity.CENTER);
    emptyView.setLayoutParams(
        new LayoutParams(-2, -2, Gravity.CENTER));
    // Hidden by default; SearchCallback.onFailure makes it visible.
    emptyView.setVisibility(GONE);
    addView(emptyView);

    // History is loaded before the panel is ever shown; the panel stays hidden until
    // showHistoryPanel.
    loadSearchHistory();
    setVisibility(GONE);
  }

  public interface PoiSelectedListener {
    void onPoiSelected(MapPoiDTO poi);
  }

  public interface HistoryKeywordListener {
    void onHistoryKeyword(String keyword);
  }

  public interface MyLocationSelectedListener {
    void onMyLocationSelected(View chip);
  }

  public void setOnPoiSelectedListener(
      PoiSelectedListener l) {
    this.poiSelectedListener = l;
  }

  public void setOnHistoryKeywordListener(
      HistoryKeywordListener l) {
    this.historyKeywordListener = l;
  }

  public void setOnMyLocationSelectedListener(
      MyLocationSelectedListener l) {
    this.myLocationSelectedListener = l;
  }

  /**
   * Uses the full display width rather than this view's width, so it does not depend on the panel
   * having been laid out.
   */
  private int getScreenWidth() {
    Point point = new Point();
    activity.getWindowManager().getDefaultDisplay().getSize(point);
    return point.x;
  }

  public final TextView createChipView(
      String text, boolean isLocation) {
    TextView chip = new TextView(getContext());
    if (isLocation) {
      int iconSize = SizeUtils.toPx(28);
      Drawable d = getContext()
          .getResources()
          .getDrawable(
              R.drawable.home_map_location_mark);
      d.setBounds(0, 0, iconSize, iconSize);
      // The two leading spaces give the image span a character to replace at index 0, plus one
      // space before the text.
      SpannableString spannable = new SpannableString(
          "  " + text);
      spannable.setSpan(
          new CenteredImageSpan(d), 0, 1,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      chip.setText(spannable);
    } else {
      chip.setText(text);
    }
    TextStyleUtil.applyTextStyle(chip, 26, 400);
    chip.setTextColor(0xFF010626);
    chip.setGravity(Gravity.CENTER);
    chip.setMaxLines(1);
    chip.setPadding(SizeUtils.toPx(20), 0,
        SizeUtils.toPx(20), 0);
    GradientDrawable chipBg = new GradientDrawable();
    chipBg.setCornerRadius(SizeUtils.toPx(32));
    chipBg.setColor(0x00000000);
    chipBg.setStroke(SizeUtils.toPx(1), 0x80D7DAE4);
    chip.setBackground(chipBg);
    chip.setClickable(true);
    return chip;
  }

  /**
   * Rebuilds every chip and packs them greedily into horizontal rows: a chip joins the current row
   * unless its width plus the gap would go past totalWidth, in which case a new row starts.
   * Example with totalWidth 1000 and gap 24: chips of 300, 400 and 350 give row widths of 324,
   * then 748, and then 1122 would exceed 1000, so the third chip starts a new row at 374.
   */
  public final void refreshHistoryChips() {
    historyContainer.removeAllViews();
    int screenWidth = getScreenWidth();
    // Equals historyContainer's left and right margins of 30 each.
    int panelPadding = SizeUtils.toPx(60);
    int totalWidth = screenWidth - panelPadding;
    int chipGap = SizeUtils.toPx(24);
    int currentRowWidth = 0;
    LinearLayout currentRow = null;

    ArrayList<TextView> chips = new ArrayList<>();
    TextView myLocationChip = createChipView(
        "我的位置", true);
    myLocationChip.setOnClickListener(
        new CommandClickListener(this, 11));
    chips.add(myLocationChip);

    for (String item : searchHistory) {
      TextView chip = createChipView(item, false);
      chip.setOnClickListener(new ClickActionListener(this, item, 2));
      chips.add(chip);
    }

    for (int i = 0; i < chips.size(); i++) {
      TextView chip = chips.get(i);
      // A spec of 0 is UNSPECIFIED in both dimensions, so this gives the chip's natural
      // single-line width.
      chip.measure(0, 0);
      // Clamping to the row width keeps an overlong chip from breaking the arithmetic; such a chip
      // still gets a row of its own.
      int chipW = Math.min(chip.getMeasuredWidth(), totalWidth);
      if (currentRow == null
          || currentRowWidth + chipW + chipGap > totalWidth) {
        currentRow = new LinearLayout(getContext());
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        // Only the first row has no top margin.
        rowParams.topMargin = historyContainer.getChildCount() == 0 ? 0 : SizeUtils.toPx(24);
        historyContainer.addView(currentRow, rowParams);
        currentRowWidth = 0;
      }
      LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(-2, SizeUtils.toPx(64));
      chipParams.rightMargin = chipGap;
      chip.setLayoutParams(chipParams);
      // Caps the laid-out width below the row width; the wrapping check above still uses the
      // clamped measured width.
      chip.setMaxWidth(totalWidth - SizeUtils.toPx(40));
      currentRow.addView(chip);
      // The gap is counted after every chip, including the last one on a row, which matches its
      // rightMargin.
      currentRowWidth += chipW + chipGap;
    }
  }

  /**
   * Mode 0 is MODE_PRIVATE. Empty segments are dropped, so doubled separators never produce blank
   * chips.
   */
  private void loadSearchHistory() {
    SharedPreferences sp = getContext()
        .getSharedPreferences(
            HISTORY_KEY, 0);
    String saved = sp.getString(
        HISTORY_KEY, "");
    searchHistory = new ArrayList<>();
    if (saved != null && !saved.isEmpty()) {
      String[] arr = saved.split(SEPARATOR);
      for (String s : arr) {
        if (!s.isEmpty()) {
          searchHistory.add(s);
        }
      }
    }
  }

  /**
   * Writes the list in order as one separator-joined string; apply() commits it to disk
   * asynchronously.
   */
  public final void saveSearchHistory() {
    SharedPreferences sp = getContext()
        .getSharedPreferences(
            HISTORY_KEY, 0);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < searchHistory.size(); i++) {
      if (i > 0) {
        sb.append(SEPARATOR);
      }
      sb.append(searchHistory.get(i));
    }
    sp.edit()
        .putString(HISTORY_KEY, sb.toString())
        .apply();
  }

  /**
   * Switches to the results state at once, before any response arrives. The call is stored so that
   * showHistoryPanel can cancel it.
   */
  public final void startSearch(String query) {
    resultScrollView.setVisibility(VISIBLE);
    contentLayout.setVisibility(GONE);

    // The callback gets only a weak reference, so the pending request does not keep the panel
    // reachable.
    WeakReference<OriginSearchView> ref = new WeakReference<>(this);
    (searchCall = MapV3Client.instance.search(
            query,
            null,
            "main",
            latitude > 0 ? String.valueOf(latitude) : null,
            longitude > 0 ? String.valueOf(longitude) : null))
        .enqueue(new SearchCallback(ref));
  }

  /**
   * Returns to the history state: drops any pending search, hides the results and the empty
   * message, and rebuilds the chips from the current history before showing the panel.
   */
  public final void showHistoryPanel() {
    if (searchCall != null) {
      searchCall.cancel();
      searchCall = null;
    }
    resultScrollView.setVisibility(GONE);
    emptyView.setVisibility(GONE);
    refreshHistoryChips();
    contentLayout.setVisibility(VISIBLE);
    setVisibility(VISIBLE);
  }

  /**
   * Centres an icon vertically on the text line, and makes the line taller when the icon is taller
   * than the text.
   */
  public static final class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
      super(drawable);
    }

    @Override
    public final int getSize(
        Paint paint, CharSequence text,
        int start, int end,
        Paint.FontMetricsInt fm) {
      Drawable drawable = getDrawable();
      Rect rect = drawable.getBounds();
      // fm is null when only the width is requested. Otherwise the line's ascent and descent are
      // widened by half the excess on each side; for example, an ascent of -30 and a descent of 8
      // (height 38) with a 48-high icon give a pad of 5, so the ascent becomes -35 and the descent
      // 13.
      if (fm != null) {
        Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
        int textHeight = textFm.descent
            - textFm.ascent;
        int dh = rect.height();
        if (dh > textHeight) {
          int pad = (dh - textHeight) / 2;
          fm.top = fm.ascent = textFm.ascent
              - pad;
          fm.bottom = fm.descent = textFm.descent
              + pad;
        } else {
          fm.top = fm.ascent = textFm.ascent;
          fm.bottom = fm.descent = textFm.descent;
        }
      }
      // The width is the drawable's right bound, which setBounds(0, 0, size, size) makes equal to
      // the icon size.
      return rect.right;
    }

    @Override
    public final void draw(
        Canvas canvas, CharSequence text,
        int start, int end, float x, int top,
        int y, int bottom, Paint paint) {
      Drawable drawable = getDrawable();
      canvas.save();
      Paint.FontMetricsInt fm = paint.getFontMetricsInt();
      // The midpoint between ascent and descent, minus half the icon height; for example, baseline
      // 100, ascent -30 and descent 8 give a midpoint of 89, so a 28-high icon is drawn from 75.
      int transY = ((y + fm.descent) + (y + fm.ascent)) / 2
          - drawable.getBounds().bottom / 2;
      canvas.translate(x, transY);
      drawable.draw(canvas);
      canvas.restore();
    }
  }
}
