/** Stand-in for the maker's web container models (under its shrunk name): the page's arguments of a photo upload call. */
package com.dianping.titansmodel.apimodel;

import org.json.JSONObject;

public class g {
    public JSONObject args = new JSONObject();

    public void readFromJSON(JSONObject json) {
        args = json == null ? new JSONObject() : json;
    }
}
