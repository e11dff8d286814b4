package com.meituan.android.common.locate.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the maker's locate SDK helpers: the caller's identity (channel, uuid, user id,
 * language), fix checks, distances, device state read from the Android services, and request
 * encoding (gzip).
 */
public final class LocationUtils {
    static final String TAG = "MtLocate";

    public enum Channel { MEITUAN, DIANPING }

    public static volatile Channel channel = Channel.MEITUAN;
    public static volatile String uuid;
    public static volatile String userid;
    public static volatile String language;
    public static volatile JSONObject locationJson;
    static volatile String fingerprintCache = "";

    private LocationUtils() {
    }

    public static void setChannel(Channel c) { channel = c; }
    public static void setUuid(String id) { uuid = id; }
    public static void setUserid(String id) { userid = id; }
    public static void setLanguage(String lang) { language = lang; }
    public static void setLocationJson(JSONObject json) { locationJson = json; }

    /** The app's locate auth key from its manifest meta-data "locate_authKey", else "". */
    public static String getLocAuthkey(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                String key = ai.metaData.getString("locate_authKey");
                if (key != null) return key;
            }
        } catch (Exception ignored) {
            // no meta-data
        }
        return "";
    }

    public static boolean isValidLatLon(Location location) {
        if (location == null) return false;
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        return !(Double.isNaN(lat) || Double.isNaN(lon)) && lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180
                && !(lat == 0 && lon == 0);
    }

    public static boolean isValidLocation(Location location) {
        return isValidLatLon(location) && location.getTime() > 0;
    }

    /** Makes a fix usable as cache entry: a missing time becomes now, a bad accuracy 0. */
    public static void normalize(Location location) {
        if (location == null) return;
        if (location.getTime() <= 0) location.setTime(System.currentTimeMillis());
        if (Float.isNaN(location.getAccuracy()) || location.getAccuracy() < 0) location.setAccuracy(0f);
    }

    /** Great-circle distance in meters. */
    public static double meterDistanceBetweenPoints(double lat1, double lon1, double lat2, double lon2) {
        float[] out = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, out);
        return out[0];
    }

    public static boolean isMockLocation(Context context, Location location) {
        if (location == null) return false;
        return Build.VERSION.SDK_INT >= 31 ? location.isMock() : location.isFromMockProvider();
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** "" when location services are on, else the providers that are off, e.g. "gps,network". */
    public static String checkLocationServiceStatus(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) return "gps,network";
            StringBuilder sb = new StringBuilder();
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) sb.append("gps");
            if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (sb.length() > 0) sb.append(',');
                sb.append("network");
            }
            return sb.toString();
        } catch (Exception e) {
            return "gps,network";
        }
    }

    /** 1 when wifi scanning is possible, 0 when not. */
    public static int getWifiScanStatus(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm != null && (wm.isWifiEnabled() || wm.isScanAlwaysAvailable()) ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** 1 when bluetooth is on, 0 when off or absent. */
    public static int getBleStatus(Context context) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled() ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) return android.app.Application.getProcessName();
        return null;
    }

    /** Reads "k1=v1;k2=v2" into the bundle, a key per pair; empty or broken pairs are skipped. */
    public static void parseOpenCity(String openCity, Bundle out) {
        if (TextUtils.isEmpty(openCity) || out == null) return;
        for (String pair : openCity.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.putString(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
    }

    public static byte[] encodeRequestBody(String body) {
        return gzip(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
    }

    public static String getLocationFingerprintCache() {
        return fingerprintCache;
    }

    /** The device's location fingerprint (here: app identity only), gzip and Base64. */
    public static String getLocationFingerprintWithGzip() {
        return getLocationFingerprintWithGzip(null);
    }

    public static String getLocationFingerprintWithGzip(Map<String, String> input) {
        JSONObject o = new JSONObject();
        try {
            o.put("uuid", uuid == null ? "" : uuid);
            o.put("userid", userid == null ? "" : userid);
            if (input != null) {
                for (Map.Entry<String, String> e : input.entrySet()) o.put(e.getKey(), e.getValue());
            }
        } catch (Exception ignored) {
            // plain strings only
        }
        String result = Base64.encodeToString(gzip(o.toString().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        fingerprintCache = result;
        return result;
    }

    public static void logMessage(String msg) { Log.d(TAG, msg); }
    public static void logFailure(String msg) { Log.w(TAG, msg); }
    public static void logRequest(Object request) { Log.d(TAG, "request " + request); }
    public static void logParams(Object params) { Log.d(TAG, "params " + params); }

    static byte[] gzip(byte[] data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(data);
        } catch (IOException e) {
            return data;
        }
        return bos.toByteArray();
    }
}
