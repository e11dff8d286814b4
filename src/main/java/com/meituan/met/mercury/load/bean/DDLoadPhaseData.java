/*
 * Turns one DDDMonitorData record into per-phase durations: fromMonitorData subtracts pairs of raw
 * timestamps into a Details entry for each request and each download task, then sums those entries
 * into the totals on RequestData and DownloadTaskData. The request and download sections stay null
 * when the monitor record has no entries of that kind, while loadTime is set from loadEnd minus
 * loadStart whenever a result is returned. Each toString prints the fields and nested details for
 * logging.
 */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源生命周期数据<br>
 * 下载开始到下载结束，及其详细数据<br/>
 */
@Keep
public class DDLoadPhaseData {
    /**
     * String labels net, cache and preset; fromMonitorData copies source values as given and does
     * not use these constants.
     */
    public static final String SOURCE_NET = "net";
    public static final String SOURCE_CACHE = "cache";
    public static final String SOURCE_PRESET = "preset";

    /**
     * 当前资源加载耗时<br/>
     */
    public long loadTime;

    /**
     * 当需要进行网络请求的时候<br/>
     */
    public RequestData requestData;

    /**
     * 当需要进行下载任务的时候<br/>
     */
    public DownloadTaskData downloadTaskData;

    /**
     * 请求类数据定义<br/>
     */
    public static class RequestData {
        /**
         * 请求任务总时间<br/>
         * 即 所有 {@link Details#requestTime} 之和<br/>
         */
        public long requestTime;

        /**
         * 每次请求的数据<br/>
         */
        public List<Details> details;

        /**
         * 请求任务入队列的耗时时间<br/>
         * 即 所有 {@link Details#requestEnqueuedTime} 之和<br/>
         */
        public long requestEnqueuedTime;

        /**
         * Prints the two totals followed by each Details entry in list order.
         */
        @Override
        public final String toString() {
            return "RequestData{" +
                    "requestEnqueuedTime=" + requestEnqueuedTime +
                    ", requestTime=" + requestTime +
                    ", details=" + details +
                    '}';
        }

        /**
         * Durations for a single request, derived by fromMonitorData from one
         * DDDMonitorData.RequestData entry.
         */
        public static class Details {

            /**
             * Copied unchanged from the raw request's source.
             */
            public String source;

            /**
             * 请求开始时间 - 请求入队时间<br/>
             */
            public long requestEnqueuedTime;

            /**
             * 请求结束时间 - 请求开始时间<br/>
             */
            public long requestTime;

            @Override
            public final String toString() {
                return "Details{" +
                        "source='" + source + '\'' +
                        ", requestEnqueuedTime=" + requestEnqueuedTime +
                        ", requestTime=" + requestTime +
                        '}';
            }
        }
    }

    /**
     * 下载任务数据<br/>
     */
    public static class DownloadTaskData {

        /**
         * 下载任务在队列中的等待时间的总数
         */
        public long downloadEnqueuedTime;

        /**
         * 下载总耗时<br/>
         * 即 所有 {@link Details#downloadTime} 之和<br/>
         */
        public long downloadTime;

        /**
         * 下载MD5校验总耗时<br/>
         * 即 所有 {@link Details#downloadMD5Check} 之和<br/>
         */
        public long downloadMD5Check;

        /**
         * 全量包解压 unzip / diff 合成总耗时<br/>
         * 所有 Details {@link Details#processingTime} 之和<br/>
         */
        public long processingTime;

        /**
         * 原包MD5校验总耗时<br/>
         * 所有 Details {@link Details#originMD5Check} 之和<br/>
         */
        public long originMD5Check;

        /**
         * 对应每一次的数据<br/>
         **/
        public List<Details> details;

        /**
         * Prints all five totals, then the per-task Details list.
         */
        @Override
        public final String toString() {
            return "DownloadTaskData{" +
                    "downloadEnqueuedTime=" + downloadEnqueuedTime +
                    ", downloadTime=" + downloadTime +
                    ", downloadMD5Check=" + downloadMD5Check +
                    ", processingTime=" + processingTime +
                    ", originMD5Check=" + originMD5Check +
                    ", details=" + details +
                    '}';
        }


        /**
         * Durations for a single download task; processingTime stays 0 when the task type matches
         * none of the unzip or patch cases in fromMonitorData.
         */
        public static class Details {
            /**
             * 当前下载任务类型<br/>
             */
            public String downloadType;

            /**
             * 当前下载任务在队列中的等待时间<br/>
             * {@link DDDMonitorData.DownloadTaskMonitorData#downloadTaskStart} - {@link DDDMonitorData.DownloadTaskMonitorData#downloadTaskEnqueued}<br/>
             */
            public long downloadEnqueuedTime;

            /**
             * 当前下载任务下载耗时<br/>
             * {@link DDDMonitorData.DownloadTaskMonitorData#downloadFileEnd} - {@link DDDMonitorData.DownloadTaskMonitorData#downloadFileStart}<br/>
             */
            public long downloadTime;

            /**
             * 下载文件 MD5 校验耗时<br/>
             * {@link DDDMonitorData.DownloadTaskMonitorData#downloadMD5Cost}<br/>
             */
            public long downloadMD5Check;

            /**
             * 原包MD5校验耗时<br/>
             * {@link DDDMonitorData.DownloadTaskMonitorData#finalMD5Cost}<br/>
             */
            public long originMD5Check;

            /**
             * 全量包解压 unzip / diff 合成耗时<br/>
             * 如果是差分包，计算 {@link DDDMonitorData.DownloadTaskMonitorData#patchEnd} - {@link DDDMonitorData.DownloadTaskMonitorData#patchStart}<br>
             * 如果是全量包，计算 {@link DDDMonitorData.DownloadTaskMonitorData#unzipEnd} - {@link DDDMonitorData.DownloadTaskMonitorData#unzipStart}<br/>
             */
            public long processingTime;

            @Override
            public final String toString() {
                return "Details{" +
                        "downloadType='" + downloadType + '\'' +
                        ", downloadEnqueuedTime=" + downloadEnqueuedTime +
                        ", downloadTime=" + downloadTime +
                        ", downloadMD5Check=" + downloadMD5Check +
                        ", processingTime=" + processingTime +
                        ", originMD5Check=" + originMD5Check +
                        '}';
            }
        }
    }

    @Override
    public String toString() {
        return "DDLoadPhaseData{" +
                "loadTime=" + loadTime +
                ", requestData=" + requestData +
                ", downloadTaskData=" + downloadTaskData +
                '}';
    }

    /**
     * 由 {@link DDDMonitorData} 生成全生命周期的数据<br/>
     *
     * @param monitorData 监控数据<br/>
     * @return {@link DDLoadPhaseData} 一个全生命周期的下载数据，monitorData 为空时返回 null<br/>
     */
    @Nullable
    public static DDLoadPhaseData fromMonitorData(DDDMonitorData monitorData) {
        // Null input gives null, not an empty result object.
        if (monitorData == null) {
            return null;
        }
        // Total load time is end minus start, e.g. loadStart 1000 and loadEnd 1450 give loadTime
        // 450.
        DDLoadPhaseData result = new DDLoadPhaseData();
        // 总的加载耗时
        result.loadTime = monitorData.loadEnd - monitorData.loadStart;
        // A null or empty request list leaves result.requestData null instead of creating a
        // section with zero totals.
        if (monitorData.requestData != null && !monitorData.requestData.isEmpty()) {
            RequestData requestData = new RequestData();
            // Iterates over a copy of the list, so changes made to monitorData.requestData after
            // this point do not alter the loop.
            ArrayList<DDDMonitorData.RequestData> rawRequestData = new ArrayList<>(monitorData.requestData);
            requestData.details = new ArrayList<>(rawRequestData.size());

            // 总的各个数据的累加
            long sumRequestTime = 0, sumRequestEnqueuedTime = 0;
            // 每次请求的数据
            for (DDDMonitorData.RequestData request : rawRequestData) {
                RequestData.Details details = new RequestData.Details();
                // Run time is end minus start and queue time is start minus enqueue: enqueued 100,
                // start 130, end 400 give requestEnqueuedTime 30 and requestTime 270.
                details.requestTime = request.requestEnd - request.requestStart;
                details.requestEnqueuedTime = request.requestStart - request.requestEnqueued;
                details.source = request.source;

                // Totals accumulate the per-request values, so two requests with run times 270 and
                // 80 give requestTime 350.
                sumRequestTime += details.requestTime;
                sumRequestEnqueuedTime += details.requestEnqueuedTime;
                requestData.details.add(details);
            }
            requestData.requestEnqueuedTime = sumRequestEnqueuedTime;
            requestData.requestTime = sumRequestTime;
            result.requestData = requestData;
        }

        // Same pattern for download tasks: a null or empty list leaves result.downloadTaskData
        // null.
        if (monitorData.downloadTaskData != null && !monitorData.downloadTaskData.isEmpty()) {

            DownloadTaskData downloadTaskData = new DownloadTaskData();
            ArrayList<DDDMonitorData.DownloadTaskMonitorData> rawDownloadTaskData = new ArrayList<>(monitorData.downloadTaskData);
            downloadTaskData.details = new ArrayList<>(rawDownloadTaskData.size());

            // 总的各个数据的累加
            long sumDownloadEnqueuedTime = 0, sumDownloadTime = 0, sumDownloadMD5Check = 0, sumProcessingTime = 0, sumOriginMD5Check = 0;
            // 每次下载任务的数据
            for (DDDMonitorData.DownloadTaskMonitorData task : rawDownloadTaskData) {
                DownloadTaskData.Details details = new DownloadTaskData.Details();
                // Queue time is task start minus enqueue and download time is file end minus file
                // start; the two MD5 costs are already durations and are copied as they are.
                details.downloadEnqueuedTime = task.downloadTaskStart - task.downloadTaskEnqueued;
                details.downloadTime = task.downloadFileEnd - task.downloadFileStart;
                details.downloadMD5Check = task.downloadMD5Cost;
                details.originMD5Check = task.finalMD5Cost;
                details.downloadType = task.taskType;

                // A null taskType is switched on as the empty string, because switching on a null
                // String throws NullPointerException; the empty string then falls to default.
                switch (task.taskType != null ? task.taskType : "") {
                    case "preloadBr":
                    case "preloadXzip":
                    case "br":
                    case "xzip":
                        // Compressed types measure decompression: unzipStart 200 and unzipEnd 260
                        // give processingTime 60.
                        details.processingTime = task.unzipEnd - task.unzipStart;
                        break;
                    case "preloadDiff":
                    case "diff":
                        // Diff types measure patch merging instead, e.g. patchStart 500 and
                        // patchEnd 620 give 120.
                        details.processingTime = task.patchEnd - task.patchStart;
                        break;
                    // Any other type, including a null one, leaves processingTime at its default
                    // 0, which then adds nothing to the total.
                    default:
                        break;
                }

                // 最终需要赋值的数据
                sumDownloadEnqueuedTime += details.downloadEnqueuedTime;
                // All five totals are summed in the same loop, so each total equals the sum of the
                // matching Details field over the task list.
                sumDownloadTime += details.downloadTime;
                sumDownloadMD5Check += details.downloadMD5Check;
                sumProcessingTime += details.processingTime;
                sumOriginMD5Check += details.originMD5Check;

                downloadTaskData.details.add(details);
            }

            downloadTaskData.downloadEnqueuedTime = sumDownloadEnqueuedTime;
            downloadTaskData.downloadTime = sumDownloadTime;
            downloadTaskData.downloadMD5Check = sumDownloadMD5Check;
            downloadTaskData.processingTime = sumProcessingTime;
            downloadTaskData.originMD5Check = sumOriginMD5Check;
            result.downloadTaskData = downloadTaskData;
        }
        return result;
    }

}
