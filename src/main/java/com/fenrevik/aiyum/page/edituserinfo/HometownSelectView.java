/*
 * Shows a searchable list of hometowns. A keyword typed by the user is checked, debounced and sent
 * as a paged query. The results fill a RecyclerView, or, if the first page is empty, a centered
 * empty-state image and message. search() validates input and either runs reset() at once or
 * schedules it through searchRunnable. reset() clears the list and calls loadHometowns(false),
 * while loadHometowns(true) appends further pages. The list, pageIndex, loading and requestSeq are
 * shared between these calls and the network callbacks, and a sequence number lets only the newest
 * response change them.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.HometownDTO;
import com.fenrevik.aiyum.data.HometownPageDTO;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class HometownSelectView extends FrameLayout {
    private static final String LOG_TAG = "YumSelectHometownView";

    /**
     * Backing list of the adapter; every change to it here is followed by notifyDataSetChanged so
     * the RecyclerView stays in step with it.
     */
    public ArrayList<HometownDTO> hometowns = new ArrayList<>();
    public RecyclerView resultList;
    public LinearLayout emptyView;
    public HometownAdapter adapter;

    /**
     * Number of 10-item pages already loaded for the current keyword. The request offset is
     * pageIndex * 10, so after the first page (pageIndex 1) the next load-more asks for offset 10.
     */
    public int pageIndex = 0;

    /**
     * Set while a request is in flight so overlapping load-more calls return early. Both response
     * callbacks of the latest request clear it.
     */
    public boolean loading = false;
    /**
     * Time in ms of the last accepted load-more call; further load-more calls within 1000 ms of it
     * are dropped. Fresh queries neither check nor update it.
     */
    public long lastRequestTime = 0L;
    /**
     * Incremented for every request sent; each callback compares its captured value to this and
     * drops responses from superseded requests.
     */
    private int requestSeq = 0;
    /**
     * Last keyword that passed validation in search(); reset() only queries when it is non-empty.
     */
    public String keyword = "";
    /**
     * True until the first valid keyword after an empty or invalid one; that keyword searches
     * immediately instead of waiting for the debounce.
     */
    public boolean firstQuery = true;
    /**
     * Debounced search action posted by search(); running it restarts the query from the first
     * page.
     */
    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    /**
     * Builds both children in code. The result list starts hidden, and the empty view is a
     * vertical column of an image and a "no results" message, placed 160dp below the top. Both are
     * added to this FrameLayout, with the empty view last so it is drawn above the list.
     */
    public HometownSelectView(@androidx.annotation.NonNull Context context) {
        super(context);

        resultList = new RecyclerView(getContext(), null);
        resultList.setVisibility(View.GONE);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new HometownAdapter();
        resultList.setAdapter(adapter);
        resultList.addOnScrollListener(new HometownListScrollListener(this));

        Context ctx = getContext();
        final LinearLayout e = new LinearLayout(ctx);
        e.setOrientation(LinearLayout.VERTICAL);
        e.setVisibility(View.GONE);
        e.setGravity(Gravity.CENTER);
        LayoutParams la = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        la.topMargin = SizeUtils.dp(160);
        la.gravity = Gravity.CENTER_HORIZONTAL;

        e.setLayoutParams(la);
        final ImageView emptyImage = new ImageView(ctx);
        emptyImage.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.empty_search_result);
        emptyImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        e.addView(emptyImage);
        emptyImage.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(248), SizeUtils.dp(248)));
        final TextView tv_1 = new TextView(ctx);
        tv_1.setText("没有找到任何结果");
        TextStyleUtil.setTextSizeDp(tv_1, 30);
        tv_1.setTextColor(getContext().getColor(R.color.primary_text));
        tv_1.setGravity(Gravity.CENTER);
        e.addView(tv_1);
        LinearLayout.LayoutParams param_1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        param_1.topMargin = SizeUtils.dp(34);
        tv_1.setLayoutParams(param_1);
        emptyView = e;

        this.addView(resultList);
        this.addView(emptyView);

    }

    /**
     * Requests one page of up to 10 hometowns for the current keyword at offset pageIndex * 10.
     * With loadMore false the page replaces the list; with loadMore true it is appended. Load-more
     * calls are skipped while a request is pending or within 1000 ms of the previous accepted
     * load-more, but a fresh query always goes out.
     */
    public final void loadHometowns(boolean loadMore) {
        long curTime = System.currentTimeMillis();
        // For example, a load-more at t=1500 after one accepted at t=1000 returns here, because
        // 500 < 1000.
        if (loadMore && (loading || (curTime - lastRequestTime) < 1000)) {
            return;
        }
        if (loadMore) {
            lastRequestTime = curTime;
        }
        // Set before enqueueing so a load-more call made while this one is pending hits the early
        // return. A fresh query supersedes any pending request, whose response is then ignored.
        loading = true;
        // Captured by the callbacks below; any later call raises requestSeq, so from then on this
        // request's results are ignored.
        final int seq = ++requestSeq;
        HometownService service = YumNetworkService.create(HometownService.class);
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("limit", String.valueOf(10));
        params.put("offset", String.valueOf(pageIndex * 10));
        Call<HometownPageDTO> req = service.queryHometown(params);
        req.enqueue(new com.sankuai.meituan.retrofit2.h<HometownPageDTO>() {
            @Override
            public void onResponse(Call<HometownPageDTO> call, Response<HometownPageDTO> response) {
                // A stale response leaves loading untouched, since the newer request owns that
                // flag and clears it in its own callback.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (response.isSuccessful() && response.body() != null) {
                    List<HometownDTO> newHometowns = response.body().data;
                    if (!loadMore) {
                        // new
                        if (newHometowns != null && newHometowns.size() > 0) {
                            hometowns.clear();
                            hometowns.addAll(newHometowns);
                            adapter.notifyDataSetChanged();
                            // The first page is in, so the next load-more fetches offset 10.
                            pageIndex = 1;
                        } else {
                            // show
                            resultList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // add
                        if (newHometowns != null && newHometowns.size() > 0) {
                            pageIndex++;
                            hometowns.addAll(newHometowns);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A non-success HTTP response or a null body is only logged; the list stays as
                    // it was.
                    LogHelper.log(LOG_TAG, "获取家乡列表失败: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<HometownPageDTO> call, Throwable t) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                Log.e(LOG_TAG, "获取家乡列表网络请求失败: " + t.getMessage(), t);
            }
        });
    }

    // 仅匹配中文字符
    public static final Pattern CHINESE_NAME_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

    /**
     * Validates and schedules a search. Empty input, or input with any character outside
     * U+4E00–U+9FA5 (for example digits, Latin letters or spaces), hides both the list and the
     * empty view and lets the next valid keyword search at once. A valid keyword shows the list.
     * The first such keyword searches immediately, and later ones restart a 1000 ms delay, so only
     * the last keyword typed within a second is sent.
     */
    public final void search(String keyword_1) {
        if (TextUtils.isEmpty(keyword_1) || !CHINESE_NAME_PATTERN.matcher(keyword_1).matches()) {
            resultList.setVisibility(GONE);
            emptyView.setVisibility(GONE);
            firstQuery = true;
            return;
        }
        this.keyword = keyword_1;
        resultList.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        if (firstQuery) {
            firstQuery = false;
            reset();
        } else {
            // Removing the pending runnable first makes each new keyword restart the delay instead
            // of queuing another search.
            removeCallbacks(searchRunnable);
            postDelayed(searchRunnable, 1000);
        }
    }

    /**
     * Starts a fresh query: resets paging to the first page, empties the list, then fetches page
     * one if a keyword is set.
     */
    public final void reset() {
        pageIndex = 0;
        hometowns.clear();
        // Notifying before the request keeps the RecyclerView from binding positions that no
        // longer exist in the cleared list.
        adapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(keyword)) {
            loadHometowns(false);
        }
    }


    /**
     * Set through setOnHometownSelectedListener; receives the chosen HometownDTO.
     */
    public OnHometownSelectedListener selectedListener;
    public OnScrollListener scrollListener;
    public void setOnHometownSelectedListener(OnHometownSelectedListener listener) {
        this.selectedListener = listener;
    }
    public void setOnScrollListener(OnScrollListener action) {
        this.scrollListener = action;
    }
    public interface OnHometownSelectedListener {
        void onHometownSelected(HometownDTO hometown);
    }
    public interface OnScrollListener {

    }

    /**
     * Adapter over the outer view's hometowns list. Each row is built in code as a 152dp-high
     * frame holding a city icon, a name-and-region column, a "currently selected" label and a
     * bottom divider.
     */
    public final class HometownAdapter extends RecyclerView.Adapter {
        public final HometownSelectView selectView = HometownSelectView.this;

        @androidx.annotation.NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            FrameLayout mainContainer =  new FrameLayout(parent.getContext());
            mainContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp(152))
            );

            LinearLayout l = new LinearLayout(parent.getContext());
            l.setOrientation(LinearLayout.HORIZONTAL);
            l.setGravity(Gravity.CENTER_VERTICAL);
            l.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            final ImageView cityImage = new ImageView(parent.getContext());
            cityImage.setImageResource(R.drawable.userinfo_hometown_city);
            cityImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(SizeUtils.dp(72), SizeUtils.dp(72));
            param.leftMargin = SizeUtils.dp(20);
            cityImage.setLayoutParams(param);

            LinearLayout vl = new LinearLayout(parent.getContext());
            vl.setOrientation(LinearLayout.VERTICAL);
            // -2 is LayoutParams.WRAP_CONTENT. A width of 0 with weight 1 lets the text column
            // take all the space left between the icon and the label.
            LinearLayout.LayoutParams param_1 = new LinearLayout.LayoutParams(0, -2);
            param_1.weight = 1;
            param_1.leftMargin = SizeUtils.dp(16);
            param_1.rightMargin = SizeUtils.dp(16);
            vl.setLayoutParams(param_1);
            final TextView textView2 = new TextView(parent.getContext());
            textView2.setText("城市名称");
            TextStyleUtil.setTextSizeDp(textView2, 30);
            textView2.setTextColor(parent.getContext().getColor(R.color.primary_text));
            textView2.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams
            paddingC = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paddingC.bottomMargin = SizeUtils.dp(2);
            textView2.setLayoutParams(paddingC);
            final TextView textView1 = new TextView(parent.getContext());
            textView1.setText("地区名称");
            TextStyleUtil.setTextSizeDp(textView1, 26);
            textView1.setTextColor(parent.getContext().getColor(R.color.secondary_text));
            LinearLayout.LayoutParams
            paddingC2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paddingC2.topMargin = SizeUtils.dp(2);

            textView1.setLayoutParams(paddingC2);
            TextView selectedTV_1 = new TextView(parent.getContext());
            selectedTV_1.setText("当前已选");
            TextStyleUtil.setTextSizeDp(selectedTV_1, 26);

            selectedTV_1.setTextColor(parent.getContext().getColor(R.color.secondary_text));
            selectedTV_1.setGravity(Gravity.CENTER);
            // Hidden by default; onBindViewHolder shows it only for entries whose mark is true.
            selectedTV_1.setVisibility(View.GONE);
            LinearLayout.LayoutParams param_2 = new LinearLayout.LayoutParams(
                    SizeUtils.dp(110), SizeUtils.dp(38)
            );
            selectedTV_1.setLayoutParams(param_2);

            final View dv = new View(parent.getContext());
            dv.setBackgroundColor(parent.getContext().getColor(R.color.separate_line));
            FrameLayout.LayoutParams divideParam = new LayoutParams(
                    LayoutParams.MATCH_PARENT, SizeUtils.dp(1));
            divideParam.gravity = Gravity.BOTTOM;
            // 108dp is the icon's 20dp margin plus its 72dp width plus the text column's 16dp
            // margin, so the divider starts where the text does.
            divideParam.leftMargin = SizeUtils.dp(108);
            divideParam.rightMargin = 0;
            dv.setLayoutParams(divideParam);

            vl.addView(textView2);
            vl.addView(textView1);

            l.addView(cityImage);
            l.addView(vl);
            l.addView(selectedTV_1);

            mainContainer.addView(l);
            mainContainer.addView(dv);
            // The holder keeps direct references to the three texts, so binding needs no view
            // lookups.
            return new HometownViewHolder(mainContainer, textView2, textView1, selectedTV_1);
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
            HometownViewHolder viewHolder = (HometownViewHolder) holder;
            // Positions map one-to-one onto hometowns; this list has no header or footer rows.
            HometownDTO hometown = hometowns.get(position);
            viewHolder.nameText.setText(hometown.namePartA);
            viewHolder.regionText.setText(hometown.namePartB);
            // A null mark counts as not selected.
            viewHolder.selectedText.setVisibility(Boolean.TRUE.equals(hometown.mark) ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return hometowns.size();
        }

        public final class HometownViewHolder extends RecyclerView.ViewHolder {

            public static final int VIEW_TYPE = 0;
            public TextView nameText;
            public TextView regionText;
            public TextView selectedText;

            public HometownViewHolder(@androidx.annotation.NonNull View itemView,
                                      TextView nameText,
                                      TextView regionText,
                                      TextView selectedText) {
                super(itemView);
                this.nameText = nameText;
                this.regionText = regionText;
                this.selectedText = selectedText;

                // 设置点击事件
                itemView.setOnClickListener(new com.meituan.passport.dialogs.ClickActionListener(this, 6));
            }

            /**
             * Gives outside code a path from a holder back to its adapter, and through the
             * adapter's selectView to the hosting view.
             */
            public HometownAdapter getAdapter() {
                return HometownAdapter.this;
            }
        }
    }
}
