package com.dianping.networklog;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's Logan upload environment: network facts and a JSON tag sent with an upload. */
public class EnvironmentInfo {
    public Map<String, String> networkInfo = new HashMap<>();
    /** JSON object text, or null. */
    public String tag;
}
