/**
 * Stand-in for the maker's web container models (under its shrunk name): the user info result
 * of the signed-in user, written to the page as JSON.
 */
package com.dianping.titansmodel;

import org.json.JSONObject;

public class e_2 {
    public String userIdString;
    public String unionId;
    public String token;
    public String avatarUrl;
    public String userName;
    public String result;
    public String errorMsg;
    public int status;
    public int errorCode;

    public void writeToJSON(JSONObject json) {
        try {
            json.put("userId", userIdString);
            json.put("unionId", unionId);
            json.put("token", token);
            json.put("avatarURL", avatarUrl);
            json.put("userName", userName);
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
        } catch (Exception ignored) {
        }
    }
}
