package com.fenrevik.aiyum.feature;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrevik.aiyum.data.CityDTO;
import com.fenrevik.aiyum.foundation.storage.AppStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities of the home page: the opened cities, the located city and the one the user picked,
 * as cached from the home frame (see YumFrame and CityCache).
 */
public final class CityManager {
    private static final String TAG = "CityManager";

    private CityManager() {
    }

    /** The city the user picked, or null. */
    @Nullable
    public static CityDTO getSelectedCity() {
        return CityCache.getSelectedCity();
    }

    /** The picked city, else the located one, else the default city; never null. */
    @NonNull
    public static CityDTO selectedCity() {
        return CityCache.getCurrentCity();
    }

    @Nullable
    public static CityDTO getLocationCity() {
        return CityCache.getLocationCity();
    }

    /** A fresh, changeable copy of the cached opened cities (empty when none are cached). */
    @NonNull
    public static List<CityDTO> getCityList() {
        List<CityDTO> cities = AppStorage.INSTANCE.getObject("openedCities", new OpenedCitiesTypeToken());
        return cities != null ? new ArrayList<>(cities) : new ArrayList<>();
    }

    /** Fetches the home frame to refresh the city cache, then returns the opened cities. */
    @NonNull
    public static List<CityDTO> fetchCityList() {
        try {
            YumFrame.loadCachedFrame();
        } catch (Exception e) {
            Log.w(TAG, "city list fetch failed", e);
        }
        return getCityList();
    }
}
