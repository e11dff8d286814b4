package com.meituan.android.common.locate.model;

import com.meituan.android.common.locate.MtLocation;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the maker's locate SDK cache record: a located fix with the wifi and cell signals seen with it (type 3: a geocoded fix without signals). */
public class LocationCacheEntry {
    public MtLocation location;
    public int type;
    public String geohash;
    public String wifiType;
    public ArrayList<WifiEntry> wifiList = new ArrayList<>();
    public List<MTCellInfo> cells = new ArrayList<>();
    public String time;
    public String source;

    public void setLocation(MtLocation location) {
        this.location = location;
    }

    /** One wifi access point as seen in a scan. */
    public static final class WifiEntry {
        public String ssid;
        public String bssid;
        public int rssi;
        public int frequency;

        public WifiEntry(String ssid, String bssid, int rssi, int frequency) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.rssi = rssi;
            this.frequency = frequency;
        }
    }
}
