package com.meituan.android.common.locate.provider;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the maker's locate SDK: one bluetooth device or beacon seen in a scan (signal strength in dBm). */
public class BeaconRecord {
    public final int type;
    public final long timestamp;
    public final String mac;
    public final String uuid;
    public final int major;
    public final int minor;
    public final int txPower;
    public final int rssi;
    public final String serviceData;
    public final String name;
    public final String manufacturerData;
    public final String serviceUuid;
    public final String scanRecord;
    public final String extra;
    public final boolean connectable;
    public int deviceClass;

    public BeaconRecord(int type, long timestamp, String mac, String uuid, int major, int minor, int txPower, int rssi,
                        String serviceData, String name, String manufacturerData, String serviceUuid, String scanRecord,
                        String extra, boolean connectable) {
        this.type = type;
        this.timestamp = timestamp;
        this.mac = mac;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.txPower = txPower;
        this.rssi = rssi;
        this.serviceData = serviceData;
        this.name = name;
        this.manufacturerData = manufacturerData;
        this.serviceUuid = serviceUuid;
        this.scanRecord = scanRecord;
        this.extra = extra;
        this.connectable = connectable;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("ts", timestamp);
        json.put("mac", mac);
        if (uuid != null) json.put("uuid", uuid);
        json.put("major", major);
        json.put("minor", minor);
        json.put("txPower", txPower);
        json.put("rssi", rssi);
        if (name != null) json.put("name", name);
        json.put("deviceClass", deviceClass);
        return json;
    }

    /** One device stands once in a scan set: same address and beacon ids. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BeaconRecord)) return false;
        BeaconRecord r = (BeaconRecord) o;
        return major == r.major && minor == r.minor && java.util.Objects.equals(mac, r.mac) && java.util.Objects.equals(uuid, r.uuid);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(mac, uuid, major, minor);
    }
}
