package com.meituan.android.common.locate.repo.response;

import android.os.Bundle;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.MTAddress;

import org.json.JSONObject;

/** Stand-in for the maker's locate SDK reverse-geocoding response reader: copies the address fields of a response's data into the location. */
public final class GeoResponseParser {
    private static final String[] TEXT_KEYS = {"address", "country", "province", "city", "detail", "district", "adcode",
            "towncode", "township", "detail_type_name", "citycode", "provinceCode", "dpName", "openCityStr"};

    public static void parse(MtLocation location, JSONObject data) {
        if (location == null || data == null) return;
        Bundle extras = location.getExtras() != null ? location.getExtras() : new Bundle();
        for (String key : TEXT_KEYS) {
            if (data.has(key)) extras.putString(key, data.optString(key, ""));
        }
        extras.putLong("cityid_mt", data.optLong("cityid_mt", -1));
        extras.putLong("cityid_dp", data.optLong("cityid_dp", -1));
        MTAddress address = new MTAddress(data.optString("country", ""), data.optString("province", ""),
                data.optString("city", ""), data.optString("district", ""), data.optString("detail", ""),
                data.optString("addressId", null), data.optString("adcode", null),
                data.optString("detail_type_name", null), data.optString("township", null));
        address.cityCode = data.optString("citycode", null);
        location.setMtAddress(address);
        extras.putParcelable("mtaddress", address);
        location.setExtras(extras);
    }
}
