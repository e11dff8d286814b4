/*
 * Static entry points through which other MTWebView components send data reports, channel
 * messages, crashes and log lines into the shared reporting and logging helpers. dataReport adds
 * preload details to two specific events, drawn from PreloadState, WebViewInfo,
 * MultiProcessManager and the class-preload result, then passes the map to ReportHelper.
 * messageReport branches on a type string and then a method string. Depending on the branch it
 * updates static state held in MessageChannelManager and ReportHelper (pending messages,
 * callbacks, verified channels, plugin registries, frame states), emits a report or schedules a
 * delayed task. Failures while parsing babel, net traffic and hyper plugin messages are caught and
 * logged, so they do not reach the caller.
 */
package com.meituan.mtwebkit;

import android.content.pm.PackageInfo;

import com.dianping.base.push.pushservice.util.StringConcatUtil;
import com.meituan.mtwebkit.internal.CrashReporter;
import com.meituan.mtwebkit.internal.Logger;
import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.MTWebViewFromLocalStorageContext;
import com.meituan.mtwebkit.internal.MultiProcessManager;
import com.meituan.mtwebkit.internal.WebViewInfo;
import com.meituan.mtwebkit.internal.channel.MessageChannelManager;
import com.meituan.mtwebkit.internal.preload.PreloadState;
import com.meituan.mtwebkit.internal.reporter.HyperPluginFrameTask;
import com.meituan.mtwebkit.internal.reporter.HyperPluginInitTask;
import com.meituan.mtwebkit.internal.reporter.ReportHelper;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Export interfaces which are invoked by other components within MTWebView.
 */
public class MTWebViewInternalExport {

    /**
     * Export for data report
     *
     * @param eventName  name of data
     * @param timeStamp  timestamp
     * @param packageMap the parameters
     */
    public static void dataReport(final String eventName, long timeStamp, final Map<String, Object> packageMap) {
        // A local copy is kept so StartChromiumReport can be sent under a different name while
        // eventName still chooses the branch below.
        String event = eventName;

        // 这里设置 preload Thread的当前阶段
        if ("mtwebview_classesPreload".equals(event)) {
            // 获取opt参数
            Map optionData = (Map) packageMap.get("optionData");
            // The preload type is recorded as the current stage only when optionData exists and
            // carries the key; otherwise PreloadState is left untouched.
            if (optionData != null && optionData.containsKey("preloadChromiumType")) {
                String preloadStage = (String) optionData.get("preloadChromiumType");
                PreloadState.PreloadHolder.INSTANCE.recordStage(preloadStage);
            }
            if (optionData != null && optionData.containsKey("classPreloadEndTime")) {
                // The absolute end time is replaced by a duration measured from
                // PreloadState.lastUpdate. For example, an end time of 1500 and a lastUpdate of
                // 1200 give durationFromPreloadStart 300. The removed value must be a non-null
                // Long for the cast and unboxing to succeed.
                long preloadEndTimeStamp = (Long) optionData.remove("classPreloadEndTime");
                optionData.put("durationFromPreloadStart", preloadEndTimeStamp - PreloadState.PreloadHolder.INSTANCE.lastUpdate);
                packageMap.put("optionData", optionData);
            }
        } else if ("StartChromiumReport".equals(eventName)) {
            // The report goes out as mtwebview_preload rather than under the incoming event name.
            event = "mtwebview_preload";
            // 获取opt参数
            Map optionData = (Map) packageMap.get("optionData");
            // Enrichment happens only when optionData carries the StartChromiumReport key;
            // otherwise the map is reported as received.
            if (optionData != null && optionData.containsKey("StartChromiumReport")) {
                PreloadState preloadState = PreloadState.PreloadHolder.INSTANCE;
                optionData.put("preloadStatus", preloadState.initialized);
                // 设置kernel version 和初始化模式
                PackageInfo pkg = WebViewInfo.getPackageInfo();
                // When no WebView package info is available, kernelVersion falls back to 0.
                optionData.put("kernelVersion", pkg == null ? 0 : pkg.versionCode);
                optionData.put("mode", WebViewInfo.getMode());
                // 设置多进分包的状态信息
                Objects.requireNonNull(MultiProcessManager.Holder.INSTANCE);
                // requireNonNull throws if the MultiProcessManager holder is not initialised; the
                // state written here is the constant 0.
                optionData.put("multiProcessState", 0);
                // 设置类加载的统计结果
                optionData.put("classesPreloadState", MTWebViewFromLocalStorageContext.classesPreloadState);
                // 设置预加载线程的状况
                int stageFlags;
                // stageFlags is read while holding the preloadState monitor, so it is read under
                // the same lock as any writer that synchronises on that object.
                synchronized (preloadState) {
                    stageFlags = preloadState.stageFlags;
                }
                optionData.put("preloadThreadState", stageFlags);
            }
        }

        // Every event gets the common parameters, including events that matched neither branch
        // above.
        ReportHelper.addCommonParams(packageMap);
        ReportHelper.report(event, packageMap, ReportHelper.getReportTag());
    }

    /**
     * the onReceive Method for all callbacks
     *
     * @param type   the type of the message
     * @param method that tell the method of callback
     * @param params the message content
     */
    public static void messageReport(String type, String method, String params) {
        // Every incoming message is logged before dispatch, whatever its type.
        Logger.log("MessageChannelManager", StringConcatUtil.concat("Report: ", type, " ", method, " ").append(params).toString(), null);
        if ("mojoConnect".equals(type)) {
            if ("connect".equals(method)) {
                try {
                    // Any exception from verification is swallowed, so the pending messages below
                    // are still flushed.
                    MessageChannelManager.verifyChannel();
                } catch (Exception e) {

                }
                // The pending queue is drained under the shared lock. Each entry must be a
                // non-null ChannelMarker, and sendToChromium is called once per entry with null
                // arguments. If requireNonNull throws, the exception leaves this method and the
                // queue is not cleared.
                synchronized (MessageChannelManager.lock) {
                    Iterator iterator = MessageChannelManager.pendingMessages.iterator();
                    while (iterator.hasNext()) {
                        Objects.requireNonNull((MessageChannelManager.ChannelMarker) iterator.next());
                        Logger.log("MessageChannelManager", "onMojoConnect null null", null);
                        MessageChannelManager.sendToChromium(null, null);
                    }
                    MessageChannelManager.pendingMessages.clear();
                }
            } else if ("disconnect".equals(method)) {
                // A channel disconnect is reported as status "4".
                ReportHelper.reportStatus("MTWebViewChannelStatusReport", "4");
            }
        } else if ("mtwebviewTest".equals(type) || "netTraffic".equals(type)) {
            // The callback key is type followed by method; for example, "netTraffic" and "Done"
            // give "netTrafficDone".
            String key = type + method;
            for (Map.Entry<String, MTValueCallback<String>> entry : MessageChannelManager.callbacks.entrySet()) {
                // compare to key
                if (key != null && key.equals(entry.getKey())) {
                    // Only the first matching callback is invoked, and it is then removed so it
                    // fires once. The break stops the loop right after removing from the map being
                    // iterated.
                    entry.getValue().onReceiveValue(params);
                    Logger.log("MessageChannelManager", "removeFromChannelCallBack: " + key, null);
                    MessageChannelManager.callbacks.remove(key);
                    break;
                }
            }
        } else if ("babel".equals(type)) {
            JSONObject jsonObject;
            try {
                // params must be a JSON object. Each top-level key is copied into the report map,
                // and method becomes the event name. A parse or report failure is logged with the
                // method name.
                jsonObject = new JSONObject(params);
                HashMap<String, Object> paraMap = new HashMap<>();
                for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    paraMap.put(key, jsonObject.get(key));
                }
                ReportHelper.addCommonParams(paraMap);
                ReportHelper.report(method, paraMap, ReportHelper.getReportTag());
            } catch (Throwable throwable) {
                Logger.error("chromiumBabelReport " + method, throwable.toString());
            }
        } else if ("logan".equals(type)) {
            // For logan messages, method is used as the log tag and params as the message.
            Logger.log(method, params, null);
        } else if ("channelReport".equals(type)) {
            // A channelVerify message records params as a verified channel; any other method is
            // reported as a status named by method with params as its value.
            if (method.equals("channelVerify")) {
                MessageChannelManager.verifiedChannels.add(params);
            } else {
                ReportHelper.reportStatus(method, params);
            }
        } else if ("netTrafficReport".equals(type)) {
            try {
                // 数据上报
                HashMap<String, Object> paraMap = new HashMap<>();
                // Long.parseLong failures in any case are caught by the surrounding catch and
                // logged, so malformed numbers produce no report.
                switch (method) {
                    // 网络请求开启次数数据上报
                    case "netTrafficStartError":
                        // Start errors use state "0" and stop errors use state "1". The count
                        // travels as the raw params string, and the reported duration is 0.
                        paraMap.put("startStopState", "0");
                        paraMap.put("startStopCount", params);
                        ReportHelper.addSessionParams(paraMap);
                        ReportHelper.reportDuration("MTWebViewNetTrafficStartStop", 0, paraMap, ReportHelper.getReportTag());
                        break;
                    // 网络请求关闭次数数据上报
                    case "netTrafficStopError":
                        paraMap.put("startStopState", "1");
                        paraMap.put("startStopCount", params);
                        ReportHelper.addSessionParams(paraMap);
                        ReportHelper.reportDuration("MTWebViewNetTrafficStartStop", 0, paraMap, ReportHelper.getReportTag());
                        break;
                    // 资源个数数据上报
                    case "netTrafficResourceCount":
                        // Resource counts use resourceSizeState "1" and empty-string counts use
                        // "0"; in both, the parsed params value is the reported duration.
                        paraMap.put("resourceSizeState", "1");
                        long resourceSizeCount = Long.parseLong(params);
                        ReportHelper.addSessionParams(paraMap);
                        ReportHelper.reportDuration("MTWebViewNetTrafficResourceSize", resourceSizeCount, paraMap, ReportHelper.getReportTag());
                        break;
                    // 资源大小为空的数据上报
                    case "netTrafficReportEmptyString":
                        paraMap.put("resourceSizeState", "0");
                        long resourceEmptyString = Long.parseLong(params);
                        ReportHelper.addSessionParams(paraMap);
                        ReportHelper.reportDuration("MTWebViewNetTrafficResourceSize", resourceEmptyString, paraMap, ReportHelper.getReportTag());
                        break;
                    // 数据大小不小于配置阈值的资源数据上报
                    case "netTrafficMemoryOverSize":
                        long memorySize = Long.parseLong(params);
                        // The threshold comes from config and defaults to 10. With the default,
                        // "12" is reported with value 12 and "8" is dropped.
                        if (memorySize >= MTWebViewConfigManager.prefs.getInteger("mt_webview_net_traffic_report_size_key", 10)) {
                            long Size = Long.parseLong(params);
                            ReportHelper.addSessionParams(paraMap);
                            ReportHelper.reportDuration("MTWebViewNetTrafficMemoryOversize", Size, paraMap, ReportHelper.getReportTag());
                        }
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                Logger.error("netTrafficPerfReport " + method, e.toString());
            }
        } else if ("hyperPluginReport".equals(type)) {
            try {
                HashMap<String, Object> paraMap = new HashMap<>();
                switch (method) {
                    // GPU渲染信息上报
                    case "hyperPluginGPUSize":
                        // The parsed value is multiplied by 5 before it is compared with a
                        // threshold that defaults to 20. "4" gives 20, which is reported; "3"
                        // gives 15, which is dropped.
                        if (Long.parseLong(params) * 5 >= MTWebViewConfigManager.prefs.getInteger("mt_webview_gpu_report_size_key", 20)) {
                            paraMap.put("hyperPluginGPUSize", Long.parseLong(params) * 5);
                            long Size = Long.parseLong(params) * 5;
                            ReportHelper.addSessionParams(paraMap);
                            ReportHelper.reportDuration("MTWebViewHyperPluginGPU", Size, paraMap, ReportHelper.getReportTag());
                        }
                        break;
                    case "hyperPluginFrameLostTiming":
                        // params must split into at least two parts: index 0 is the per-frame
                        // timing and index 1 the total. Both reports share the same paraMap.
                        String[] frameLostTiming = ReportHelper.splitPair(params);
                        long frameTiming = Long.parseLong(frameLostTiming[0]);
                        ReportHelper.addSessionParams(paraMap);
                        ReportHelper.reportDuration("hyperPluginFrameLostTimingReportFrame", frameTiming, paraMap, ReportHelper.getReportTag());
                        long totalTiming = Long.parseLong(frameLostTiming[1]);
                        ReportHelper.reportDuration("hyperPluginFrameLostTimingReportSum", totalTiming, paraMap, ReportHelper.getReportTag());
                        break;
                    // 丢帧数据
                    case "hyperPluginFrameLost":
                        // [0] value; [1] state
                        String[] frameLostInfo = ReportHelper.splitPair(params);
                        // The state string is attached as a parameter, while the parsed value
                        // becomes the reported duration.
                        paraMap.put("hyperPluginFrameLostState", frameLostInfo[1]);
                        long frameLost = Long.parseLong(frameLostInfo[0]);
                        ReportHelper.addSessionParams(paraMap);
                        ReportHelper.reportDuration("hyperPluginFrameLostReport", frameLost, paraMap, ReportHelper.getReportTag());
                        break;
                    // 启动信息上报
                    case "hyperPluginInitStart":
                        // 500ms后收集信息
                        ScheduledExecutorService hyperPlugInitService = Jarvis.newSingleThreadScheduledExecutor("ReporterManager");
                        String[] startInfo = ReportHelper.splitPair(params);
                        hyperPlugInitService.schedule(new HyperPluginInitTask(startInfo), 500, TimeUnit.MILLISECONDS);
                        hyperPlugInitService.shutdown();
                        break;
                    case "hyperPluginInitFinish":
                        String[] jsonInfo = ReportHelper.splitPair(params);
                        // The first part of the pair becomes the key in plugInfo; a later message
                        // with the same key overwrites the earlier value.
                        ReportHelper.plugInfo.put(jsonInfo[0], jsonInfo[1]);
                        break;
                    case "hyperPluginCreate":
                        String[] newPlugInfo = ReportHelper.splitPair(params);
                        // createdPlugins maps a host key to a list of plugin ids, and a list is
                        // created on first use. Duplicate ids are appended rather than merged.
                        if (!ReportHelper.createdPlugins.containsKey(newPlugInfo[0])) {
                            ReportHelper.createdPlugins.put(newPlugInfo[0], new ArrayList<>());
                        }
                        ReportHelper.createdPlugins.get(newPlugInfo[0]).add(newPlugInfo[1]);
                        break;
                    case "hyperPluginDestroy":
                        String[] finishPlugInfo = ReportHelper.splitPair(params);
                        // A matching destroy removes one occurrence of the id. A destroy with no
                        // matching create is reported with state "1".
                        if (ReportHelper.createdPlugins.containsKey(finishPlugInfo[0]) && ReportHelper.createdPlugins.get(finishPlugInfo[0]).contains(finishPlugInfo[1])) {
                            ReportHelper.createdPlugins.get(finishPlugInfo[0]).remove(finishPlugInfo[1]);
                        } else {
                            paraMap.put("hyperPluginCreateDestroyState", "1");
                            ReportHelper.addSessionParams(paraMap);
                            ReportHelper.reportDuration("MTWebViewHyperPluginCreateDestroy", 0, paraMap, ReportHelper.getReportTag());
                        }
                        break;
                    case "hyperPluginSurfaceCreate":
                        String[] newSurfacePlug = ReportHelper.splitPair(params);
                        if (!ReportHelper.surfacePlugins.containsKey(newSurfacePlug[0])) {
                            ReportHelper.surfacePlugins.put(newSurfacePlug[0], new ArrayList<>());
                        }
                        ReportHelper.surfacePlugins.get(newSurfacePlug[0]).add(newSurfacePlug[1]);
                        break;
                    case "hyperPluginSurfaceDestroy":
                        String[] finishSurfacePlug = ReportHelper.splitPair(params);
                        // Surface lifecycles are tracked the same way in surfacePlugins; an
                        // unmatched destroy is reported with state "2".
                        if (ReportHelper.surfacePlugins.containsKey(finishSurfacePlug[0]) && ReportHelper.surfacePlugins.get(finishSurfacePlug[0]).contains(finishSurfacePlug[1])) {
                            ReportHelper.surfacePlugins.get(finishSurfacePlug[0]).remove(finishSurfacePlug[1]);
                        } else {
                            paraMap.put("hyperPluginCreateDestroyState", "2");
                            ReportHelper.addSessionParams(paraMap);
                            ReportHelper.reportDuration("MTWebViewHyperPluginCreateDestroy", 0, paraMap, ReportHelper.getReportTag());
                        }
                        break;
                    case "hyperPluginHostManagerDestroy":
                        // When a host manager is destroyed, params is the host key. Plugins still
                        // registered under it are reported with state "3", and the host entry is
                        // dropped whether or not it was empty.
                        if (ReportHelper.createdPlugins.containsKey(params)) {
                            if (!ReportHelper.createdPlugins.get(params).isEmpty()) {
                                paraMap.put("hyperPluginCreateDestroyState", "3");
                                ReportHelper.addSessionParams(paraMap);
                                ReportHelper.reportDuration("MTWebViewHyperPluginCreateDestroy", 0, paraMap, ReportHelper.getReportTag());
                            }
                            ReportHelper.createdPlugins.remove(params);
                        }
                        // Clearing keeps state "3" and its session parameters out of the surface
                        // report that follows.
                        paraMap.clear();
                        if (ReportHelper.surfacePlugins.containsKey(params)) {
                            if (!ReportHelper.surfacePlugins.get(params).isEmpty()) {
                                // Surfaces left registered under the destroyed host are reported
                                // with state "4" before the entry is dropped.
                                paraMap.put("hyperPluginCreateDestroyState", "4");
                                ReportHelper.addSessionParams(paraMap);
                                ReportHelper.reportDuration("MTWebViewHyperPluginCreateDestroy", 0, paraMap, ReportHelper.getReportTag());
                            }
                            ReportHelper.surfacePlugins.remove(params);
                        }
                        break;
                    case "hyperPluginFrameAvailable":
                        // 500ms后收集信息
                        ScheduledExecutorService hyperPlugFrameService = Jarvis.newSingleThreadScheduledExecutor("ReporterManager");
                        String[] plugInfo = ReportHelper.splitPair(params);
                        // Frame details are collected 500 ms later by HyperPluginFrameTask, again
                        // on a throwaway scheduler that is shut down after the single schedule
                        // call.
                        hyperPlugFrameService.schedule(new HyperPluginFrameTask(plugInfo), 500, TimeUnit.MILLISECONDS);
                        hyperPlugFrameService.shutdown();
                        break;
                    case "hyperPluginFrameRecycle":
                        String[] recyclePlugInfo = ReportHelper.splitPair(params);
                        // frameStates keeps only the latest recycle state for each key.
                        ReportHelper.frameStates.put(recyclePlugInfo[0], recyclePlugInfo[1]);
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                // Any failure in the hyper plugin branch is logged together with the method, so
                // the exception does not reach the caller.
                Logger.error("netTrafficPerfReport " + method, e.toString());
            }
        }
    }

    /**
     * Export for crash report
     */
    public static void crashReport(Throwable throwable) {
        // The throwable is passed to CrashReporter unchanged.
        CrashReporter.report(throwable);
    }

    /**
     * Export for logan report
     */
    public static void loganReport(String tag, String msg, Throwable tr) {
        // Tag, message and throwable are passed to Logger.log unchanged.
        Logger.log(tag, msg, tr);
    }
}
