/*
 * Home refresh settings, an enable flag and a minimum interval, each nullable. resolve merges
 * received values over fixed defaults so callers always get both values set.
 */
package com.fenrevik.aiyum.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HomeRefreshControlDTO {
    @Nullable
    public Boolean enable;
    @Nullable
    public Double minInterval;

    @NonNull
    public static HomeRefreshControlDTO fallback() {
        HomeRefreshControlDTO homeRefreshControlDTO = new HomeRefreshControlDTO();
        homeRefreshControlDTO.enable = Boolean.valueOf(true);
        homeRefreshControlDTO.minInterval = Double.valueOf(10.0d);
        return homeRefreshControlDTO;
    }

    @NonNull
    public static HomeRefreshControlDTO resolve(@Nullable HomeRefreshControlDTO homeRefreshControlDTO) {
        HomeRefreshControlDTO fallback = fallback();
        if (homeRefreshControlDTO != null) {
            if (homeRefreshControlDTO.enable != null) {
                fallback.enable = homeRefreshControlDTO.enable;
            }
            if (homeRefreshControlDTO.minInterval != null) {
                fallback.minInterval = homeRefreshControlDTO.minInterval;
            }
        }
        return fallback;
    }
}
