/*
 * Exposes a JSON data object plus a holder that wraps extra JSON.
 */
package com.meituan.msi.context;

import org.json.JSONObject;

public interface ExtraHolder {
    ExtraData getExtras();

    JSONObject getData();

    final class ExtraData {
        public JSONObject json = new JSONObject();
    }
}
