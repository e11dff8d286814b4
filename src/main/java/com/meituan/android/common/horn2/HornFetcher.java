/*
 * Fetches one Horn config at a time and gives the task either fresh data or its cached copy. fetch
 * sends cache-only, offline and not-allowed cases to the cache and calls fetchSingle otherwise.
 * fetchSingle sends a conditional request with the cached etag and retries with backoff. It then
 * saves and dispatches new data, serves the cache on 304 or failure, and drops the config on 404.
 * Each outcome is logged through HornMonitor.log.
 */
package com.meituan.android.common.horn2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn.HornMonitor;
import com.meituan.android.common.horn.log.LogNode;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.android.common.horn2.storage.CacheEntry;
import com.meituan.android.common.horn2.storage.ConfigStorage;
import com.meituan.android.common.horn2.storage.HornLocalStorage;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.t;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HornFetcher {
    /**
     * Static, so all single fetchers together report at most five errors.
     */
    public static final ErrorReporter LOG = new ErrorReporter("HornFetcher", 5);
    public final ConfigStorage storage;
    public final HornManager manager;
    public final boolean forceNet;
    public final boolean pushPullEnabled;

    public HornFetcher(HornManager manager, ConfigStorage storage, boolean forceNet) {
        this.storage = storage;
        this.manager = manager;
        this.forceNet = forceNet;
        HornRefactorConfig config = HornRefactorConfig.getConfig();
        // Read once at construction. It decides the order in which the saved entry's sourceTag and
        // parsed fields are set.
        pushPullEnabled = config != null && config.isEnablePushPullStrategy();
    }

    public final void fetch(@NonNull HornTask task) {
        try {
            HornEntry entry = task.entry;
            HornEvent event = new HornEvent(entry.name);
            event.source = task.query;
            // Only the exact query "cache" skips the network.
            if ("cache".equals(event.source)) {
                event.reason = "cache";
                manager.dispatchCached(event, task, false);
                return;
            }
            if (HornUtil.isNetworkAvailable(HornRuntime.appContext)) {
                if (HornUtil.shouldFetch(HornRuntime.appContext, task.query)) {
                    fetchSingle(task, event);
                } else {
                    event.reason = "no_net";
                    manager.dispatchCached(event, task, false);
                }
            } else {
                event.reason = "cache_low_priority";
                manager.dispatchCached(event, task, false);
            }
        } catch (Throwable e) {
            LogNode logItem = new LogNode(18);
            logItem.type = task.entry.name;
            logItem.addParam("code", 1);
            logItem.addParam("info", e.toString());
            HornMonitor.log(logItem.toString());
            LOG.reportError(e);
        }
    }

    public final void fetchSingle(HornTask task, @NonNull HornEvent event) throws IOException {
        LogNode logItem = new LogNode(18);
        logItem.type = task.entry.name;
        logItem.addParam("callback", task.entry.callback.hashCode());
        CacheEntry cacheEntry = ((HornLocalStorage) storage).getCachedConfig(task.entry.name, 0);
        // With fetchAllowed false, the cache period is ignored and the request always goes out.
        if (task.fetchAllowed && manager.shouldSkipFetch(cacheEntry, event)) {
            logItem.addParam("code", 2);
            logItem.addParam("info", "intercepted");
            HornMonitor.log(logItem.toString());
            event.reason = "cache_duration";
            manager.dispatchCached(event, task, false);
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        // The cached etag is sent as If-None-Match so that an unchanged config can come back as
        // 304.
        event.etag = cacheEntry.etag;
        headers.put("If-None-Match", cacheEntry.etag);
        StringBuilder param = new StringBuilder();
        // The path is built in this order: source query, from, os, then the entry's own query. For
        // example, entry demo with query a=1 ends in "&from=demo&os=android&a=1".
        param.append("/horn?");
        QueryBuilder builder = new QueryBuilder();
        param.append(builder.buildQueryWithSource(task.query));
        boolean isTest = manager.containsKey(task.entry.name);
        param.append('&');
        param.append("from=");
        param.append(URLEncoder.encode(task.entry.name));
        param.append('&');
        param.append("os=");
        param.append(isTest ? "android_test" : "android");
        if (!TextUtils.isEmpty(task.entry.query)) {
            param.append('&');
            param.append(task.entry.query);
        }
        HornServiceController controller = manager.serviceRegistry;
        // gzipEnabled and sleepMode are loaded lazily by loadTunnelConfig; null and -1 mean not
        // loaded yet. Each is checked again under the controller lock before loading.
        if (controller.gzipEnabled == null) {
            synchronized (controller) {
                if (controller.gzipEnabled == null) {
                    controller.loadTunnelConfig();
                }
            }
        }
        // The call is built once here and cloned for each attempt below.
        Call<ResponseBody> c = controller.gzipEnabled.booleanValue()
                ? manager.getHornService(forceNet).singleHornUseGzip(param.toString(), headers)
                : manager.getHornService(forceNet).singleHorn(param.toString(), headers);
        controller = manager.serviceRegistry;
        if (controller.sleepMode == -1) {
            synchronized (controller) {
                if (controller.sleepMode == -1) {
                    controller.loadTunnelConfig();
                }
            }
        }
        int sleepMode = controller.sleepMode;
        // 最多请求3次，失败时按sleepMode退避
        Response<ResponseBody> respond = null;
        for (int i = 0; i < 3; i++) {
            try {
                Response<ResponseBody> res = c.clone().execute();
                // 304, 404 and 5xx are accepted at once; other codes and IO errors are retried. The
                // backoff also runs after the third failure, so with sleepMode 0 giving up takes 1
                // + 2 + 3 = 6 s of sleeping.
                if (res.isSuccessful() || res.code() == 304 || res.code() == 404 || res.code() >= 500) {
                    respond = res;
                    break;
                }
                HornBatchFetcher.backoff(i, sleepMode);
            } catch (IOException e) {
                HornBatchFetcher.backoff(i, sleepMode);
            }
        }
        if (respond == null) {
            logItem.addParam("code", 3);
            logItem.addParam("info", "response null, client net error");
            HornMonitor.log(logItem.toString());
            manager.markSkipped(task);
            event.reason = "net_exception";
            manager.dispatchCached(event, task, false);
            return;
        }
        // A kept 304, 404 or 5xx is not successful, so it is logged with code 4 and its HTTP code.
        boolean result = respond.isSuccessful();
        logItem.addParam("code", result ? 0 : 4);
        if (!result) {
            logItem.addParam("httpCode", respond.code());
            logItem.addParam("info", "httpCode: " + respond.code());
        }
        HornMonitor.log(logItem.toString());
        if (result) {
            String etag = null;
            List<t> responseHeaders = respond.headers();
            // The loop does not stop at a match, so if several elements have a equal to ETag, the
            // last one's b is used.
            for (t h : responseHeaders) {
                if ("ETag".equals(h.a)) {
                    etag = h.b;
                    event.etag = etag;
                }
            }
            Map<String, String> parsed = HornUtil.parseMap(respond.body().string());
            event.reason = "net_single";
            CacheEntry e = new CacheEntry(task.entry.name);
            e.etag = etag;
            // Both branches set the same fields. The order only decides which value survives if
            // fillFromMap also writes sourceTag.
            if (pushPullEnabled) {
                e.fillFromMap(parsed);
                e.sourceTag = builder.buildQueryWithFlag(task.entry.query, isTest);
            } else {
                e.sourceTag = builder.buildQueryWithFlag(task.entry.query, isTest);
                e.fillFromMap(parsed);
            }
            // Entries saved during a forceNet fetch carry needDispatch false.
            e.needDispatch = !forceNet;
            ((HornLocalStorage) storage).saveConfig(e);
            manager.dispatchFetched(e, event, task.entry);
        } else if (respond.code() == 304) {
            event.reason = "net_single_304";
            // The config is unchanged, so the cache is served with fromCache true.
            manager.dispatchCached(event, task, true);
        } else if (respond.code() == 404) {
            ((HornLocalStorage) storage).removeCache(task.entry.name);
            manager.entries.remove(cacheEntry.key);
        } else {
            // The only kept code left here is 5xx, which falls back to cache.
            event.reason = "net_exception";
            manager.dispatchCached(event, task, false);
        }
    }
}
