package com.fenrevik.aiyum.feature;

import com.google.gson.reflect.TypeToken;
import com.fenrevik.aiyum.data.CityDTO;

import java.util.List;

/**
 * TypeToken for List of CityDTO (openedCities)
 */
class OpenedCitiesTypeToken extends TypeToken<List<CityDTO>> {
    /**
     * Used for the openedCities entry. It has the same List<CityDTO> type as CityListTypeToken.
     */
    public OpenedCitiesTypeToken() {
    }
}
