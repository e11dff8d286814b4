/*
 * Finishes a request pipeline: stores the response on the task, reports it when sampling allows,
 * then delivers it, completes the subscriber and releases the task. Reporting gathers approximate
 * sizes, a JSON extra blob, a perf trace and optional network metrics. These feed a CAT shark
 * report and two sampled metric recorders, and a finally block always clears the trace. Any
 * exception inside reporting is swallowed, so delivery still happens afterwards. If the subscriber
 * is gone or the thread is interrupted, the task is released with no report and no delivery.
 */
package com.dianping.nvnetwork;

import android.text.TextUtils;

import com.dianping.monitor.SharkData;
import com.dianping.monitor.impl.CatReporter;
import com.dianping.monitor.impl.MetricRecorder;
import com.dianping.nvnetwork.debug.DebugEventBus;
import com.dianping.nvnetwork.mol.RPCTask;
import com.dianping.nvnetwork.shark.monitor.NetMonitor;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetQualityState;
import com.dianping.nvtunnelkit.utils.NetworkUtils;
import com.sankuai.common.utils.ProcessUtils;
import com.meituan.mquic.base.probe.ProbeStatusProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.functions.Action1;

public final class ResponseMonitor implements Action1<Response> {
    public final HttpRequestTask task;
    public final Subscriber subscriber;

    public ResponseMonitor(HttpRequestTask task, Subscriber subscriber) {
        this.task = task;
        this.subscriber = subscriber;
    }

    @Override
    public void call(Response response) {
        // A response already stored on the task, as RetryFunc and CriticalFallbackFunc do, is
        // kept, so task.response can be a different object from the response delivered below.
        if (task.response == null) {
            task.response = response;
        }
        // With nobody left to deliver to, the task is released and reporting is skipped.
        if (subscriber.isUnsubscribed() || Thread.currentThread().isInterrupted()) {
            HttpRequestTask.release(task);
            return;
        }
        int code = task.response.statusCode();
        boolean cached = false;
        // Reporting is skipped when the task is already marked reported or the request's sampling
        // rate is not positive.
        if (!Thread.currentThread().isInterrupted() && !task.reported && task.request.samplingRate() > 0) {
            int tunnelType = task.response.tunnel;
            // a cached response is not reported and skips the debug hook below
            report:
            try {
                // Breaking out of the labelled try still runs the finally that clears the trace,
                // and setting cached stops the debug event from being posted later.
                if (response.isCache()) {
                    cached = true;
                    break report;
                }
                int statusCode1;
                // The reported status is chosen in this order: a nonzero business code, then the
                // delivered response's status if it differs from code, else code; a result of zero
                // becomes -100. For example, business code 0 with statuses 200 and 200 reports
                // 200.
                if (response.businessCode() != 0) {
                    statusCode1 = response.businessCode();
                } else if (response.statusCode() != code) {
                    statusCode1 = response.statusCode();
                } else {
                    statusCode1 = code;
                }
                statusCode1 = statusCode1 == 0 ? -100 : statusCode1;

                String ip = task.response.ip;

                InputStream input = task.request.input();
                // A markable body stream is rewound before available() sizes it, since the body
                // may already have been read.
                if (input != null && input.markSupported()) {
                    input.reset();
                }

                // The request size is available body bytes plus header size plus URL bytes in the
                // default charset, and the response size is body length plus header size.
                int reqSize = (input != null ? input.available() : 0) + HttpRequestTask.headerSize(task.request.headers()) + task.request.url().getBytes().length;
                int respSize = (task.response.result() != null ? task.response.result().length : 0) + HttpRequestTask.headerSize(task.response.headers());
                // When the request sets no CAT command, the command comes from the monitor
                // service's mapping of the URL.
                String command = TextUtils.isEmpty(task.request.catCommand()) ? NVGlobal.monitorService().getCommand(task.request.url()) : task.request.catCommand();
                PerfTracker.TraceRecord record = PerfTracker.getTrace(task.rpcTask.reqId());
                String extra = "";
                // If building the JSON fails, extra stays empty and the report goes on without it.
                try {
                    JSONObject extraJSON = new JSONObject();
                    extraJSON.put("reqId", task.rpcTask.reqId());
                    extraJSON.put("source", String.valueOf(task.response.source));
                    extraJSON.put("scoreInfo", task.response.scoreInfo());
                    extraJSON.put("diffElapse", task.diffElapse);
                    String sub = ProcessUtils.getProcessName(NVGlobal.context());
                    if (!TextUtils.isEmpty(sub)) {
                        extraJSON.put("subProcess", sub);
                    }
                    if (NVGlobal.clientStatus() == 10002) {
                        extraJSON.put("bg", 1);
                    }
                    extraJSON.put("cid", task.response.getConnectionId());
                    extraJSON.put("waterFull", task.response.getWaterFullInfo());
                    if (task.response.headers() != null) {
                        extraJSON.put("X-CAT-ROOT-ID", task.response.headers().get("X-CAT-ROOT-ID"));
                        extraJSON.put("M-TraceId", task.response.headers().get("M-TraceId"));
                    }

                    // Request extension entries are written after the fixed keys and response
                    // entries after those, so a later entry replaces an earlier one of the same
                    // name. Entries with null keys are skipped.
                    Map<String, String> reqCatExtend = task.request.getCatExtendMap();
                    if (reqCatExtend != null) {
                        for (Map.Entry<String, String> entry : reqCatExtend.entrySet()) {
                            if (entry.getKey() == null)
                                continue;
                            extraJSON.put(entry.getKey(), entry.getValue());
                        }
                    }
                    Map<String, String> respCatExtend = response.getCatExtendMap();
                    if (respCatExtend != null) {
                        for (Map.Entry<String, String> entry : respCatExtend.entrySet()) {
                            if (entry.getKey() == null)
                                continue;
                            extraJSON.put(entry.getKey(), entry.getValue());
                        }
                    }

                    extra = extraJSON.toString();
                } catch (Throwable ignore) {

                }
                // Status and stage are appended before dump(), so traceKey includes them; shark
                // durations are parsed only after the dump.
                record.appendStatusCode(statusCode1);
                record.appendStage(task.response.source);
                String traceKey = record.dump();
                record.parseSharkDuration(task.response.headers());
                // A String netStatus in the request's perf extras is parsed, and a non-numeric
                // string throws, ending the report. A non-String value leaves -1, and when the key
                // is absent the current quality score is used.
                int netStatus = -1;
                if (task.request.getPerfExtraMap().containsKey("netStatus")) {
                    Object obj = task.request.getPerfExtraMap().get("netStatus");
                    if (obj instanceof String) {
                        netStatus = Integer.parseInt((String) obj);
                    }
                } else {
                    netStatus = NetQualityState.getInstance().currentStatus.score;
                }
                record.startStage = task.response.tunnel;

                String waterInfo = task.response.getWaterFullInfo();
                String sharkInfo = task.buildSharkInfo(record, waterInfo, record.traceKey, netStatus);
                SharkData.SharkMetrics sharkMetrics = null;
                // Shark metrics are built only when both the net monitor and the shark monitor
                // switches are on; otherwise null is passed to the report.
                if (NetMonitorConfig.getInstance().enabled && NVConfig.getInstance().sharkMonitorEnabled) {
                    sharkMetrics = new SharkData.SharkMetrics();
                    sharkMetrics.httpRtt = (int) NetQualityState.getInstance().getHttpRtt();
                    sharkMetrics.tcpRtt = (int) NetQualityState.getInstance().getTcpRtt();
                    sharkMetrics.throughput = (int) NetQualityState.getInstance().getThroughput();
                    sharkMetrics.netStatus = task.mapNetStatus(netStatus);
                }

                task.recordPerf(record, response);

                if (tunnelType == 2 && task.response.source != 1) {
                    RPCTask.removeReq(task.request.reqId());
                }
                boolean disableLogan = task.request.disableLogan() || NVConfig.getInstance().logDisabled;
                ((CatReporter) NVGlobal.monitorService()).pvShark(0L,
                        command, 0, tunnelType, task.response.source,
                        code, statusCode1, reqSize, respSize,
                        (int) task.costTime, ip, extra,
                        task.request.samplingRate(), task.request.url(),
                        task.response.originalUrl(),
                        task.request.method(),
                        task.request.headers(),
                        task.response.headers(),
                        traceKey, "", sharkInfo, sharkMetrics, disableLogan, 1);
                // The rate is per thousand: nextInt(1000000) <= rate*1000, so a rate of 5 passes
                // 5001 of a million draws and a rate of 1000 always passes.
                int metricRate = NVConfig.getInstance().metricMonitorSamplingRate;
                if (metricRate > 0 && HttpRequestTask.RANDOM_MILLION.nextInt(1000000) <= metricRate * 1000) {
                    MetricRecorder recorder = NVGlobal.metricMonitorService();
                    // With no metric recorder, this report is skipped silently.
                    if (recorder != null) {
                        int networkType = NetworkUtils.getNetworkStatus();
                        recorder.addTag("appid", String.valueOf(NVGlobal.appId()));
                        recorder.addTag("code", String.valueOf(task.response.statusCode()));
                        recorder.addTag("ip", task.response.ip == null ? "" : task.response.ip);
                        // Network types 2 and above are shifted up by one before tagging, so 2
                        // becomes 3, while 0 and 1 are kept as they are.
                        recorder.addTag("network", String.valueOf(networkType >= 2 ? networkType + 1 : networkType));
                        recorder.addTag("tunnel", String.valueOf(task.resolveTunnel(tunnelType, task.response.source)));
                        recorder.addMetric("shark_all_metrics", new ArrayList<>(Collections.nCopies(1, 1.0f * task.costTime)));
                        recorder.send();
                    }
                }

                if (NetMonitorConfig.getInstance().enabled) {
                    int reportRate = NetMonitorConfig.getInstance().reportSimpleRate;
                    // reportSimpleRate works as a percentage: nextInt(1000) < rate*10, so a rate
                    // of 25 passes 250 of 1000 draws.
                    if (reportRate > 0 && HttpRequestTask.RANDOM_THOUSAND.nextInt(1000) < reportRate * 10) {
                        MetricRecorder recorder = NVGlobal.metricMonitorService();
                        if (recorder != null) {
                            recorder.addTag("code", String.valueOf(task.response.statusCode()));
                            // The tunnel tag is the tunnel type only when the source is 1; every
                            // other source is tagged 3.
                            recorder.addTag("tunnel", String.valueOf(1 == task.response.source ? tunnelType : 3));
                            recorder.addTag("st", String.valueOf(netStatus));
                            recorder.addMetric("dolphin_tcpRtt", new ArrayList<>(Collections.nCopies(1, (float) NetQualityState.getInstance().getTcpRtt())));
                            recorder.addMetric("dolphin_throughput", new ArrayList<>(Collections.nCopies(1, (float) NetQualityState.getInstance().getThroughput())));
                            recorder.send();
                        }
                    }
                    // A sample is scheduled whenever the net monitor is enabled, whether or not
                    // the rate check above passed.
                    NetMonitor.getInstance(NVGlobal.context()).scheduleSample(task.response.statusCode());
                }

                // This test uses the chosen statusCode1, not the raw code, so a business code of
                // -172 also triggers the probe.
                if (statusCode1 == -172 && tunnelType == 5) {
                    ProbeStatusProvider.getInstance(NVGlobal.context()).startProbe();
                }
            } catch (Exception e) {

            } finally {
                // This runs after a normal finish, after break report and after a swallowed
                // exception, so the trace is cleared whenever reporting is entered.
                PerfTracker.clearTrace(task.rpcTask.reqId());
            }
        }

        // cached is set only when reporting ran, so a cached response that was never reported
        // still posts this event.
        if (!cached && task.response.tunnel == 3) {
            DebugEventBus.post(task.response.isSuccess() ? 12 : 13, null);
        }

        // The response delivered is the one passed in, not task.response.
        subscriber.onNext(response);
        subscriber.onCompleted();
        HttpRequestTask.release(task);
    }
}
