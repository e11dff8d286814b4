/*
 * Extends the channel operations and public interface with before-report and after-report hooks
 * that take the event and its context.
 */
package com.meituan.android.common.statistics.channel;

import org.json.JSONObject;

public interface ChannelSink extends ChannelOperations, IPublicInterface {
    void onBeforeReport(JSONObject event, JSONObject context);

    void onAfterReport(JSONObject event, JSONObject context);
}
