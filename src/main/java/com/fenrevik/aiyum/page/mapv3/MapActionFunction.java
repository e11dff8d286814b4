/*
 * Kotlin no-arg callback; kind 0 forwards a pin's POI id to MapV3Activity, and every other kind
 * reports a hot-word tap and passes its keyword to the search history view's listener.
 */
package com.fenrevik.aiyum.page.mapv3;

import com.fenrevik.aiyum.data.search.SearchRecommendedWordsDTO;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder;
import com.fenrevik.aiyum.page.search.SearchHistoryView;

import java.util.HashMap;

/** Shared no-arg callback for pin dot taps and hot search word taps; {@code kind} selects which. */
public final class MapActionFunction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object owner;
    public final Object item;

    public MapActionFunction(Object owner, Object item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                ((MapV3Activity) owner).onPinDotTapped(((PinMarkerHolder) item).model.getPoi().getId());
                break;
            default:
                SearchHistoryView historyView = (SearchHistoryView) owner;
                SearchRecommendedWordsDTO word = (SearchRecommendedWordsDTO) item;
                StatisticsPage lx = historyView.lxPage;
                // Statistics go out only when the view has a page set; the tap listener below runs
                // either way.
                if (lx != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    // Null fields become empty strings, so the map never holds a null value.
                    Object iconType = word.getIconType();
                    map.put("icon_types", iconType == null ? "" : iconType);
                    String keyword = word.getKeyword();
                    map.put("keyword", keyword == null ? "" : keyword);
                    Object type = word.getType();
                    map.put("type", type == null ? "" : type);
                    // search_id is added only for a non-empty id, so an empty one is left out
                    // rather than sent blank.
                    if (historyView.searchId.length() > 0) {
                        map.put("search_id", historyView.searchId);
                    }
                    StatisticsReporter.reportPageEvent(lx, "b_yum_fxg7p2ie_mc", map, true);
                }
                SearchHistoryView.OnHotSearchItemTapListener onHotSearchItemTapListener = historyView.getOnHotSearchItemTapListener();
                if (onHotSearchItemTapListener != null) {
                    String keyword = word.getKeyword();
                    // A null keyword is sent as an empty string.
                    onHotSearchItemTapListener.onHotSearchItemTap(keyword != null ? keyword : "");
                }
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
