/*
 * A city identified by cityId, with a display name that plays no part in equality or hashing.
 */
package com.fenrevik.aiyum.data;

import androidx.annotation.NonNull;

public class CityDTO {
    public Integer cityId;
    public String cityName;

    public CityDTO(Integer cityId, @NonNull String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    /**
     * Two cities are equal only when both ids are non-null and equal. A null-id city equals only
     * itself, even when compared with another null-id city.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CityDTO cityDTO = (CityDTO) obj;
        if (this.cityId == null || !this.cityId.equals(cityDTO.cityId)) {
            return false;
        }
        return true;
    }

    /**
     * Builds a new instance with id 2 on every call. It equals any CityDTO with id 2, whatever its
     * name.
     */
    public static CityDTO defaultCity() {
        return new CityDTO(2, "北京");
    }

    @Override
    public int hashCode() {
        if (this.cityId != null) {
            return this.cityId.hashCode();
        }
        return 0;
    }
}
