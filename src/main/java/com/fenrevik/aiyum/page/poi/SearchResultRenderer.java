/*
 * Renders a location search response into an OriginSearchView. A failed response or missing body
 * clears the list and shows the empty view. Otherwise each suggestion is converted to a MapPoiDTO,
 * and each POI gets a clickable card with an icon, a name and a detail line, separated by inset
 * dividers. Every path ends with the search view visible, and the empty view shows only when no
 * card was added.
 */
package com.fenrevik.aiyum.page.poi;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.meituan.retrofit2.Response;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.map.MapPoiDTO;
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果渲染 - 将 POI 数据转换为列表项视图并加入容器
 */
public final class SearchResultRenderer implements ThreadUtil.ViewCallback {
    public final Response response;

    public SearchResultRenderer(Response response) {
        this.response = response;
    }

    @Override
    public final void onView(View view) {
        Response response = this.response;
        // view must be an OriginSearchView, or the cast throws.
        OriginSearchView searchView = (OriginSearchView) view;
        if (!response.isSuccessful() || response.body() == null) {
            searchView.resultContainer.removeAllViews();
            searchView.emptyView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
            return;
        }

        MapV3DTOs.SearchResultDTO result = (MapV3DTOs.SearchResultDTO) response.body();
        // Old results are removed before new cards are added so repeated searches don't stack.
        searchView.resultContainer.removeAllViews();

        // 将 v3 搜索建议转为 MapPoiDTO 后再渲染
        List<MapPoiDTO> pois = new ArrayList<>();
        List<MapV3DTOs.SearchSuggestionDTO> suggestions = result.getSuggestionList();
        if (suggestions != null) {
            for (MapV3DTOs.SearchSuggestionDTO suggestion : suggestions) {
                // Null suggestions, and those toLegacyPoiOrNull cannot convert, are dropped, so
                // pois can be shorter than the suggestion list.
                if (suggestion == null) {
                    continue;
                }
                MapPoiDTO poi = suggestion.toLegacyPoiOrNull();
                if (poi != null) {
                    pois.add(poi);
                }
            }
        }

        for (int i = 0; i < pois.size(); i++) {
            // Dividers go only between cards, so n results add n-1 dividers.
            if (i > 0) {
                // 分隔线：从左文字起始位对齐
                View divider = new View(searchView.getContext());
                divider.setBackgroundColor(0xFFD7DAE4);
                // -1 is MATCH_PARENT; the height is at least 1 pixel even if dp(1) comes out as 0.
                LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams(-1, Math.max(1, SizeUtils.dp(1)));
                // 112 equals the icon's left margin 40 plus its width 48 plus its right margin 24,
                // which is where the text column begins.
                divLp.leftMargin = SizeUtils.dp(112);
                divLp.rightMargin = SizeUtils.dp(30);
                divider.setLayoutParams(divLp);
                searchView.resultContainer.addView(divider);
            }

            MapPoiDTO poi = (MapPoiDTO) pois.get(i);
            LinearLayout card = new LinearLayout(searchView.getContext());
            card.setOrientation(LinearLayout.HORIZONTAL);
            card.setGravity(android.view.Gravity.CENTER_VERTICAL);
            card.setClickable(true);

            // 点击水波纹
            GradientDrawable ripple = new GradientDrawable();
            ripple.setColor(0xFFFFFFFF);
            // The ripple color is drawn over the card, with the white GradientDrawable as its mask
            // so the ripple covers the card bounds.
            card.setForeground(new RippleDrawable(ColorStateList.valueOf(0x14010626), null, ripple));
            card.setLayoutParams(new LinearLayout.LayoutParams(-1, SizeUtils.dp(120)));

            // 左侧图标
            ImageView icon = new ImageView(searchView.getContext());
            icon.setImageResource(R.drawable.map_location);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(SizeUtils.dp(48), SizeUtils.dp(48));
            iconLp.leftMargin = SizeUtils.dp(40);
            iconLp.rightMargin = SizeUtils.dp(24);
            icon.setLayoutParams(iconLp);
            card.addView(icon);

            LinearLayout textCol = new LinearLayout(searchView.getContext());
            textCol.setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 gives the text column the space left after the icon; -2 is
            // WRAP_CONTENT.
            card.addView(textCol, new LinearLayout.LayoutParams(0, -2, 1f));

            TextView name = new TextView(searchView.getContext());
            TextStyleUtil.applyTextStyle(name, 30, 500);
            name.setTextColor(0xFF010626);
            name.setMaxLines(1);
            // A null name shows as empty text.
            name.setText(poi.poiName != null ? poi.poiName : "");
            textCol.addView(name, new LinearLayout.LayoutParams(-1, -2));

            TextView detail = new TextView(searchView.getContext());
            TextStyleUtil.applyTextStyle(detail, 26, 300);
            detail.setTextColor(0x80010626);
            detail.setMaxLines(1);
            // Joins the non-empty category, area and distance with " | ". E.g. a category "A" and
            // a distance "C" with no area give "A | C".
            StringBuilder sb = new StringBuilder();
            if (poi.categoryName != null && !poi.categoryName.isEmpty()) {
                sb.append(poi.categoryName);
            }
            if (poi.location != null && poi.location.area != null && !poi.location.area.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(" | ");
                }
                sb.append(poi.location.area);
            }
            if (poi.location != null && poi.location.routeGuide != null &&
                    poi.location.routeGuide.distance != null && !poi.location.routeGuide.distance.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(" | ");
                }
                sb.append(poi.location.routeGuide.distance);
            }
            detail.setText(sb.toString());
            LinearLayout.LayoutParams detailLp = new LinearLayout.LayoutParams(-1, -2);
            detailLp.topMargin = SizeUtils.dp(12);
            detail.setLayoutParams(detailLp);
            textCol.addView(detail);

            // Each card gets its own listener holding that card's poi, so a tap acts on that
            // entry.
            card.setOnClickListener(new com.sankuai.android.share.keymodule.SharePanel.SharePanelClickListener(searchView, poi, 3));
            searchView.resultContainer.addView(card);
        }

        // A list left empty after conversion shows the empty view, the same as a failed response.
        if (pois.isEmpty()) {
            searchView.resultContainer.removeAllViews();
            searchView.emptyView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
        } else {
            searchView.emptyView.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
        }
    }
}
