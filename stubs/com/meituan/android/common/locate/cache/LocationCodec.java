package com.meituan.android.common.locate.cache;

import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the maker's locate SDK: reads back a location stored as LocationCacheHelper.toJson wrote it. */
public final class LocationCodec {
    private LocationCodec() {
    }

    /** Null for an empty or unreadable text. */
    public static MtLocation fromJson(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject o = new JSONObject(json);
            MtLocation location = new MtLocation(o.optString("type", ""));
            location.setAccuracy((float) o.getDouble("acc"));
            location.setTime(o.getLong("ts"));
            location.setLatitude(o.getDouble("lat"));
            location.setLongitude(o.getDouble("lng"));
            return location;
        } catch (JSONException e) {
            return null;
        }
    }
}
