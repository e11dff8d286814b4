/*
 * Gson type token that captures the generic type List<? extends CityDTO> for parsing JSON into
 * city lists.
 */
package com.fenrevik.aiyum.page.citysearch;

import com.google.gson.reflect.TypeToken;
import com.fenrevik.aiyum.data.CityDTO;

import java.util.List;

public final class CityListTypeToken extends TypeToken<List<? extends CityDTO>> {
}
