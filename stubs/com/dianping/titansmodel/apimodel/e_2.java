/** Stand-in for the maker's web container models (under its shrunk name): the page's arguments of a pay call. */
package com.dianping.titansmodel.apimodel;

import org.json.JSONObject;

public class e_2 {
    public JSONObject args = new JSONObject();

    public void readFromJSON(JSONObject json) {
        args = json == null ? new JSONObject() : json;
    }
}
