/*
 * Holds the row views that PoiSearchAdapter.onCreateViewHolder builds, found once by tag in the
 * constructor so that binding does not search the tree again. Each field depends on its tag string
 * matching the one set when the row was built. A missing tag leaves the field null, and a view of
 * another class makes its cast throw ClassCastException.
 */
package com.fenrevik.aiyum.page.publish;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.foundation.size.SizeUtils;

/**
 * POI 搜索结果条目的视图持有者
 * 通过 tag 查找图标、名称、"去过"标签、类型/位置/距离文本、位置入口、分隔符与底部分割线
 */
public final class PoiSearchViewHolder extends RecyclerView.ViewHolder {
    // 图标尺寸
    public static final int ITEM_HEIGHT;
    // 图标
    public final ImageView categoryIcon;
    // Name 文本
    public final TextView nameText;
    // "去过"标签
    public final TextView visitedTag;
    // POI 类型文本
    public final TextView categoryText;
    // 位置文本
    public final TextView locationText;
    // 距离文本
    public final TextView distanceText;
    // 位置区域容器
    public final LinearLayout locationEntry;
    // "位置"文本
    public final TextView locationEntryText;
    // " | " 分隔符
    public final TextView divider1;
    /**
     * Second separator, between the location and distance texts. divider1 sits between the
     * category and location texts.
     */
    public final TextView divider2;
    // 底部分割线
    public final View dividerLine;

    static {
        // Converted once when the class loads. The adapter passes this value as both arguments of
        // its icon image request.
        ITEM_HEIGHT = SizeUtils.toPx(72);
    }

    public PoiSearchViewHolder(@NonNull View itemView) {
        super(itemView);
        categoryIcon = (ImageView) itemView.findViewWithTag("category_icon");
        nameText = (TextView) itemView.findViewWithTag("name_text");
        visitedTag = (TextView) itemView.findViewWithTag("visited_tag");
        categoryText = (TextView) itemView.findViewWithTag("category_text");
        locationText = (TextView) itemView.findViewWithTag("location_text");
        distanceText = (TextView) itemView.findViewWithTag("distance_text");
        locationEntry = (LinearLayout) itemView.findViewWithTag("location_entry");
        locationEntryText = (TextView) itemView.findViewWithTag("location_entry_text");
        divider1 = (TextView) itemView.findViewWithTag("divider1");
        divider2 = (TextView) itemView.findViewWithTag("divider2");
        dividerLine = itemView.findViewWithTag("divider_line");
    }
}
