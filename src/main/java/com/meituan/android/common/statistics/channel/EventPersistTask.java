/*
 * Turns one event into a report environment on a worker thread. It builds the environment from the
 * event JSON, removes null or empty string entries, runs the codec preparation steps, then queues
 * a NetworkSendTask on the report executor. Any exception drops the event silently.
 */
package com.meituan.android.common.statistics.channel;

import com.meituan.android.common.statistics.entity.EnvironmentBuilder;
import com.meituan.android.common.statistics.utils.CodecUtils;
import com.meituan.android.common.statistics.utils.JsonUtil;

import org.json.JSONObject;

public final class EventPersistTask implements Runnable {

    public final JSONObject eventJson;

    public EventPersistTask(JSONObject eventObj) {
        this.eventJson = eventObj;
    }

    @Override
    public final void run() {
        try {
            JSONObject environment = EnvironmentBuilder.build(eventJson);
            JsonUtil.removeNullOrEmptyStringValueEntryInEnvironment(environment);
            CodecUtils.prepareEnvironment(environment);
            CodecUtils.prepareDict(environment, true);
            ChannelManager.reportExecutor.execute(new NetworkSendTask(environment));

        } catch (Exception e) {
            // ignore
        }
    }

}
