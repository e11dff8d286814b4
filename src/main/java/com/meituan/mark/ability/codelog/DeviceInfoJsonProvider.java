/*
 * Builds a new JSON object of device, network and build fields each time codelog calls a(). The
 * values come from Mark's environment and build info plus android.os.Build.
 */
package com.meituan.mark.ability.codelog;

import android.os.Build;
import android.text.TextUtils;

import com.meituan.mark.baseline.Mark;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoJsonProvider implements com.dianping.codelog.a {
    @Override
    public final JSONObject a() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException stops filling the object early, and the keys already put are still
        // returned.
        try {
            jsonObject.put("uuid", Mark.environment().uuid());
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("os", Build.VERSION.RELEASE);
            jsonObject.put("versionName", Mark.buildInfo().versionName());
            jsonObject.put("versionCode", Mark.buildInfo().versionCode().intValue());
            jsonObject.put("networkType", Mark.environment().networkType());
            jsonObject.put("networkSubtype", Mark.environment().networkSubtype());
            jsonObject.put("networkOperator", Mark.environment().networkOperator());
            jsonObject.put("deviceId", Mark.environment().deviceId());
            // appVersion joins the version name and version code. For example, "5.1.0" and 42 give
            // "5.1.0-b42".
            jsonObject.put("appVersion", Mark.buildInfo().versionName() + "-b" + Mark.buildInfo().versionCode());
            String apkHash = Mark.environment().buildAPKHash();
            // mapId is added only when an APK hash has been stored, so readers must treat it as
            // optional.
            if (!TextUtils.isEmpty(apkHash)) {
                jsonObject.put("mapId", apkHash);
            }
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }
}
