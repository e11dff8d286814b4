/** Stand-in for the maker's Cronet SDK: the value types the native engine hands up; MetricsData is one finished request's metrics as named values (stamps in ms). */
package com.meituan.cronet.nativec;

import java.util.HashMap;
import java.util.Map;

public final class CronetNativeTypes {
    private CronetNativeTypes() {}

    public static class MetricsData {
        public final Map<String, String> values = new HashMap<>();
    }
}
