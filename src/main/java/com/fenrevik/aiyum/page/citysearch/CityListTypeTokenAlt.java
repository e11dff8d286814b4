/*
 * A second Gson type token, capturing the same List<? extends CityDTO> type as CityListTypeToken.
 */
package com.fenrevik.aiyum.page.citysearch;

import com.google.gson.reflect.TypeToken;
import com.fenrevik.aiyum.data.CityDTO;

import java.util.List;

public final class CityListTypeTokenAlt extends TypeToken<List<? extends CityDTO>> {
}
