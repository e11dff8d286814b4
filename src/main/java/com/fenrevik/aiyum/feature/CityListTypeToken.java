/*
 * Gson type token for List<CityDTO>; subclassing keeps the generic argument, which erasure would
 * otherwise drop.
 */
package com.fenrevik.aiyum.feature;

import com.google.gson.reflect.TypeToken;
import com.fenrevik.aiyum.data.CityDTO;

import java.util.List;

/**
 * TypeToken for List of CityDTO
 */
class CityListTypeToken extends TypeToken<List<CityDTO>> {
    public CityListTypeToken() {
    }
}
