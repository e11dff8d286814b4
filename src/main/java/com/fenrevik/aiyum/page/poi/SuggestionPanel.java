/*
 * Photo click listener for PoiGuideSheet that keeps the sheet and the list passed at construction
 * as public final fields.
 */
package com.fenrevik.aiyum.page.poi;

import java.util.List;

/**
 * PoiGuideSheet 图片列表点击监听器 - 持有面板与列表数据
 */

public final class SuggestionPanel implements PoiGuideSheet.PhotoAdapter.OnPhotoClickListener {
    public final PoiGuideSheet suggestionView;
    public final List suggestions;

    public SuggestionPanel(PoiGuideSheet suggestionView, List suggestions) {
        this.suggestionView = suggestionView;
        this.suggestions = suggestions;
    }
}
