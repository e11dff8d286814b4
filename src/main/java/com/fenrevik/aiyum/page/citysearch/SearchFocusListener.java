/*
 * Focus listener for the city search view that reports a statistics event each time the view gains
 * focus; losing focus does nothing.
 */
package com.fenrevik.aiyum.page.citysearch;

import android.view.View;

import com.fenrevik.aiyum.feature.CityCache;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    /**
     * The owning search view; its page field is read on each focus gain, not when the listener is
     * built.
     */
    public final CitySearchView citySearchView;

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        CitySearchView citySearchView = this.citySearchView;
        if (z) {
            // Reports the focus event together with the currently selected city
            Integer number = CityCache.getCurrentCity().cityId;
            // A null city id is reported as 0, so the event always carries a city_id entry.
            int cityId = number != null ? number.intValue() : 0;
            HashMap params = MapsKt.hashMapOf(new Pair<>("city_id", Integer.valueOf(cityId)));
            StatisticsPage statisticsPage = citySearchView.page;
            // The event is skipped while the search view has no statistics page.
            if (statisticsPage != null) {
                StatisticsReporter.reportPageEvent(statisticsPage, "b_yum_066dibvr_mc", params, false);
            }
        }
    }

    public SearchFocusListener(CitySearchView citySearchView) {
        this.citySearchView = citySearchView;
    }
}
