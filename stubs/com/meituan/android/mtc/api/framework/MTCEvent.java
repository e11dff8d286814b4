/**
 * Stand-in for the maker's canvas bridge event: the event name, the JS callback id, the payload and
 * whether the call succeeded; serialized with gson when handed back to the JS side.
 */
package com.meituan.android.mtc.api.framework;

import com.google.gson.Gson;

public class MTCEvent<T> {
    public String event;
    public int callbackId;
    public T payload;
    public boolean success;

    public MTCEvent() {
    }

    public MTCEvent(String event, int callbackId, T payload, boolean success) {
        this.event = event;
        this.callbackId = callbackId;
        this.payload = payload;
        this.success = success;
    }

    /** Events named "...Sync" answer on the caller's thread. */
    public static boolean isSyncEvent(String event) {
        return event != null && event.endsWith("Sync");
    }

    public String toJson(Gson gson) {
        return gson.toJson(this);
    }
}
