package com.meituan.android.common.locate.protocal;

/** Stand-in for the maker's locate SDK beacon protocol switch: which signals go into a request. */
public final class BeaconProtocol {
    public boolean enabled;
    public boolean includeWifi;
    public boolean includeCell;

    public org.json.JSONObject toJson() throws org.json.JSONException {
        return new org.json.JSONObject().put("beacon", enabled).put("wifi", includeWifi).put("cell", includeCell);
    }
}
