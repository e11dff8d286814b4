/** Stand-in for the statistics SDK's (shrinker-named) leader side of the IPC: answers other processes' requests from the local manager. */
package com.meituan.android.common.statistics.ipc;

import android.content.Context;

import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.ipc.independent.IpcStatisticsApi;
import com.meituan.android.common.statistics.pageinfo.PageInfoManager;
import com.meituan.android.common.statistics.utils.JsonUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class ReplyActionListener {
    private ReplyActionListener() {
    }

    /** The request handler: the request code (in extra) selects what the manager does. */
    public static final class CommentActionListener {
        public static final CommentActionListener INSTANCE = new CommentActionListener();

        private CommentActionListener() {
        }

        public DataResponse handleRequest(Context context, DataRequest request) throws Exception {
            IpcStatisticsApi api = StatisticsManager.SingletonHolder.INSTANCE;
            JSONObject extra = JsonUtil.parseToJSONObject(request.extra, new JSONObject());
            JSONObject data = JsonUtil.parseToJSONObject(request.data, new JSONObject());
            String key = data.optString("pageInfoKey", extra.optString("pageInfoKey", null));
            if ("updateEnvMap".equals(request.method)) {
                api.putAllEnvironment(toStringMap(data));
                return DataResponse.success(null);
            }
            switch (extra.optInt("code")) {
                case 30000:
                    api.putAllEnvironment(toStringMap(data.optJSONObject("envMap")));
                    return DataResponse.success(null);
                case 30002:
                    return DataResponse.success(api.getCurrentChannelName());
                case 30003:
                    api.setCurrentChannelName(data.optString("defaultChannelName", null));
                    return DataResponse.success(null);
                case 30010:
                    return DataResponse.success(api.getPageRequestId(key));
                case 30011:
                    return DataResponse.success(api.getRequestId(key));
                case 30012:
                    return DataResponse.success(api.getPageRequestRefId(key));
                case 30013:
                    return DataResponse.success(api.getPageCid(key));
                case 30014:
                    return DataResponse.success(api.getPageRef(key));
                case 30015:
                    PageInfoManager.getInstance().addPageInfo(key, data.optString("pageName"));
                    return DataResponse.success(null);
                case 30023:
                    return DataResponse.success(api.getCid(key));
                case 30024:
                    Map<String, String> location = api.getLocationMap();
                    return DataResponse.success(location == null ? null : new HashMap<>(location));
                default:
                    // Page starts (30005) need the activity, which stays in the calling process.
                    return DataResponse.error("unsupported request " + extra.optInt("code"));
            }
        }

        private static Map<String, String> toStringMap(JSONObject json) {
            Map<String, String> map = new HashMap<>();
            if (json != null) {
                for (Map.Entry<String, Object> entry : JsonUtil.jsonObjectToMap(json).entrySet()) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return map;
        }
    }
}
