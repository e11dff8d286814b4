/*
 * Gson type token for CityDTO, passed to AppStorage's typed get and set calls.
 */
package com.fenrevik.aiyum.feature;

import com.google.gson.reflect.TypeToken;
import com.fenrevik.aiyum.data.CityDTO;

/**
 * TypeToken for CityDTO
 */
class CityTypeToken extends TypeToken<CityDTO> {
    public CityTypeToken() {
    }
}
