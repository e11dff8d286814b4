/*
 * Forwards a city picked on the city search view to the owning FindUserFragment, which then
 * switches to that city.
 */
package com.fenrevik.aiyum.page.finduser

import com.fenrevik.aiyum.data.CityDTO
import com.fenrevik.aiyum.page.citysearch.CitySearchView

/**
 * 用户在城市搜索页选择城市后的回调，交给 Fragment 切换城市。
 */
internal class CitySelectedCallback(
    private val fragment: FindUserFragment
) : CitySearchView.OnCitySelectedListener {
    /**
     * Nothing is filtered here; any duplicate check is left to switchCity.
     */
    override fun onCitySelected(city: CityDTO) {
        fragment.switchCity(city)
    }
}
