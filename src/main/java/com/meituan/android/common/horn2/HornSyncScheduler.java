/*
 * Runs merged config pulls for queued sync tasks on one background thread. ConfigSyncTask.requeue
 * adds tasks to pendingTasks; each scheduleSync run swaps the queue for an empty list, drops tasks
 * without pending requests, and sends one JSON POST keyed by task type through the controller's
 * lazily created IHorn3Service. Each task then gets onSuccess with a filled CacheEntry, or
 * onFailure with a code. The codes are 1 for an exception, 2 for an HTTP error, 3 for a type
 * missing from the response and 4 for a response older than requested. A run reschedules itself
 * when new tasks arrived during it, and sets the queue back to null once idle.
 */
package com.meituan.android.common.horn2;

import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.horn.HornMonitor;
import com.meituan.android.common.horn.log.LogNode;
import com.meituan.android.common.horn2.storage.CacheEntry;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.m0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public final class HornSyncScheduler {

    /**
     * Contract the scheduler drives: hasPending is called first, then type, isDebug, getQuery and
     * getVersion while building the request and reading the response, then onSuccess or onFailure.
     */
    public interface HornSyncTask {
        @NonNull
        String type();

        boolean isDebug();

        @Nullable
        String getQuery();

        long getVersion();

        void onSuccess(@NonNull final CacheEntry entry);

        void onFailure(@Nullable final Map<String, Object> params);

        boolean hasPending();
    }

    @NonNull
    public HornServiceController controller;

    /**
     * Null means no run is active; a non-null list, even an empty one, means a run is active or
     * scheduled and will take up anything appended.
     */
    @VisibleForTesting
    @GuardedBy("this")
    public LinkedList<HornSyncTask> pendingTasks;

    public final ExecutorService syncExecutor = Jarvis.newSingleThreadExecutor("horn-sync");

    @VisibleForTesting
    public ErrorReporter logger = new ErrorReporter("HornSyncFetcher", 1);

    public HornSyncScheduler(@NonNull HornServiceController controller) {
        this.controller = controller;
    }

    public final void notifyTasks(@NonNull List<HornSyncTask> tasks, final HashMap<String, Object> params) {
        for (HornSyncTask task : tasks) {
            task.onFailure(params);
        }
    }

    public final void parseResponse(@NonNull List<HornSyncTask> tasks, @NonNull Set<String> debugSet,
                               @NonNull String responseText, @NonNull QueryBuilder queryBuilder,
                               @Nullable String requestText) throws JSONException {
        JSONObject response = new JSONObject(responseText);
        for (HornSyncTask task : tasks) {
            JSONObject entry = response.optJSONObject(task.type());
            if (entry == null) {
                if (HornMonitor.monitor != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("type", task.type());
                    params.put("isDebug", debugSet.contains(task.type()));
                    params.put("requestBody", requestText);
                    params.put("responseBody", responseText);
                    HornMonitor.monitor.reportEvent("horn_server_miss", params);
                }

                HashMap<String, Object> params = new HashMap<>();
                params.put("code", 3);
                params.put("info", "miss config in response");
                task.onFailure(params);
                continue;
            }

            CacheEntry cacheEntry = new CacheEntry(task.type());
            cacheEntry.fillFromMap(HornUtil.toMap(entry.optJSONObject("data")));
            cacheEntry.etag = entry.optString("etag");
            // The stored query is rebuilt with the same debug flag used in the request, matching
            // what ConfigSyncTask.isStale later compares.
            cacheEntry.query = queryBuilder.buildQueryWithFlag(task.getQuery(), debugSet.contains(task.type()));
            cacheEntry.oldDomain = false;
            // A response older than the merged version the task asked for fails with code 4, for
            // example target 12 against response 10.
            if (task.getVersion() > cacheEntry.version) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("code", 4);
                params.put("info", "targetVersion > responseVersion");
                params.put("targetVersion", task.getVersion());
                params.put("responseVersion", cacheEntry.version);
                task.onFailure(params);
                continue;
            }

            LogNode log = new LogNode(33);
            log.type = task.type();
            log.addParam("targetVersion", task.getVersion());
            log.addParam("responseVersion", cacheEntry.version);
            HornMonitor.log(log.toString());

            task.onSuccess(cacheEntry);
        }
    }

    public final void fetchTasks(@Nullable List<HornSyncTask> tasks) throws JSONException, IOException {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        QueryBuilder builder = new QueryBuilder();
        builder.buildQuery();
        String query = builder.buildQueryWithSource("syncFetcher");

        JSONObject request = new JSONObject();
        Set<String> debugSet = new HashSet<>();
        List<String> typeList = new ArrayList<>();
        // Debug tasks get "os=android_test" added to their query, so "city=1" becomes
        // "city=1&os=android_test" and an empty query becomes "os=android_test"; a version of -1
        // is left out of the entry.
        for (HornSyncTask task : tasks) {
            JSONObject entry = new JSONObject();
            String key = task.getQuery();
            if (task.isDebug()) {
                debugSet.add(task.type());
                if (TextUtils.isEmpty(key)) {
                    key = "os=android_test";
                } else {
                    key += "&os=android_test";
                }
            }
            entry.put("query", key);
            long version = task.getVersion();
            if (version != -1L) {
                entry.put("configVersion", version);
            }
            request.put(task.type(), entry);
            typeList.add(task.type());
        }

        Response<ResponseBody> response;
        String path = "/horn/pull/merge?os=android&" + query;
        String requestText = request.toString();
        HornServiceController controller = this.controller;
        // Double-checked on the controller's monitor, the same lock createService's lazy tunnel
        // loading uses.
        if (controller.horn3Service == null) {
            synchronized (controller) {
                if (controller.horn3Service == null) {
                    controller.horn3Service = controller.createService(IHorn3Service.class, false, false);
                }
            }
        }
        response = controller.horn3Service
                .mergePull(
                        path,
                        m0.c(requestText.getBytes(), "application/json")
                ).execute();

        LogNode log = new LogNode(31);
        log.merge = true;
        log.types = typeList;
        log.addParam("httpCode", response.code());
        HornMonitor.log(log.toString());

        // A non-success HTTP code fails every task in the batch with code 2, carrying the code in
        // params.
        if (!response.isSuccessful()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("code", 2);
            params.put("httpCode", response.code());
            params.put("info", "httpCode: " + response.code());
            notifyTasks(tasks, params);
            return;
        }

        try (ResponseBody body = response.body()) {
            parseResponse(tasks, debugSet, body.string(), builder, requestText);
        }
    }

    public final void scheduleSync() {
        syncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<HornSyncTask> pendings = null;
                boolean syncAgain = true;
                synchronized (HornSyncScheduler.this) {
                    // The queue is swapped for a new list under the lock, so requeue calls during
                    // this fetch append to the next batch rather than this one.
                    pendings = pendingTasks;
                    pendingTasks = new LinkedList<>();
                }
                try {
                    if (pendings != null) {
                        // drop tasks that no longer have pending requests
                        Iterator<HornSyncTask> iterator = pendings.iterator();
                        while (iterator.hasNext()) {
                            HornSyncTask task = iterator.next();
                            if (!task.hasPending()) {
                                iterator.remove();
                            }
                        }
                    }
                    fetchTasks(pendings);
                } catch (Throwable t) {
                    // IOExceptions skip the error report; any exception fails every task of this
                    // batch with code 1.
                    if (!(t instanceof IOException)) {
                        logger.reportError(t);
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("code", 1);
                    params.put("info", t.toString());
                    notifyTasks(pendings, params);
                }

                // An empty next queue sets pendingTasks to null, so the next requeue schedules a
                // fresh run; otherwise this run schedules another if resyncEnabled.
                synchronized (HornSyncScheduler.this) {
                    if (pendingTasks.isEmpty()) {
                        syncAgain = false;
                        pendingTasks = null;
                    }
                }
                if (syncAgain && resyncEnabled) {
                    scheduleSync();
                }
            }
        });
    }

    /**
     * Gates both self-rescheduling and the scheduling done by ConfigSyncTask.requeue; false by
     * default.
     */
    public volatile boolean resyncEnabled = false;
}
