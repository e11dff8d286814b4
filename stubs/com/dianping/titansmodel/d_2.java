/** Stand-in for the maker's web container models (under its shrunk name): a share result, written to the page as JSON. */
package com.dianping.titansmodel;

import org.json.JSONObject;

public class d_2 {
    public String result;
    public String errorMsg;
    public int status;
    public int errorCode;

    public void writeToJSON(JSONObject json) {
        try {
            json.put("result", result);
            json.put("errorMsg", errorMsg);
            json.put("status", status);
            json.put("errorCode", errorCode);
        } catch (Exception ignored) {
        }
    }
}
