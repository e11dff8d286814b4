/** Stand-in for the maker's JS bridge yoda verification request: the request code, the environment and the page's UI settings. */
package com.meituan.msi.yoda;

import com.google.gson.JsonObject;

public class YodaParam {
    public String requestCode;
    public String env;
    public JsonObject _mt;
}
