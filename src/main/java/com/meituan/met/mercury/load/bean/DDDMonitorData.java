/*
 * Collects timing and outcome data for one resource load: overall start and end times, strategy
 * and download type, per-request timestamps in requestData and per-download-task timestamps in
 * downloadTaskData, plus a failure code and message. Callers fill the public fields as the load
 * proceeds. clone and copy return a copy whose two lists are new and whose entries are cloned, so
 * nested timings in the copy can change without touching the original.
 * DDLoadPhaseData.fromMonitorData turns a record into per-phase durations.
 */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DDDMonitorData implements Cloneable {
    public long loadStart;
    public long loadEnd;
    public DDLoadStrategy loadStrategy;
    /**
     * 下载类型
     */
    public String downloadType;

    /**
     * Starts at -1 rather than 0, so a value never assigned can be told apart from a real zero
     * length; bundleSize below uses the same default.
     */
    public long downloadLengthForSuccess = -1L;

    public long bundleSize = -1L;

    /**
     * 请求队列数据
     */
    public List<RequestData> requestData;
    /**
     * 请求花费总耗时
     */
    public long requestCost;

    /**
     * Also written by setFailReason, which puts the failure message here.
     */
    public String source;

    public String curResumedActivityName;
    public String curUriForActivity;


    /**
     * 下载队列数据
     */
    public List<DownloadTaskMonitorData> downloadTaskData;
    /**
     * 下载任务总耗时
     */
    public long downloadTaskCost;

    /**
     * 失败的错误码
     */
    public int code;

    /**
     * Records a failure: code goes to code and the message overwrites source, so after this call
     * source holds the message text rather than any earlier value.
     */
    public void setFailReason(int code, String message) {
        this.code = code;
        this.source = message;
    }

    /**
     * Serializes this record through JsonUtils; if that throws, the exception's text is returned
     * instead, so the result is not always JSON and no Exception escapes this call.
     */
    public String toJson() {
        try {
            return JsonUtils.toJson(this);
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    public String toString() {
        return "DDDMonitorData{" +
                "loadStart=" + loadStart +
                ", loadStrategy=" + loadStrategy +
                ", downloadType='" + downloadType + '\'' +
                ", downloadLengthForSuccess=" + downloadLengthForSuccess +
                ", bundleSize=" + bundleSize +
                ", requestData=" + requestData +
                ", requestCost=" + requestCost +
                ", source='" + source + '\'' +
                ", curActName=" + curResumedActivityName +
                ", curUri=" + curUriForActivity +
                ", downloadTaskData=" + downloadTaskData +
                ", downloadTaskCost=" + downloadTaskCost +
                ", code=" + code +
                ", loadEnd=" + loadEnd +
                '}';
    }

    @Override
    public DDDMonitorData clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy first, so every scalar and string field is copied and
        // loadStrategy is shared by reference; the two lists are replaced below.
        DDDMonitorData result = (DDDMonitorData) super.clone();
        // Builds a fresh list holding a clone of each non-null entry; null entries are dropped, so
        // a list [a, null, b] becomes [a', b'] with size 2, and a null list stays null in the
        // copy.
        if (requestData != null) {
            ArrayList<RequestData> newRequestData = new ArrayList<>(requestData.size());
            for (RequestData data : requestData) {
                if (data != null) {
                    newRequestData.add(data.clone());
                }
            }
            result.requestData = newRequestData;
        }
        if (downloadTaskData != null) {
            ArrayList<DownloadTaskMonitorData> newDownloadTaskData = new ArrayList<>(downloadTaskData.size());
            for (DownloadTaskMonitorData data : downloadTaskData) {
                if (data != null) {
                    newDownloadTaskData.add(data.clone());
                }
            }
            result.downloadTaskData = newDownloadTaskData;
        }
        return result;
    }

    /**
     * Non-throwing form of clone: returns the copy with cloned lists, or null if cloning throws
     * CloneNotSupportedException, so callers must check for null.
     */
    @Nullable
    public DDDMonitorData copy() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ignore) {
        }
        return null;
    }

    /**
     * Timestamps of one request; DDLoadPhaseData derives queue time as requestStart minus
     * requestEnqueued and run time as requestEnd minus requestStart.
     */
    @Keep
    public static class RequestData implements Cloneable {
        /**
         * 请求任务入队时间
         */
        public long requestEnqueued;

        /**
         * 请求实际开始时间
         */
        public long requestStart;

        /**
         * 请求结束时间
         */

        public long requestEnd;

        public String source;

        @Override
        public String toString() {
            return "RequestData{" +
                    "requestEnqueued=" + requestEnqueued +
                    ", requestStart=" + requestStart +
                    ", requestEnd=" + requestEnd +
                    '}';
        }

        /**
         * A shallow copy is enough here because every field is a primitive or an immutable String.
         */
        @Override
        public RequestData clone() throws CloneNotSupportedException {
            return (RequestData) super.clone();
        }
    }

    /**
     * Timestamps and costs of one download task; DDLoadPhaseData uses unzipStart and unzipEnd for
     * br and xzip task types, patchStart and patchEnd for diff types, and copies the two MD5 costs
     * as they are.
     */
    @Keep
    public static class DownloadTaskMonitorData implements Cloneable {
        /**
         * 下载任务入队列的时间
         */
        public long downloadTaskEnqueued;

        /**
         * 下载任务开始执行时间
         */
        public long downloadTaskStart;

        /**
         * 开始下载时间
         */
        public long downloadFileStart;

        /**
         * 下载结束时间
         */
        public long downloadFileEnd;

        /**
         * 如果是 diff 包的话，合成开始时间
         */
        public long patchStart;

        /**
         * 如果是 diff 包的话，合成结束时间
         */
        public long patchEnd;

        /**
         * 如果是 xzip/br 包的话，解压开始时间
         */
        public long unzipStart;

        /**
         * 如果是 xzip/br 包的话，解压结束时间
         */
        public long unzipEnd;

        /**
         * 本次下载任务的完全结束时间
         */
        public long downloadTaskEnd;

        /**
         * 原包校验耗时
         */
        public long finalMD5Cost;

        /**
         * 下载包校验耗时
         */
        public long downloadMD5Cost;
        /**
         * 下载任务类型
         */
        public String taskType;
        /**
         * 下载文件的大小
         */
        public long downloadedLength = -1;
        /**
         * Zip包大小
         */
        public long bundleSize = -1;

        public int code;
        public String message;

        @Override
        public String toString() {
            return "DownloadTaskMonitorData{" +
                    "taskType=" + taskType +
                    ", downloadTaskEnqueued=" + downloadTaskEnqueued +
                    ", downloadTaskStart=" + downloadTaskStart +
                    ", downloadFileStart=" + downloadFileStart +
                    ", downloadFileEnd=" + downloadFileEnd +
                    ", patchStart=" + patchStart +
                    ", patchEnd=" + patchEnd +
                    ", unzipStart=" + unzipStart +
                    ", unzipEnd=" + unzipEnd +
                    ", downloadTaskEnd=" + downloadTaskEnd +
                    ", finalMD5Cost=" + finalMD5Cost +
                    ", downloadMD5Cost=" + downloadMD5Cost +
                    ", downloadedLength=" + downloadedLength +
                    ", bundleSize=" + bundleSize +
                    ", code=" + code +
                    ", message='" + message + '\'' +
                    '}';
        }


        /**
         * Shallow copy suffices since every field is a primitive or a String.
         */
        @Override
        public DownloadTaskMonitorData clone() throws CloneNotSupportedException {
            return (DownloadTaskMonitorData) super.clone();
        }
    }

}
