/*
 * Wraps a JSON object as a locate data source; its config value ignores the JSON and is read live
 * from the fusion location manager's GPS stability result.
 */
package com.meituan.android.common.locate.fusionlocation;

import com.meituan.android.common.locate.controller.LocateCenter;

import org.json.JSONObject;

public final class FusionJsonPayload implements LocateCenter.LocateDataSource {
    public final JSONObject json;

    public FusionJsonPayload(JSONObject json) {
        this.json = json;
    }

    @Override
    public final int getConfigValue() {
        return FusionLocationManager.instance.gpsStabilityResult;
    }
}
