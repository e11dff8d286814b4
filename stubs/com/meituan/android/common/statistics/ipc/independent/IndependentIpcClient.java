/** Stand-in for the statistics SDK's IPC client of a sub-process: sends requests to the leader service in the main process. */
package com.meituan.android.common.statistics.ipc.independent;

import android.content.Context;

import com.meituan.android.common.statistics.ipc.DataRequest;
import com.meituan.android.common.statistics.ipc.DataResponse;
import com.meituan.android.common.statistics.ipc.IServiceBinder;
import com.meituan.android.common.statistics.ipc.LeaderConnector;
import com.meituan.android.common.statistics.ipc.ThreadSubmitter;
import com.meituan.android.common.statistics.utils.JsonUtil;
import com.sankuai.common.utils.ProcessUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class IndependentIpcClient {
    public static final class Holder {
        public static final IndependentIpcClient INSTANCE = new IndependentIpcClient();

        private Holder() {
        }
    }

    public final LeaderConnector connector = new LeaderConnector();

    private IndependentIpcClient() {
    }

    /** Sends request code with the extras as data; the leader's result, or null when it can't be reached. */
    public Object request(Context context, int code, Map<String, Object> extras) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("code", code);
            DataRequest.Builder builder = new DataRequest.Builder();
            builder.method = "request";
            builder.data = extras == null ? "{}" : String.valueOf(JsonUtil.mapToJSONObject(extras));
            builder.extra = extra.toString();
            builder.source = ProcessUtils.getCurrentProcessName(context);
            final Context appContext = context.getApplicationContext();
            final DataRequest request = new DataRequest(builder);
            // The bind waits for the main thread's connection callback, so it runs off the caller's thread.
            Future<DataResponse> future = ThreadSubmitter.submitOnThread(new Callable<DataResponse>() {
                @Override
                public DataResponse call() {
                    return send(appContext, request);
                }
            });
            DataResponse response = future == null ? null : future.get(2000, TimeUnit.MILLISECONDS);
            return response != null && response.isSuccess() ? response.result : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Binds the leader service if needed and sends the request on the calling thread. */
    public DataResponse send(Context context, DataRequest request) {
        if (!connector.bindLeaderService(context, null)) {
            return null;
        }
        IServiceBinder binder = connector.serviceBinder;
        return binder == null ? null : binder.sendData(request);
    }
}
