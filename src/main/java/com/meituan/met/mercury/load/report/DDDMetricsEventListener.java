/*
 * Collects timing and outcome data for resource load requests and their download tasks, and sends
 * them as metric events through DDDReporter. Each request's life is recorded in the listener's
 * shared monitorData. onRequestEnqueued appends a RequestData, and onRequestStart, onRequestEnd
 * and the success, failure and cache-hit paths then update the last entry of that list, so those
 * calls only work after an enqueue. Download-task callbacks look up per-task data by a
 * "name-version" key in downloadTaskMonitors and stamp phase times on its latest entry. Events are
 * sent only when metricsEnabled is true, and phase details are filled in only when
 * phaseReportEnabled is true.
 */
package com.meituan.met.mercury.load.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.met.mercury.load.bean.DDDMonitorData;
import com.meituan.met.mercury.load.bean.DDDMonitorData.DownloadTaskMonitorData;
import com.meituan.met.mercury.load.bean.DDDMonitorData.RequestData;
import com.meituan.met.mercury.load.bean.DDLoadPhaseData;
import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.ActivityState;
import com.meituan.met.mercury.load.core.DDLoadEventListener;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.LoadConfig;
import com.meituan.met.mercury.load.core.LoadException;
import com.meituan.met.mercury.load.repository.BaseLoadRequest;
import com.meituan.met.mercury.load.repository.task.AbstractLoadTask;
import com.meituan.met.mercury.load.utils.CollectionUtils;
import com.meituan.met.mercury.load.utils.DDLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Load event listener that gathers request and download-task metrics for one load and reports them
 * as DDDBundle* events.
 */
public final class DDDMetricsEventListener implements DDLoadEventListener {

    /**
     * Shared, mutable record of the load owned by this listener. Its requestData list grows by one
     * entry per enqueued request, and the other request callbacks read or write only the last
     * entry.
     */
    public final DDDMonitorData monitorData = new DDDMonitorData();

    /**
     * <br/><code>Key</code> = Download Task Key (<code>name-version</code>)<br/><code>Value</code>
     * = monitor data holding the download task data
     */
    public final ConcurrentHashMap<String, DDDMonitorData> downloadTaskMonitors = new ConcurrentHashMap<>();

    /**
     * Both flags are read from LoadConfig once, when the instance is constructed, so later changes
     * to LoadConfig do not affect a listener that already exists.
     */
    public final boolean metricsEnabled = LoadConfig.enableMetricsReport;
    public final boolean phaseReportEnabled = LoadConfig.enableLoadPhaseData;

    /**
     * Private, so instances come only from create(), which can return null.
     */
    private DDDMetricsEventListener() {
    }

    /**
     * Sends a DDDBundleVisitCallback event whose value is totalCost and whose params carry the
     * strategy name and the callback execution time. It does nothing unless the listener is a
     * DDDMetricsEventListener with metrics enabled.
     */
    public static void reportVisitCallback(DDLoadEventListener eventListener, DDLoadStrategy strategy,
                                           String business, String name, String version, long totalCost, long callbackCost,
                                           Map<String, String> extraReportParams, DDLoadParams.SrcUrgency urgency) {
        if (!isDDDListener(eventListener)) {
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mode", strategy.name());
        paramsMap.put("callbackExecCost", String.valueOf(callbackCost));
        // When extra params are enabled, the map returned by mergeParams is used, and the
        // src_urgency key below is written into that map.
        Map<String, String> reportParams = LoadConfig.enableExtraReportParams
                ? DDDReporter.mergeParams(paramsMap, extraReportParams) : paramsMap;
        // src_urgency is added only when urgency is enabled for this business and an urgency value
        // was passed.
        if (LoadConfig.isUrgencyEnabled( business) && urgency != null) {
            reportParams.put("src_urgency", String.valueOf(urgency.level));
        }
        DDDReporter.getInstance().reportEvent(business, name, version,
                "DDDBundleVisitCallback", totalCost, reportParams);
    }

    /**
     * True only for an instance of this class whose metricsEnabled flag is set. Any other listener
     * type, and null, give false.
     */
    public static boolean isDDDListener(DDLoadEventListener loadEventListener) {
        if (loadEventListener instanceof DDDMetricsEventListener) {
            return ((DDDMetricsEventListener) loadEventListener).metricsEnabled;
        }
        return false;
    }

    /**
     * Returns null when LoadConfig.enableMetricsListener is off, so callers must handle a missing
     * listener.
     */
    public static DDDMetricsEventListener create() {
        if (LoadConfig.enableMetricsListener) {
            DDLogger.info("DDDMetricsEventListener create", null);
            return new DDDMetricsEventListener();
        } else {
            DDLogger.info("disable DDDMetricsEventListener", null);
            return null;
        }
    }

    /**
     * Stamps the end time on the request's latest RequestData by casting the listener attached to
     * the request. A request with no listener is ignored.
     */
    public static void endRequest(BaseLoadRequest request) {
        if (request == null) {
            return;
        }
        final DDLoadEventListener eventListener = request.getEventListener();
        if (eventListener != null) {
            ((DDDMetricsEventListener) eventListener).onRequestEnd(request);
        }
    }

    /**
     * First step of a request's metrics life. It appends a new RequestData stamped with the
     * enqueue time, and that entry becomes the "last" one that the start, end, success, failure
     * and cache-hit paths update.
     */
    public static void onRequestEnqueued(BaseLoadRequest request) {
        if (request == null) {
            return;
        }
        DDLoadEventListener eventListener = request.getEventListener();
        if (eventListener != null) {
            DDDMetricsEventListener metricsEventListener = (DDDMetricsEventListener) eventListener;
            long requestEnqueued = System.currentTimeMillis();
            DDLogger.debug(request.getBusiness(), "RequestEnqueued-" + request, null);
            RequestData requestData = new RequestData();
            requestData.requestEnqueued = requestEnqueued;
            List<RequestData> dataList = metricsEventListener.monitorData.requestData;
            // The list is created lazily on the first enqueue.
            if (dataList == null) {
                dataList = new ArrayList<>();
                metricsEventListener.monitorData.requestData = dataList;
            }
            dataList.add(requestData);
        }
    }

    /**
     * Failure from the network path: source "0" maps to "net" in the phase data. The error code is
     * taken from the exception.
     */
    public static void reportRequestFailed(BaseLoadRequest request,
                                           List<ResourceNameVersion> failedResources, Exception exception) {
        if (request == null) {
            return;
        }
        final DDLoadEventListener eventListener = request.getEventListener();
        if (eventListener != null) {
            DDDMetricsEventListener metricsEventListener = (DDDMetricsEventListener) eventListener;
            metricsEventListener.onRequestFailed(request, failedResources, exception, "0");
        }
    }

    /**
     * Reports each listed resource as failed with LoadException code 9 and source "1", which
     * toSourceName turns into "cache".
     */
    public static void reportLocalNotMatched(BaseLoadRequest request,
                                             List<ResourceNameVersion> failedResources) {
        if (request == null) {
            return;
        }
        final DDLoadEventListener eventListener = request.getEventListener();
        if (eventListener != null) {
            DDDMetricsEventListener metricsEventListener = (DDDMetricsEventListener) eventListener;
            LoadException e = new LoadException((short) 9,
                    "local not matched", null);
            metricsEventListener.onRequestFailed(request,
                    failedResources, e, "1");
        }
    }

    /**
     * Same as reportLocalNotMatched, but it builds the failed list from bare names, each with an
     * empty version string.
     */
    public static void reportLocalNotMatchedNames(BaseLoadRequest request,
                                                  Set<String> notMatchedNames) {
        if (request == null) {
            return;
        }
        final DDLoadEventListener eventListener = request.getEventListener();
        if (eventListener != null) {
            DDDMetricsEventListener metricsEventListener = (DDDMetricsEventListener) eventListener;
            List<ResourceNameVersion> failedResources = new ArrayList<>();
            for (String notMatchedName : notMatchedNames) {
                failedResources.add(new ResourceNameVersion(notMatchedName, ""));
            }
            LoadException e = new LoadException((short) 9,
                    "local not matched", null);
            metricsEventListener.onRequestFailed(request,
                    failedResources, e, "1");
        }
    }

    /**
     * Handles a request answered from cache. It works on a copy of monitorData, so the end time
     * and the "cache" source it writes are not stored back in the listener's own requestData.
     * Every non-null resource is given that copy, phase data derived from it when enabled, and a
     * success report with source "1" and error code "0".
     */
    public static void reportCacheHit(BaseLoadRequest request, List<DDResource> resources) {
        if (request == null) {
            return;
        }
        final DDLoadEventListener eventListener = request.getEventListener();
        if (eventListener != null) {
            DDDMetricsEventListener metricsEventListener = (DDDMetricsEventListener) eventListener;
            long requestTime = System.currentTimeMillis();
            DDLogger.debug(request.getBusiness(), "RequestResourceHitCache-" + request, null);
            DDDMonitorData monitorData = metricsEventListener.monitorData.copy();
            // Nothing is recorded when the copy is null or holds no RequestData, for example when
            // onRequestEnqueued was never called.
            if (monitorData == null) {
                return;
            }
            RequestData requestData = CollectionUtils.getLast(monitorData.requestData);
            if (requestData == null) {
                return;
            }
            if (metricsEventListener.phaseReportEnabled) {
                requestData.source = "cache";
            }
            // reportRequest skips the event unless the copied entry also has a requestStart
            // greater than zero, so a cache hit before onRequestStart sends nothing.
            requestData.requestEnd = requestTime;
            for (DDResource resource : resources) {
                if (resource == null) {
                    continue;
                }
                resource.setMonitorData(monitorData);
                if (metricsEventListener.phaseReportEnabled) {
                    resource.setLoadPhaseData(DDLoadPhaseData.fromMonitorData(monitorData));
                }
                if (metricsEventListener.metricsEnabled) {
                    Map<String, String> extraReportParams=null;
                    if(LoadConfig.enableExtraReportParams) {
                        extraReportParams = metricsEventListener.getExtraReportParams(request);
                    }
                    metricsEventListener.reportRequest(request.getStrategy(),
                            resource.getBusiness(), resource.getName(), resource.getVersion(), requestData,
                            "1", String.valueOf(0), true, "",  extraReportParams, request.getSrcUrgency());
                }
            }
        }
    }

    /**
     * Stamps requestStart on the latest RequestData and, when metrics are on, reports the queue
     * wait as a DDDBundleRequestEnqueued event for each requested resource. For example, enqueued
     * at 1000 ms and started at 1120 ms gives a cost of 120.
     */
    public static void onRequestStart(BaseLoadRequest request) {
        if (request == null) {
            return;
        }
        final DDLoadEventListener eventListener = request.getEventListener();
        if (eventListener != null) {
            DDDMetricsEventListener metricsEventListener = (DDDMetricsEventListener) eventListener;
            final long requestTime = System.currentTimeMillis();
            final String tag = request.getBusiness();
            DDLogger.debug(tag, "RequestStart-" + request, null);
            RequestData requestData = CollectionUtils.getLast(metricsEventListener.monitorData.requestData);
            if (requestData == null) {
                return;
            }
            requestData.requestStart = requestTime;
            if (metricsEventListener.metricsEnabled) {
                final long requestStart = requestData.requestEnqueued;
                // A zero enqueue time means the entry was never stamped, so no wait is reported.
                if (requestStart > 0 && requestTime > 0) {
                    final long cost = requestTime - requestStart;
                    for (ResourceNameVersion nv : request.getRequestedResourceNameVersion()) {
                        if (nv == null) {
                            continue;
                        }
                        Map<String, String> extraReportParams=null;
                        if(LoadConfig.enableExtraReportParams) {
                            extraReportParams = metricsEventListener.getExtraReportParams(request);
                        }
                        // The urgency level is written into the map returned by
                        // getExtraReportParams, which is the request params' own extraReportParams
                        // map. It is skipped when that map is null or extra params are disabled.
                        if (LoadConfig.isUrgencyEnabled(request.getBusiness()) && extraReportParams != null) {
                            extraReportParams.put("src_urgency", String.valueOf(request.getSrcUrgency().level));
                        }
                        DDDReporter.getInstance().reportEvent(request.getBusiness(), nv.getName(), nv.getVersion(),
                                "DDDBundleRequestEnqueued", cost, extraReportParams);
                    }
                }
            }
        }
    }

    /**
     * Success from the network path; source "0" becomes "net" in the phase data.
     */
    public static void reportRequestSuccess(BaseLoadRequest request, List<ResourceNameVersion> resources) {
        if (request == null) {
            return;
        }
        final DDLoadEventListener eventListener = request.getEventListener();
        if (eventListener != null) {
            ((DDDMetricsEventListener) eventListener).onRequestSuccess(request, resources, "0");
        }
    }

    /**
     * Sends a DDDBundleMd5Check event whose value is the check time in ms, tagged with the check
     * type code and "1" or "0" for success.
     */
    public final void reportMd5Check(String business, String name, String version,
                                String md5TaskType, long cost, boolean success,
                                Map<String, String> extraReportParams,
                                DDLoadParams.SrcUrgency urgency) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("md5_check_type", md5TaskType);
        paramsMap.put("success", success ? "1" : "0");
        // The value returned by mergeParams is not used here, unlike in reportVisitCallback.
        if (LoadConfig.enableExtraReportParams) {
            DDDReporter.mergeParams(paramsMap, extraReportParams);
        }
        if (LoadConfig.isUrgencyEnabled(business) && urgency != null) {
            paramsMap.put("src_urgency", String.valueOf(urgency.level));
        }
        DDDReporter.getInstance().reportEvent(business, name, version,
                "DDDBundleMd5Check", cost, paramsMap);
    }

    /**
     * Maps the source codes passed by the report paths to phase names: "0" gives "net", "1" gives
     * "cache", "2" gives "preset". An empty, null or unknown code gives "".
     */
    public final String toSourceName(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        } else {
            String result;
            switch (source) {
                case "1":
                    result = "cache";
                    break;
                case "2":
                    result = "preset";
                    break;
                case "0":
                    result = "net";
                    break;
                default:
                    result = "";
                    break;
            }
            return result;
        }
    }

    /**
     * Copies download type, downloaded length and bundle size from the latest download-task entry
     * into the top-level fields of the given record. If there is no task entry, nothing is
     * changed.
     */
    public final void copyDownloadInfo(DDDMonitorData monitorData) {
        DownloadTaskMonitorData taskMonitorData = getDownloadTaskData(monitorData);
        if (taskMonitorData != null) {
            monitorData.downloadType = taskMonitorData.taskType;
            monitorData.downloadLengthForSuccess = taskMonitorData.downloadedLength;
            monitorData.bundleSize = taskMonitorData.bundleSize;
        }
    }

    /**
     * requestCost spans from the first request's enqueue to the last request's end, so retries and
     * repeated requests are included. For example, a first enqueue at 1000 ms and a last end at
     * 1450 ms give 450. downloadTaskCost is computed the same way, from the first task's enqueue
     * to the last task's end.
     */
    public final void computeCosts(DDDMonitorData monitorData) {
        List<RequestData> requestDataList = monitorData.requestData;
        RequestData first = CollectionUtils.isEmpty(requestDataList) ? null : requestDataList.get(0);
        RequestData last = CollectionUtils.getLast(requestDataList);
        if (first != null && last != null) {
            monitorData.requestCost = last.requestEnd - first.requestEnqueued;
        }
        List<DownloadTaskMonitorData> taskMonitorDataList = monitorData.downloadTaskData;
        DownloadTaskMonitorData firstTask = CollectionUtils.isEmpty(taskMonitorDataList) ? null : taskMonitorDataList.get(0);
        DownloadTaskMonitorData lastTask = CollectionUtils.getLast(taskMonitorDataList);
        if (firstTask != null && lastTask != null) {
            monitorData.downloadTaskCost = lastTask.downloadTaskEnd - firstTask.downloadTaskEnqueued;
        }
    }

    /**
     * Returns the request's own params map, not a copy, so callers that put keys into it change
     * the request's params.
     */
    @Nullable
    public final Map<String, String> getExtraReportParams(BaseLoadRequest request) {
        if (request == null) {
            return null;
        }
        DDLoadParams loadParams = request.getParams();
        return loadParams != null ? loadParams.extraReportParams : null;
    }

    /**
     * The latest download-task entry of a record, or null when the record is null or has no task
     * entries.
     */
    @Nullable
    public final DownloadTaskMonitorData getDownloadTaskData(DDDMonitorData monitorData) {
        return monitorData == null ? null : CollectionUtils.getLast(monitorData.downloadTaskData);
    }

    /**
     * Builds the downloadTaskMonitors key by joining with a hyphen, e.g. ("a", "1.0") gives
     * "a-1.0".
     */
    public final String buildTaskKey(String name, String version) {
        return name + "-" + version;
    }

    /**
     * Stamps the end time first, so the report below can use it as requestEnd. It then sends one
     * failed DDDBundleRequest per resource, with the error code and message taken from the
     * exception.
     */
    public final void onRequestFailed(BaseLoadRequest request,
                                 List<ResourceNameVersion> failedResources, Exception exception, String source) {
        onRequestEnd(request);
        RequestData requestData = CollectionUtils.getLast(monitorData.requestData);
        DDLogger.debug(request.getBusiness(),
                "onRequestFailed-from " + source + "-" + request, null);
        if (!metricsEnabled || requestData == null) {
            return;
        }
        if (phaseReportEnabled) {
            requestData.source = toSourceName(source);
        }
        // A non-LoadException failure is reported with error code -1.
        int errorCode = -1;
        if (exception instanceof LoadException) {
            errorCode = ((LoadException) exception).errCode;
        }
        String errorMessage = exception.getMessage();
        for (ResourceNameVersion failedResource : failedResources) {
            // A null entry ends the loop, so resources after it are not reported.
            if (failedResource == null) {
                return;
            }
            Map<String, String> map =null;
            if(LoadConfig.enableExtraReportParams) {
                map = getExtraReportParams(request);
            }
            reportRequest(request.getStrategy(),
                    request.getBusiness(), failedResource.getName(), failedResource.getVersion(),
                    requestData, source, String.valueOf(errorCode), false, errorMessage, map, request.getSrcUrgency());
        }
    }

    /**
     * Writes the current time as requestEnd on the latest RequestData. It does nothing when there
     * is no enqueued entry.
     */
    public final void onRequestEnd(BaseLoadRequest request) {
        if (request == null) {
            return;
        }
        long requestTime = System.currentTimeMillis();
        DDLogger.debug(request.getBusiness(), "onRequestEnd-" + request, null);
        RequestData requestData = CollectionUtils.getLast(monitorData.requestData);
        if (requestData == null) {
            return;
        }
        requestData.requestEnd = requestTime;
    }

    /**
     * Stamps the end time, then, when metrics are on, sends one successful DDDBundleRequest per
     * resource using the given source code.
     */
    public final void onRequestSuccess(BaseLoadRequest request, List<ResourceNameVersion> successResources, String source) {
        onRequestEnd(request);
        RequestData requestData = CollectionUtils.getLast(monitorData.requestData);
        DDLogger.debug(request.getBusiness(), "onRequestSuccess-from "
                + source + "-" + request, null);
        if (!metricsEnabled) {
            return;
        }
        if (requestData == null) {
            return;
        }
        if (phaseReportEnabled) {
            requestData.source = toSourceName(source);
        }
        for (ResourceNameVersion resource : successResources) {
            // A null entry returns from the whole method, so the resources listed after it get no
            // report.
            if (resource == null) {
                return;
            }
            Map<String, String> extraReportParams=null;
            if(LoadConfig.enableExtraReportParams) {
                extraReportParams = getExtraReportParams(request);
            }
            reportRequest(request.getStrategy(),
                    request.getBusiness(), resource.getName(), resource.getVersion(), requestData,
                    source, String.valueOf(0), true, "", extraReportParams, request.getSrcUrgency());
        }
    }

    /**
     * The final MD5 time is recorded on the task's data even when metrics are off. The event is
     * sent only when they are on. Passing isPreload as false means, for example, that both "xzip"
     * and "preloadXzip" report type "2".
     */
    public final void onFinalMd5Checked(AbstractLoadTask task, long md5CheckCost, boolean success) {
        if (task == null) {
            return;
        }
        String key = buildTaskKey(task.name, task.version);
        DDLogger.debug(key, "onFinalMd5Checked-", null);
        DownloadTaskMonitorData taskData = getDownloadTaskData(downloadTaskMonitors.get(key));
        if (taskData != null) {
            taskData.finalMD5Cost = md5CheckCost;
        }
        if (!metricsEnabled) {
            return;
        }
        String md5TaskType = getTaskTypeCode(task.taskType, false);
        reportMd5Check(task.business, task.name, task.version,
                md5TaskType, md5CheckCost, success, task.extraReportParams, task.getSrcUrgency());
    }

    /**
     * The patch, unzip and download-file callbacks below each stamp one phase time on the latest
     * entry for the task's name-version key. They do nothing when no entry exists for that key.
     */
    public final void onPatchEnd(AbstractLoadTask task) {
        if (task == null) {
            return;
        }
        long requestTime = System.currentTimeMillis();
        String key = buildTaskKey(task.name, task.version);
        DDLogger.debug(key, "onPatchEnd-", null);
        DownloadTaskMonitorData taskData = getDownloadTaskData(downloadTaskMonitors.get(key));
        if (taskData == null) {
            return;
        }
        taskData.patchEnd = requestTime;
    }

    public final void onUnzipEnd(AbstractLoadTask task) {
        if (task == null) {
            return;
        }
        long requestTime = System.currentTimeMillis();
        String key = buildTaskKey(task.name, task.version);
        DDLogger.debug(key, "onUnzipEnd-", null);
        DownloadTaskMonitorData taskData = getDownloadTaskData(downloadTaskMonitors.get(key));
        if (taskData == null) {
            return;
        }
        taskData.unzipEnd = requestTime;
    }

    public final void onUnzipStart(AbstractLoadTask task) {
        if (task == null) {
            return;
        }
        long requestTime = System.currentTimeMillis();
        String key = buildTaskKey(task.name, task.version);
        DDLogger.debug(key, "onUnzipStart-", null);
        DownloadTaskMonitorData taskData = getDownloadTaskData(downloadTaskMonitors.get(key));
        if (taskData == null) {
            return;
        }
        taskData.unzipStart = requestTime;
    }

    /**
     * Besides the end time, this also records the downloaded length, bundle size and task type
     * that copyDownloadInfo later copies into the request record.
     */
    public final void onDownloadFileEnd(AbstractLoadTask task) {
        if (task == null) {
            return;
        }
        long requestTime = System.currentTimeMillis();
        String key = buildTaskKey(task.name, task.version);
        DDLogger.debug(key, "onDownloadFileEnd-", null);
        DownloadTaskMonitorData taskData = getDownloadTaskData(downloadTaskMonitors.get(key));
        if (taskData == null) {
            return;
        }
        taskData.downloadFileEnd = requestTime;
        taskData.downloadedLength = task.downloadedLength;
        taskData.bundleSize = task.bundleSize;
        taskData.taskType = task.taskType;
    }

    public final void onDownloadFileStart(AbstractLoadTask task) {
        if (task == null) {
            return;
        }
        long requestTime = System.currentTimeMillis();
        String key = buildTaskKey(task.name, task.version);
        DDLogger.debug(key, "onDownloadFileStart-", null);
        DownloadTaskMonitorData taskData = getDownloadTaskData(downloadTaskMonitors.get(key));
        if (taskData == null) {
            return;
        }
        taskData.downloadFileStart = requestTime;
    }

    /**
     * Records the finish time, the result code and the message. downloadTaskEnd feeds
     * downloadTaskCost in computeCosts.
     */
    public final void onDownloadTaskEnd(AbstractLoadTask task, int resCode, String message) {
        if (task == null) {
            return;
        }
        long requestTime = System.currentTimeMillis();
        String key = buildTaskKey(task.name, task.version);
        DDLogger.debug(key, "onDownloadTaskEnd-", null);
        DownloadTaskMonitorData taskData = getDownloadTaskData(downloadTaskMonitors.get(key));
        if (taskData == null) {
            return;
        }
        taskData.downloadTaskEnd = requestTime;
        taskData.code = resCode;
        taskData.message = message;
        taskData.taskType = task.taskType;
    }

    /**
     * Stamps the task start and, when metrics are on, reports the time spent queued. For example,
     * enqueued at 5000 ms and started at 5300 ms gives a waitingInQueueCost of 300.
     */
    public final void onDownloadTaskStart(AbstractLoadTask task) {
        if (task == null) {
            return;
        }
        long requestTime = System.currentTimeMillis();
        String key = buildTaskKey(task.name, task.version);
        DDLogger.debug(key, "onDownloadTaskStart-", null);
        DownloadTaskMonitorData downloadTaskData = getDownloadTaskData(downloadTaskMonitors.get(key));
        if (downloadTaskData == null) {
            return;
        }
        downloadTaskData.downloadTaskStart = requestTime;
        if (!metricsEnabled) {
            return;
        }
        long downloadTaskEnqueued = downloadTaskData.downloadTaskEnqueued;
        long waitingInQueueCost = requestTime - downloadTaskEnqueued;

        if (LoadConfig.enableExtraReportParams) {
            Map<String, String> extraReportParams = task.extraReportParams;
            //判断bundle是否需要上报src_urgency字段
            if (LoadConfig.isUrgencyEnabled(task.business)) {
                // When the task has no params map, a new one is made for this event only. It is
                // not stored on the task, while an existing task map does get the key written into
                // it.
                if (extraReportParams == null) {
                    extraReportParams = new HashMap<>();
                }
                extraReportParams.put("src_urgency", String.valueOf(task.getSrcUrgency().level));
            }

            DDDReporter.getInstance().reportEvent(task.business, task.name, task.version,
                    "DDDBundleDownloadEnqueued", waitingInQueueCost, extraReportParams);
        } else {
            DDDReporter.getInstance().reportEvent(task.business, task.name, task.version,
                    "DDDBundleDownloadEnqueued", waitingInQueueCost, null);
        }
    }

    /**
     * Records the load start time and strategy, together with the resumed activity name and URI
     * held by ActivityState at that moment.
     */
    public final void onLoadStart(DDLoadStrategy loadStrategy) {
        monitorData.loadStart = System.currentTimeMillis();
        monitorData.loadStrategy = loadStrategy;
        monitorData.curResumedActivityName = ActivityState.resumedActivityName;
        monitorData.curUriForActivity = ActivityState.uriForActivity;
    }

    /**
     * Turns a task type into a report code. Full downloads give "0" whether or not they are
     * preloads. Each other family gives an odd code when isPreload is true and the next even code
     * when it is false. Unknown types give "-1", and a null type throws NullPointerException.
     */
    public static String getTaskTypeCode(String taskType, boolean isPreload) {
        Objects.requireNonNull(taskType);
        switch (taskType) {
            case "full":
            case "preloadFull":
                return "0";
            case "xzip":
            case "preloadXzip":
                return isPreload ? "1" : "2";
            case "diff":
            case "preloadDiff":
                return isPreload ? "3" : "4";
            case "br":
            case "preloadBr":
                return isPreload ? "5" : "6";
            default:
                return "-1";
        }
    }

    /**
     * Sends one DDDBundleRequest event whose cost is requestEnd minus requestStart, e.g. 2350 −
     * 2000 = 350 ms. It is skipped when either time is still zero or negative. The raw source code
     * ("0", "1" or "2") goes into is_from_cache.
     */
    public final void reportRequest(DDLoadStrategy loadStrategy,
                               String tag, String name, String version, @NonNull RequestData requestData,
                               String source, String errorCode, boolean success, String errorMessage,
                               Map<String, String> extraReportParams,
                               DDLoadParams.SrcUrgency urgency) {
        long requestStart = requestData.requestStart;
        long requestEnd = requestData.requestEnd;
        if (requestStart <= 0 || requestEnd <= 0) {
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mode", loadStrategy.name());
        paramsMap.put("is_from_cache", source);
        paramsMap.put("error_code", errorCode);
        paramsMap.put("success", success ? "1" : "0");
        // errStr is added only for a non-empty message, so success reports, which pass "", leave
        // it out.
        if (!TextUtils.isEmpty(errorMessage)) {
            paramsMap.put("errStr", errorMessage);
        }
        long cost = requestEnd - requestStart;
        if (LoadConfig.enableExtraReportParams) {
            DDDReporter.mergeParams(paramsMap, extraReportParams);
        }
        if (LoadConfig.isUrgencyEnabled(tag) && urgency != null) {
            paramsMap.put("src_urgency", String.valueOf(urgency.level));
        }
        DDDReporter.getInstance().reportEvent(tag, name, version, "DDDBundleRequest", cost, paramsMap);
    }

}
