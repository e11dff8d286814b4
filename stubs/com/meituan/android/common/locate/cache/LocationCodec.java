package com.meituan.android.common.locate.cache;

import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.LocationCacheEntry;
import com.meituan.android.common.locate.model.MTCellInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the maker's locate SDK: writes and reads back cached locations (as LocationCacheHelper.toJson writes them) and their wifi/cell signals. */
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

    /** How long (ms) a cached fix may stand in for a new one, and how long it is kept at all. */
    public static final long CACHE_MAX_AGE = 24L * 3600 * 1000;
    public static final long KEEP_MAX_AGE = 7L * 24 * 3600 * 1000;

    public static boolean isOverCache(long time) {
        return System.currentTimeMillis() - time > CACHE_MAX_AGE;
    }

    public static boolean isOverdue(long time) {
        return System.currentTimeMillis() - time > KEEP_MAX_AGE;
    }

    public static String encodeLocation(MtLocation location) {
        return LocationCacheHelper.toJson(location);
    }

    /** The entry's wifis as a JSON array of {ssid, bssid, rssi, freq}. */
    public static String encodeWifi(LocationCacheEntry entry) {
        JSONArray array = new JSONArray();
        try {
            for (LocationCacheEntry.WifiEntry wifi : entry.wifiList) {
                array.put(new JSONObject().put("ssid", wifi.ssid).put("bssid", wifi.bssid)
                        .put("rssi", wifi.rssi).put("freq", wifi.frequency));
            }
        } catch (JSONException ignored) {
            // values are plain
        }
        return array.toString();
    }

    /** The entry's cells as a JSON array of their radio type and ids. */
    public static String encodeCell(LocationCacheEntry entry) {
        JSONArray array = new JSONArray();
        try {
            for (MTCellInfo cell : entry.cells) {
                array.put(new JSONObject().put("radio", cell.radio_type).put("lac", cell.lac).put("cid", cell.cid)
                        .put("bid", cell.bid).put("sid", cell.sid).put("nid", cell.nid).put("tac", cell.tac)
                        .put("ci", cell.ci).put("nci", cell.nci));
            }
        } catch (JSONException ignored) {
            // values are plain
        }
        return array.toString();
    }

    /** An entry read back from the wifi, cell and location texts; null without a location. */
    public static LocationCacheEntry fromParts(String wifi, String cell, String location) {
        MtLocation mtLocation = fromJson(location);
        if (mtLocation == null) return null;
        LocationCacheEntry entry = new LocationCacheEntry();
        entry.location = mtLocation;
        try {
            JSONArray wifis = TextUtils.isEmpty(wifi) ? new JSONArray() : new JSONArray(wifi);
            for (int i = 0; i < wifis.length(); i++) {
                JSONObject o = wifis.getJSONObject(i);
                entry.wifiList.add(new LocationCacheEntry.WifiEntry(o.optString("ssid"), o.optString("bssid"),
                        o.optInt("rssi"), o.optInt("freq")));
            }
            JSONArray cells = TextUtils.isEmpty(cell) ? new JSONArray() : new JSONArray(cell);
            for (int i = 0; i < cells.length(); i++) {
                JSONObject o = cells.getJSONObject(i);
                MTCellInfo info = new MTCellInfo();
                info.radio_type = o.optString("radio");
                info.lac = o.optLong("lac");
                info.cid = o.optLong("cid");
                info.bid = o.optLong("bid");
                info.sid = o.optLong("sid");
                info.nid = o.optLong("nid");
                info.tac = o.optLong("tac");
                info.ci = o.optLong("ci");
                info.nci = o.optLong("nci");
                entry.cells.add(info);
            }
        } catch (JSONException e) {
            entry.type = 3;
        }
        if (entry.wifiList.isEmpty() && entry.cells.isEmpty()) entry.type = 3;
        return entry;
    }
}
