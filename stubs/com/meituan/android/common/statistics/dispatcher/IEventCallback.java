package com.meituan.android.common.statistics.dispatcher;

import org.json.JSONObject;

/** Stand-in for the analytics SDK's event listener: told of each event a channel writes. */
public interface IEventCallback {
    void onEvent(JSONObject data);
}
