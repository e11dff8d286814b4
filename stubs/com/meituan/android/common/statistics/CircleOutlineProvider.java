/** Stand-in for the statistics SDK's (shrinker-named) sub-process sender: pushes page identities and environment to the leader process without waiting. */
package com.meituan.android.common.statistics;

import android.content.Context;

import com.meituan.android.common.statistics.ipc.DataRequest;
import com.meituan.android.common.statistics.ipc.DataResponse;
import com.meituan.android.common.statistics.ipc.ThreadSubmitter;
import com.meituan.android.common.statistics.ipc.independent.IndependentIpcClient;
import com.meituan.android.common.statistics.ipc.independent.IndependentIpcManager;
import com.meituan.android.common.statistics.utils.JsonUtil;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class CircleOutlineProvider {
    public static final class Holder {
        public static final CircleOutlineProvider INSTANCE = new CircleOutlineProvider();

        private Holder() {
        }
    }

    private CircleOutlineProvider() {
    }

    public JSONObject buildRequestExtra(String pageInfoKey, int code) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("pageInfoKey", pageInfoKey);
            extra.put("code", code);
        } catch (JSONException e) {
        }
        return extra;
    }

    public String getRequestSource() {
        return ProcessUtils.getCurrentProcessName(Statistics.getContext());
    }

    /** Sends on the SDK's executor; the reply is not needed. */
    public void sendRequest(final DataRequest request) {
        final Context context = Statistics.getContext();
        if (context == null) {
            return;
        }
        ThreadSubmitter.submitOnThread(new Runnable() {
            @Override
            public void run() {
                IndependentIpcClient.Holder.INSTANCE.send(context.getApplicationContext(), request);
            }
        });
    }

    /** A payload the leader doesn't take is kept as pending and resent with the next report info. */
    public void syncEnvironment(Map<String, String> envMap) {
        final JSONObject json = JsonUtil.mapToJSONObject(envMap);
        if (json == null) {
            return;
        }
        ThreadSubmitter.submitOnThread(new Runnable() {
            @Override
            public void run() {
                if (!sendEnvironment(json.toString())) {
                    IndependentIpcManager manager = IndependentIpcManager.SingletonHolder.INSTANCE;
                    synchronized (manager) {
                        manager.pendingData = json.toString();
                    }
                }
            }
        });
    }

    /** Sends the environment map (JSON text) to the leader; true when it was taken. */
    public boolean sendEnvironment(String envJson) {
        Context context = Statistics.getContext();
        if (context == null) {
            return false;
        }
        DataRequest.Builder builder = new DataRequest.Builder();
        builder.method = "updateEnvMap";
        builder.data = envJson;
        builder.extra = "{}";
        builder.source = getRequestSource();
        DataResponse response = IndependentIpcClient.Holder.INSTANCE.send(context.getApplicationContext(), new DataRequest(builder));
        return response != null && response.isSuccess();
    }
}
