/*
 * Forwards a city picked in the city search view to the home fragment, which switches its home
 * data through onCitySwitched.
 */
package com.fenrevik.aiyum.page.home;

import com.fenrevik.aiyum.data.CityDTO;
import com.fenrevik.aiyum.page.citysearch.CitySearchView;

public final class CitySelectListener implements CitySearchView.OnCitySelectedListener {

        public final HomeFeedFragment fragment;

        public CitySelectListener(HomeFeedFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * 城市选择后切换首页数据
         */
        @Override
        public final void onCitySelected(CityDTO city) {
            fragment.onCitySwitched(city);
        }
    }
