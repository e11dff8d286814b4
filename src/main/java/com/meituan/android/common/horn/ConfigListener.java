/*
 * Receives a key and a map; the cold-startup dispatch passes an empty map.
 */
package com.meituan.android.common.horn;

import java.util.Map;

public interface ConfigListener {
    void onConfigChanged(String key, Map map);
}
