/**
 * Stand-in for the maker's Horn config SDK: the pre-refactor client's fetcher. A fetch asks horn2's
 * retrofit service for the key's config, stores it and hands it to the callback; on failure, and
 * for a cache-only fetch, the callback gets the stored config. enabled turns batches into plain
 * listener calls.
 */
package com.meituan.android.common.horn;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn2.HornRuntime;
import com.meituan.android.common.horn2.HornUtil;
import com.meituan.android.common.horn2.storage.CacheEntry;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HornReporter {
    public static volatile boolean enabled;
    private static volatile HornReporter instance;

    private final Context context;

    private HornReporter(Context context) {
        this.context = context;
    }

    public static HornReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (HornReporter.class) {
                if (instance == null) {
                    instance = new HornReporter(context);
                }
            }
        }
        return instance;
    }

    public void send(List<FetchRequest> batch) {
        for (FetchRequest request : batch) {
            fetch(request);
        }
    }

    public void fetch(FetchRequest request) {
        HornStorage storage = HornStorage.getInstance(request.context != null ? request.context : context);
        String cached = storage.load(request.key);
        Map<String, Object> params = request.params != null ? request.params : new HashMap<>();
        if ("cache".equals(params.get("horn_source"))) {
            deliver(request, false, cached);
            return;
        }
        try {
            StringBuilder url = new StringBuilder("/horn?from=").append(URLEncoder.encode(request.key, "UTF-8")).append("&os=android");
            for (Map.Entry<String, Object> e : params.entrySet()) {
                url.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            Response<ResponseBody> response = HornRuntime.taskQueue.getHornService(false)
                    .singleHorn(url.toString(), new HashMap<>()).execute();
            if (response.isSuccessful()) {
                CacheEntry entry = new CacheEntry(request.key);
                entry.fillFromMap(HornUtil.parseMap(response.body().string()));
                String content = TextUtils.isEmpty(entry.customer) ? "" : entry.customer;
                storage.store(request.key, content);
                deliver(request, true, content);
                return;
            }
        } catch (Throwable t) {
            HornLog.error("fetch " + request.key + " failed: " + t);
        }
        deliver(request, false, cached);
    }

    private static void deliver(FetchRequest request, boolean fromRemote, String content) {
        if (request.callback != null) {
            request.callback.onChanged(fromRemote, content);
        }
    }
}
