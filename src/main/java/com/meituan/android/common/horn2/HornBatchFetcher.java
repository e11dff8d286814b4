package com.meituan.android.common.horn2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.horn.HornMonitor;
import com.meituan.android.common.horn.log.LogNode;
import com.meituan.android.common.horn2.storage.CacheEntry;
import com.meituan.android.common.horn2.storage.ConfigStorage;
import com.meituan.android.common.horn2.storage.HornLocalStorage;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.m0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HornBatchFetcher {
    public static final ErrorReporter LOG = new ErrorReporter("HornFetcherBatch", 3);
    /**
     * Shared by all instances; reflects only the most recent batch request.
     */
    public static volatile boolean batchFailed = false;
    public final ConfigStorage storage;
    public final HornManager manager;
    public final boolean forceNet;
    public final Context context;

    public HornBatchFetcher(ConfigStorage storage, HornManager manager, Context context, boolean forceNet) {
        this.storage = storage;
        this.manager = manager;
        this.context = context;
        this.forceNet = forceNet;
    }

    public final void fetchBatch(@NonNull List<HornTask> tasks, String query) {
        if (!HornUtil.isNetworkAvailable(context)) {
            for (HornTask task : tasks) {
                HornEvent event = new HornEvent(task.entry.name);
                event.source = query;
                event.reason = "cache_low_priority";
                manager.dispatchCached(event, task, false);
            }
            return;
        }
        // Tasks are grouped by name; duplicates of one name share a single request slot.
        HashMap<String, List<BatchItem>> items = new HashMap<>();
        for (HornTask task : tasks) {
            HornEvent event = new HornEvent(task.entry.name);
            event.source = query;
            if ("cache".equals(task.query)) {
                event.reason = "cache";
                manager.dispatchCached(event, task, false);
                continue;
            }
            CacheEntry cacheEntry = ((HornLocalStorage) storage).getCachedConfig(task.entry.name, 0);
            if (task.fetchAllowed && manager.shouldSkipFetch(cacheEntry, event)) {
                event.reason = "cache_duration";
                manager.dispatchCached(event, task, false);
                continue;
            }
            List<BatchItem> list = items.get(task.entry.name);
            if (list == null) {
                list = new ArrayList<>(1);
                items.put(task.entry.name, list);
            }
            list.add(new BatchItem(task, event, cacheEntry));
        }
        // Everything was served from cache, so no request is sent.
        if (items.isEmpty()) {
            return;
        }
        try {
            if (!HornUtil.shouldFetch(context, query)) {
                deliverAll(items, "no_net", false);
                return;
            }
            requestBatch(items, query);
        } catch (Throwable e) {
            LOG.reportError(e);
            LogNode logItem = new LogNode(19);
            logItem.merge = true;
            logItem.types = new ArrayList<>(items.keySet());
            logItem.addParam("code", 1);
            logItem.addParam("info", e.toString());
            HornMonitor.log(logItem.toString());
        }
    }

    @VisibleForTesting
    public final void requestBatch(@NonNull Map<String, List<BatchItem>> items, String query) throws JSONException {
        QueryBuilder builder = new QueryBuilder();
        // build params
        JSONObject params = new JSONObject();
        for (Map.Entry<String, List<BatchItem>> e : items.entrySet()) {
            List<BatchItem> taskList = e.getValue();
            // Only the last item of each name supplies the etag and query; every item of that name
            // gets the same result.
            BatchItem item = taskList.get(taskList.size() - 1);
            HornEntry ent = item.entry;
            JSONObject param = new JSONObject();
            param.put("etag", item.cacheEntry.etag);
            StringBuilder q = new StringBuilder();
            if (ent.query != null) {
                q.append(ent.query);
            }
            if (q.length() > 0) {
                q.append('&');
            }
            item.isTest = manager.containsKey(e.getKey());
            // Gives e.g. "k=v&os=android", or just "os=android" when the entry has no query.
            q.append("os=").append(item.isTest ? "android_test" : "android");
            param.put("query", q.toString());
            // Each value is a JSON string, not an object, e.g.
            // {"n":"{\"etag\":\"x\",\"query\":\"os=android\"}"}.
            params.put(e.getKey(), param.toString());
        }
        RequestBody body = m0.c(params.toString().getBytes(), "application/json");
        // do request
        HornServiceController controller = manager.serviceRegistry;
        HornService service;
        // Double-checked lazy creation of one service per mode, shared through the controller.
        if (forceNet) {
            if (controller.sleepHornService == null) {
                synchronized (controller) {
                    if (controller.sleepHornService == null) {
                        controller.sleepHornService = controller.createService(HornService.class, false, true);
                    }
                }
            }
            service = controller.sleepHornService;
        } else {
            if (controller.defaultHornService == null) {
                synchronized (controller) {
                    if (controller.defaultHornService == null) {
                        controller.defaultHornService = controller.createService(HornService.class, false, false);
                    }
                }
            }
            service = controller.defaultHornService;
        }
        Call<ResponseBody> call = service.mergeHorn("/hornNew?" + builder.buildQueryWithSource(query), body);
        Response<ResponseBody> respond = null;
        try {
            // A single attempt with no backoff. Codes other than 2xx, 304 and 5xx, and IO errors,
            // leave respond null.
            Response<ResponseBody> res = call.execute();
            if (res.isSuccessful() || res.code() == 304 || res.code() >= 500) {
                respond = res;
            }
        } catch (IOException e) {
        }
        LogNode logItem = new LogNode(19);
        logItem.merge = true;
        logItem.types = new ArrayList<>(items.keySet());
        boolean isErr;
        if (respond == null) {
            logItem.addParam("code", 2);
            logItem.addParam("info", "response null, client net error");
            isErr = true;
        } else if (respond.isSuccessful()) {
            logItem.addParam("code", 0);
            isErr = false;
        } else {
            isErr = true;
            logItem.addParam("code", 3);
            logItem.addParam("httpCode", respond.code());
            logItem.addParam("info", "httpCode: " + respond.code());
        }
        HornMonitor.log(logItem.toString());
        // On any failure every task is marked skipped and served from cache.
        if (isErr) {
            batchFailed = true;
            for (List<BatchItem> tasks : items.values()) {
                for (BatchItem t : tasks) {
                    manager.markSkipped(t.task);
                }
            }
            deliverAll(items, "net_exception", false);
            return;
        }
        batchFailed = false;
        Map<String, String> resp = HornUtil.parseMap(respond.body().string());
        // The response is keyed by name; names not requested are ignored. Each answered name is
        // removed so that only unanswered names remain.
        for (Map.Entry<String, String> e : resp.entrySet()) {
            Map<String, String> result = HornUtil.parseMap(e.getValue());
            String hornName = e.getKey();
            List<BatchItem> list = items.get(hornName);
            if (list == null) {
                continue;
            }
            String etag = result.get("etag");
            String data = result.get("data");
            for (BatchItem item : list) {
                item.event.etag = etag;
                item.event.reason = "net_batch";
                CacheEntry cacheEntry = new CacheEntry(hornName);
                cacheEntry.fillFromMap(HornUtil.parseMap(data));
                cacheEntry.etag = etag;
                cacheEntry.sourceTag = builder.buildQueryWithFlag(item.entry.query, item.isTest);
                cacheEntry.needDispatch = !forceNet;
                ((HornLocalStorage) storage).saveConfig(cacheEntry);
                manager.dispatchFetched(cacheEntry, item.event, item.entry);
            }
            items.remove(hornName);
        }
        if (!items.isEmpty()) {
            // Names missing from the response are treated as unchanged (304).
            deliverAll(items, "net_batch_304", true);
        }
    }

    public final void deliverAll(@NonNull Map<String, List<BatchItem>> items, String reason, boolean fromCache) {
        for (String key : items.keySet()) {
            for (BatchItem item : items.get(key)) {
                item.event.reason = reason;
                manager.dispatchCached(item.event, item.task, fromCache);
            }
        }
    }

    /**
     * sleepMode 0 sleeps 1 s, 2 s, 3 s for i = 0, 1, 2. Any other mode sleeps 0.5 s, 5 s, 50 s,
     * then 60 s. An interrupt ends the sleep early and clears the thread's interrupt flag.
     */
    @VisibleForTesting
    public static void backoff(int i, int sleepMode) {
        // backoff
        long sleep;
        if (sleepMode == 0) {
            sleep = 1000L + i * 1000;
        } else {
            switch (i) {
                case 0:
                    sleep = 500L;
                    break;
                case 1:
                    sleep = 5000L;
                    break;
                case 2:
                    sleep = 50000L;
                    break;
                default:
                    sleep = 60000L;
            }
        }
        try {
            Thread.sleep(sleep);
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * isTest is set in requestBatch before buildKey reads it.
     */
    @VisibleForTesting
    public static final class BatchItem {
        public final HornEntry entry;
        public final CacheEntry cacheEntry;
        public final HornEvent event;
        public final HornTask task;
        public boolean isTest;

        @VisibleForTesting
        public BatchItem(HornTask task, HornEvent event, CacheEntry cacheEntry) {
            this.task = task;
            this.entry = task.entry;
            this.event = event;
            this.cacheEntry = cacheEntry;
        }
    }
}
