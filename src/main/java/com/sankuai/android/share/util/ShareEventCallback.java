/*
 * Receives statistics events and builds a new JsonObject from the category and evs.val_cid
 * strings. That object replaces tracker.eventData and is logged. This happens only when the
 * activity last recorded by the tracker is neither of the two named activities.
 */
package com.sankuai.android.share.util;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.dispatcher.IEventCallback;

import org.json.JSONObject;

public final class ShareEventCallback implements IEventCallback {

    public final ShareActivityTracker tracker;

    public ShareEventCallback(final ShareActivityTracker activityTracker) {
        tracker = activityTracker;
    }

    @Override
    public void onEvent(JSONObject data) {
        // TextUtils.equals treats a null currentActivityName as unequal to both names, so events
        // pass before any activity is recorded; a null data skips the update entirely.
        if (!TextUtils.equals(tracker.currentActivityName, "com.sankuai.android.share.ShareActivity") &&
                !TextUtils.equals(tracker.currentActivityName, "com.meituan.android.screenshot.ScreenShotFloatWindowActivity") &&
                data != null) {
            // A fresh object is built for each event, so a key missing from this event is absent
            // rather than carried over from the last one.
            JsonObject value = new JsonObject();
            String category = data.optString("category", "");
            if (!TextUtils.isEmpty(category)) {
                value.addProperty("category", category);
            }
            // optJSONObject returns null when evs is missing or not an object, and val_cid is read
            // only when it is present.
            JSONObject evs = data.optJSONObject("evs");
            if (evs != null) {
                String cid = evs.optString("val_cid", "");
                if (!TextUtils.isEmpty(cid)) {
                    value.addProperty("val_cid", cid);
                }
            }
            tracker.eventData = value;
            ShareLog.log("com.meituan.android.common.statistics.dispatcher.IEventCallback.onEvent 执行 ，data 被更新 ，" +
                    " data=" + tracker.eventData.toString());
        }
    }
}
