/*
 * Writes a login outcome into a JSON object. It combines the one field declared here, yumUserId,
 * with fields inherited from the superclass, and writes fixed placeholder values for five more
 * keys.
 */
package com.fenrevik.aiyum.app.launcher;

import com.dianping.titansmodel.e_2;

import org.json.JSONObject;

public final class LoginResult extends e_2 {
    public String yumUserId;

    @Override
    public final void writeToJSON(JSONObject json) {
        // Any exception from put is swallowed. Keys written before the failing one stay in the
        // object, and no later key is written.
        try {
            json.put("userId", userIdString);
            json.put("yumUserId", yumUserId);
            json.put("token", token);
            json.put("userName", userName);
            json.put("unionId", unionId);
            json.put("avatarURL", avatarUrl);
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
            // On Android's JSONObject, putting null removes the key instead of storing JSON null,
            // so unionIdV2 and phoneNumber never appear in the output.
            json.put("unionIdV2", null);
            json.put("isNewUser", false);
            json.put("safetyLevel", 0);
            json.put("phoneNumber", null);
            json.put("hasPassword", 0);
        } catch (Exception ignored) {
        }
    }
}
