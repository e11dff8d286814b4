/*
 * Single-method contract for anything that builds a JSONObject on demand.
 */
package com.meituan.metrics;

import org.json.JSONObject;

public interface JsonSupplier {
    JSONObject getJson();
}
