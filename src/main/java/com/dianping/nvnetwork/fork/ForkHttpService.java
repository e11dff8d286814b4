/*
 * Routes each request to one of three shared clients: a plain HTTP client, a tunnel client, or a
 * failover client built over both. The choice rests on NVConfig path and host sets, debug
 * overrides, QUIC readiness, UDP probe results, network quality and body size. exec is the entry
 * point: when the tunnel is available, the request listener is enabled, it returns an intercept
 * result and controlCancelled is true, requests below VeryHigh priority wait in a priority queue.
 * processNextRequest drains that queue under a semaphore, and a scheduled sweep runs entries that
 * have waited past maxQueueWaitTime. All other requests resolve a channel and run at once; queued
 * ones hand their result to a subscriber stored by reqId.
 */
package com.dianping.nvnetwork.fork;

import android.content.Context;
import android.os.Build;

import com.dianping.monitor.impl.CatReporter;
import com.dianping.networklog.Logan;
import com.dianping.nvnetwork.NVConfig;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.PerfTracker;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.TunnelState;
import com.dianping.nvnetwork.debug.DebugEventBus;
import com.dianping.nvnetwork.failover.FailoverHttpService;
import com.dianping.nvnetwork.http.HttpClient;
import com.dianping.nvnetwork.http.impl.RxDefaultHttpService;
import com.dianping.nvnetwork.shark.monitor.NetMonitor;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetQualityState;
import com.dianping.nvnetwork.shark.monitor.NetStatus;
import com.dianping.nvnetwork.shark.monitor.util.HostTypeUtil;
import com.dianping.nvnetwork.tunnel2.TunnelHttpService;
import com.dianping.nvnetwork.util.HostMatcher;
import com.dianping.nvnetwork.util.TraceIdGenerator;
import com.dianping.nvtunnelkit.core.TaskExecutor;
import com.dianping.nvtunnelkit.logger.Logger;
import com.dianping.nvtunnelkit.utils.TunnelKitUtils;
import com.meituan.mquic.base.probe.ProbeConfig;
import com.meituan.mquic.base.probe.ProbeStatusProvider;
import com.meituan.mquic.base.util.MquicLogger;
import com.meituan.passport.login.LoginInterceptResult;
import com.sankuai.meituan.common.net.request.Header;
import com.sankuai.meituan.common.net.request.IRequestListener;
import com.sankuai.meituan.common.net.request.Priority;
import com.sankuai.meituan.common.net.request.RequestListenerHolder;
import com.sankuai.meituan.mquic.MQuicManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * getInstance gives a lazily built singleton, but the public constructor can build more instances,
 * and all of them share the static clients below.
 */
public final class ForkHttpService implements HttpClient {
    private static final String TAG = "RxForkHttpService";

    /**
     * Created once by the first constructor and shared by every instance; it is also the fallback
     * in every routing branch.
     */
    public static RxDefaultHttpService defaultHttpService;
    /**
     * Stays null when the tunnel is unavailable and tunnelInitEnabled is off; resolveChannel then
     * sends every request to the default client.
     */
    public static TunnelHttpService tunnelService;
    /**
     * Built from the default and tunnel clients under the same condition as tunnelService, so it
     * is null exactly when that condition failed on first construction.
     */
    public static FailoverHttpService failoverService;
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    public volatile static ForkHttpService instance = null;
    /**
     * Read once at construction; it gates queueing in exec, the tunnel host whitelist in
     * resolveChannel and which QUIC switch applies.
     */
    public final boolean tunnelAvailable;

    // 请求控制相关字段
    public volatile int maxParallelRequests;
    /**
     * Each permit is one concurrency slot, taken in processNextRequest and returned in
     * releasePermit; while it is null no slot is ever taken and releasePermit does nothing.
     */
    public volatile Semaphore parallelSemaphore;
    /**
     * Used only to start the idle sweep; once the sweep stops, it is shut down and set to null, so
     * processNextRequest cannot start another sweep until a new scheduler is assigned.
     */
    public volatile ScheduledExecutorService scheduler;
    /**
     * Ordered by RequestComparator; 40 is only the initial capacity, since PriorityBlockingQueue
     * grows without bound.
     */
    public final PriorityBlockingQueue<Request> requestQueue =
            new PriorityBlockingQueue<>(40, RequestComparator.INSTANCE);
    /**
     * Holds the downstream subscriber of each queued exec call by reqId; the success path and
     * failRequest remove entries, and a duplicate reqId overwrites the earlier subscriber.
     */
    public final ConcurrentHashMap<String, Subscriber<? super Response>> subscribers =
            new ConcurrentHashMap<>();
    /**
     * reqIds that currently hold a semaphore permit; releasePermit releases only for ids found
     * here, which makes a second release for the same id a no-op.
     */
    public final Set<String> executingReqIds =
            Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * When true, exec queues eligible requests and processNextRequest uses the semaphore; when
     * false, processNextRequest polls and runs the head directly.
     */
    public final AtomicBoolean controlCancelled = new AtomicBoolean(false);
    // 定时任务执行标志
    public final AtomicBoolean schedulerStarted = new AtomicBoolean(false);
    // 队列为空时定时任务的连续轮询次数
    public volatile AtomicInteger idlePollCount = new AtomicInteger(0);

    /**
     * The clients are created in order because the failover client wraps both the default and the
     * tunnel client, so those must exist first.
     */
    public ForkHttpService(Context context) {
        context = context.getApplicationContext();
        if (defaultHttpService == null) {
            defaultHttpService = new RxDefaultHttpService();
        }

        tunnelAvailable = TunnelKitUtils.isTunnelAvailable(context);
        if (tunnelService == null) {
            if (tunnelAvailable || NVConfig.getInstance().tunnelInitEnabled) {
                tunnelService = new TunnelHttpService(context);
            }
        }
        if (failoverService == null) {
            if (tunnelAvailable || NVConfig.getInstance().tunnelInitEnabled) {
                failoverService = new FailoverHttpService(defaultHttpService, tunnelService);
            }
        }

        // In the shown code this value is read only to compute the parallelReqCount metric in
        // executeRequest.
        maxParallelRequests = 4;
    }

    public static ForkHttpService getInstance(Context context) {
        if (instance == null) {
            synchronized (ForkHttpService.class) {
                if (instance == null) {
                    instance = new ForkHttpService(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Runs at most one request per call. Callers include exec after enqueuing, the doOnTerminate
     * hook of each finished request, and the finally block of executeRequest.
     */
    public final void processNextRequest() {
        try {
            if (!controlCancelled.get()) {
                // 取消控制，直接执行下一个请求
                Request request = requestQueue.poll();
                if (request != null) {
                    Logger.debug("已取消并发管控，直接执行请求，url:" + request.url());
                    executeRequest(request);
                }
                return;
            }

            // 如果没有取消管控
            if (executeTimedOutRequest()) {
                return;
            }

            // tryAcquire waits up to 100 ms for a slot before falling through to the sweep branch.
            if (parallelSemaphore != null && parallelSemaphore.tryAcquire(100, TimeUnit.MILLISECONDS)) { // 获取到一个并发槽位, 在releasePermit中释放
                Request request = requestQueue.poll();
                if (request != null) {
                    // 记录正在执行的请求ID，防止重复释放信号量
                    executingReqIds.add(request.reqId());
                    executeRequest(request);
                } else {
                    // 队列为空，释放信号量
                    parallelSemaphore.release();
                }
            } else if (scheduler != null && schedulerStarted.compareAndSet(false, true)) {
                // 信号量无可用位置，启动定时任务
                int taskIntervalTime = NVConfig.getInstance().schedulerInterval;
                int taskMaxPollingTime = NVConfig.getInstance().schedulerMaxIdleCount;
                // 定时任务：检查队列并处理超时请求
                scheduler.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Logger.debug("shark_priority_request_scheduler, run....");

                            // 检查队列，如果有超时的请求，立即执行
                            if (requestQueue.size() > 0) {
                                idlePollCount.set(0);
                                // 尝试获取超时的请求执行
                                while (executeTimedOutRequest()) {
                                }
                            } else if (idlePollCount.incrementAndGet() >= taskMaxPollingTime) {
                                Logger.info(TAG, "队列为空，超过最大轮询次数，结束定时任务");
                                schedulerStarted.set(false);
                                scheduler.shutdown();
                                scheduler = null;
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "shark_priority_request_scheduler exception", e);
                        }
                    }
                }, 0, taskIntervalTime, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            // On any exception a DispatchRunnable for this instance is posted to TaskExecutor
            // after 1000 ms.
            Logger.error(TAG, "processNextRequest exception", e);
            // 兜底：继续任务
            TaskExecutor.instance.postDelayed(new DispatchRunnable(this, 0), 1000L);
        }
    }

    /**
     * 处理队列中超过最大等待时间的请求
     *
     * @return true 如果有超时的请求被提交执行，false 如果没有超时的请求
     */
    public final boolean executeTimedOutRequest() {
        int maxWaitTime = NVConfig.getInstance().maxQueueWaitTime;
        Request oldestRequest = requestQueue.peek();
        if (oldestRequest != null) {
            long waitTime = System.currentTimeMillis() - oldestRequest.getWaitStartTime();
            if (waitTime >= maxWaitTime) {
                // 使用 remove() 原子地从队列中移除请求，避免与其他线程竞争
                if (requestQueue.remove(oldestRequest)) {
                    try {
                        // Reporting is wrapped in catch Throwable, so a failure in logging or
                        // monitoring cannot stop the request from running.
                        Logger.info(TAG, "请求超过最大等待时间 (" + waitTime + "ms)，直接执行，req:" + oldestRequest.reqId());
                        ((CatReporter) NVGlobal.monitorService()).pvShark(oldestRequest.getWaitStartTime(),
                                "shark_request_wait_timeout", 0, 0, 0, 0, 0, 0,
                                0, (int) waitTime, null, null, 100, oldestRequest.url(), null,
                                oldestRequest.method(), null, null, null, null, null);
                    } catch (Throwable ignore) {
                    }

                    executeRequest(oldestRequest);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs one dequeued request: it records queue metrics, applies the same header defaults as
     * exec, resolves the channel and forwards the result to the stored subscriber. Any Exception
     * releases the permit and fails the subscriber.
     */
    public final void executeRequest(final Request request) {
        try {
            // 设置请求排队等待的结束时间
            request._internalSetWaitEndTime(System.currentTimeMillis());
            long waitTime = request.getWaitEndTime() - request.getWaitStartTime();
            request.getPerfExtraMap().put("queueWaitTime", String.valueOf(waitTime));
            request.getPerfExtraMap().put("queueWaitCount", String.valueOf(requestQueue.size()));
            // Example: with maxParallelRequests 4 and 1 permit left, 3 requests are counted as in
            // flight; a negative result (more permits than the maximum) is not recorded.
            int parallelReqCount = maxParallelRequests - parallelSemaphore.availablePermits();
            if (parallelReqCount >= 0) {
                request.getPerfExtraMap().put("parallelReqCount", String.valueOf(parallelReqCount));
            }

            if (request.input() != null) {
                if (request.headers() == null || !hasContentType(request.headers())) {
                    if (NVGlobal.debug()) {
                        // AssertionError is an Error, so catch(Exception) below does not handle
                        // it; the permit is not released here, though the finally block still
                        // runs.
                        throw new AssertionError(
                                "request body is not empty and must be set http header Content-Type");
                    }
                    request.addHeaders("Content-Type", "application/x-www-form-urlencoded");
                }
            }
            // A fresh trace id is added on each execution.
            request.addHeaders("M-SHARK-TRACEID", TraceIdGenerator.getInstance().generate());

            if (NVGlobal.debug()) {
                Logger.debug("开始执行, 排队开始时间:" + request.getWaitStartTime()
                        + ", 排队结束时间:" + request.getWaitEndTime() + ", 排队时间:" + waitTime
                        + "ms"
                        + ", 队列等待请求数:" + requestQueue.size() + ", 并发请求数:" + parallelReqCount
                        + ", url:" + request.url());
            }

            Logger.info(TAG, "请求排队结束，req: " + request.reqId());

            // resolveChannel throws on a malformed URL; the catch below turns that into a
            // subscriber error.
            HttpClient channel = resolveChannel(request);
            if (channel instanceof FailoverHttpService) {
                // One debug event code is posted when the failover client is chosen and another
                // for every other channel.
                DebugEventBus.post(7, null);
            } else {
                DebugEventBus.post(11, null);
            }
            channel.exec(request)
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            // 释放该请求占用的信号量
                            releasePermit(request.reqId());
                            // 继续处理队列中的下一个请求
                            processNextRequest();
                        }
                    })
                    .subscribe(new Action1<Response>() {
                        @Override
                        public void call(Response response) {
                            // The response is delivered only to a live subscriber, and the entry
                            // is removed even when the subscriber has already unsubscribed.
                            String reqId = request.reqId();
                            Subscriber<? super Response> sub = subscribers.get(reqId);
                            if (sub != null && !sub.isUnsubscribed()) {
                                sub.onNext(response);
                                sub.onCompleted();
                            }
                            subscribers.remove(reqId);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            failRequest(request.reqId(), throwable);
                        }
                    });
        } catch (Exception t) {
            // 释放信号量
            releasePermit(request.reqId());
            failRequest(request.reqId(), t);
            Logger.error(TAG, "executeRequest, req:" + request.reqId() + ", exception", t);
        } finally {
            // 兜底，如果取消了并发管控，直接处理下一个请求
            if (!controlCancelled.get()) {
                Logger.debug("已取消并发管控，直接取队列下一个请求");
                processNextRequest();
            }
        }
    }

    /**
     * remove happens before onError, so at most one error reaches a subscriber per reqId even if
     * both the error callback and the catch path run.
     */
    public final void failRequest(String reqId, Throwable throwable) {
        Subscriber<? super Response> sub = subscribers.remove(reqId);
        if (sub != null && !sub.isUnsubscribed()) {
            sub.onError(throwable);
        }
    }

    /**
     * Example: a first call with an executing id releases one permit and drops the id; a second
     * call with that id finds nothing and returns.
     */
    public final void releasePermit(String reqId) {
        // 如果信号量为空，直接返回
        if (parallelSemaphore == null) return;
        // 检查该请求ID是否还在正在执行集合中
        if (executingReqIds.contains(reqId)) {
            // The finally block drops the id even if release throws, so the set never keeps ids
            // that finished.
            try {
                parallelSemaphore.release();
                Logger.debug("释放并发槽位, reqId: " + reqId);
            } catch (Exception e) {
                Logger.error(TAG, "释放信号量异常", e);
            } finally {
                // 无论是否成功释放信号量，都要从集合中移除，确保reqId会被清理
                executingReqIds.remove(reqId);
            }
        }
    }

    /**
     * The hostname parameter receives host+path from its callers, so tunnelHosts entries are
     * matched against that combined key.
     */
    public final HttpClient selectTunnelOrHttp(Request request, String hostname, String matchedKey) {
        NVConfig nvConfig = NVConfig.getInstance();
        List<String> tunnelHosts = nvConfig.tunnelHosts;
        int tunnleType = nvConfig.getTunnelType();

        // In debug builds a forced tunnel type replaces the configured one.
        if (NVGlobal.debug() && NVGlobal.forceTunnel() != -1) {
            tunnleType = NVGlobal.forceTunnel();
        }
        HttpClient channel = null;
        // No tunnel hosts, or tunnel type 4, always selects the default client.
        if (tunnelHosts == null || tunnelHosts.isEmpty() || tunnleType == 4) {
            HttpReasonRecorder.record(request, "7", matchedKey);
            channel = defaultHttpService;
        } else {
            // A single "*" entry matches every key only when it is the list's sole entry. Failover
            // also needs type 2, the tunnel switch on, not downgraded and TunnelState not closed.
            if (!TunnelState.closed
                    && (tunnelHosts.contains(hostname)
                    || (tunnelHosts.size() == 1 && tunnelHosts.contains("*")))
                    && tunnleType == 2 && nvConfig.tunnelEnabled && !nvConfig.tunnelDowngraded) {
                channel = failoverService;
            } else {
                channel = defaultHttpService;
                HttpReasonRecorder.record(request, "8", matchedKey);
            }
        }

        // Without a usable tunnel, failover is kept only for keys in failoverWhitelist or when it
        // holds "*"; otherwise the request falls back to HTTP.
        if (!tunnelAvailable && channel == failoverService) {
            // 隧道不可用时，检查是否在失败切换白名单中
            Set<String> tmpHosts = NVConfig.getInstance().failoverWhitelist;
            if (!tmpHosts.contains("*") && !tmpHosts.contains(hostname)) {
                HttpReasonRecorder.record(request, "9", matchedKey);
                channel = defaultHttpService;
            }
        }

        return channel;
    }

    /**
     * An ordered chain of checks where the first return wins. Missing clients or a forced HTTP
     * flag come first, then config path rules, the tunnel whitelist, debug overrides, QUIC
     * eligibility, body size limits, and finally tunnel-candidate routing. Every branch that falls
     * back to HTTP records a reason code along with matchedMergeKey.
     */
    public final HttpClient resolveChannel(Request request) throws Exception {
        if (tunnelService == null) {
            HttpReasonRecorder.record(request, "4", "*");
            return defaultHttpService;
        }
        if (failoverService == null) {
            HttpReasonRecorder.record(request, "4", "*");
            return defaultHttpService;
        }
        if (request.forceHttpTunnel()) {
            HttpReasonRecorder.record(request, "4", "*");
            return defaultHttpService;
        }

        String urlString = request.url();
        // new URL throws MalformedURLException for a malformed string; exec and executeRequest
        // both turn that into an error.
        URL url = new URL(request.url());

        String hostname = url.getHost();
        String path = url.getPath();

        NVConfig nvConfig = NVConfig.getInstance();
        // getPath keeps the leading slash and drops the query, so host h with path /a/b gives the
        // key "h/a/b".
        String hostnameAndPath = hostname + path;

        InputStream inputStream = request.input();

        // 获取全量命中的key
        String matchedMergeKey = null;
        HashSet<String> mergeHosts = nvConfig.mergeHosts;
        // "*" takes precedence over an exact match; the key stays null when neither is present and
        // is then passed as null to every reason record.
        if (mergeHosts != null && mergeHosts.size() > 0) {
            if (mergeHosts.contains("*")) {
                matchedMergeKey = "*";
            } else if (mergeHosts.contains(hostnameAndPath)) {
                matchedMergeKey = hostnameAndPath;
            }
        }

        if (request.getPriority() > 0) {
            request.getPerfExtraMap().put("priority", String.valueOf(request.getPriority()));
        }
        request.getPerfExtraMap().put("abTag", nvConfig.abTag);
        // 获取网络质量状态
        NetStatus netStatus = NetQualityState.getInstance().currentStatus;
        request.getPerfExtraMap().put("netStatus", netStatus.score + "");

        int requestSize = 0;
        if (inputStream != null) {
            // available() serves as the body size for both the QUIC and the general body limits.
            requestSize = inputStream.available();
        }

        // Marking a request refused does not stop routing; later checks still choose its channel.
        if (nvConfig.refusedPaths != null && nvConfig.refusedPaths.size() > 0 && nvConfig.refusedPaths
                .contains(hostnameAndPath)) {
            request.setIsRefused(true);
        }

        // Suffixes are checked against the path alone. For example, a path ending in a listed
        // suffix returns the default client before any tunnel or QUIC logic runs.
        if (nvConfig.httpPathSuffixes != null && nvConfig.httpPathSuffixes.size() > 0) {
            for (String suffix : nvConfig.httpPathSuffixes) {
                if (path != null && path.endsWith(suffix)) {
                    HttpReasonRecorder.record(request, "2", matchedMergeKey);
                    return defaultHttpService;
                }
            }
        }

        // A tcpOnly match skips the failover flags, the whitelist and QUIC, and routes with tunnel
        // type 2.
        if (nvConfig.tcpOnlyPaths != null && nvConfig.tcpOnlyPaths.size() > 0 && nvConfig.tcpOnlyPaths
                .contains(hostnameAndPath)) {
            request.setIsOnlyTcp(true);
            return selectChannel(request, 2, matchedMergeKey);
        }

        if (nvConfig.failoverPaths != null && nvConfig.failoverPaths.size() > 0 && nvConfig.failoverPaths
                .contains(hostnameAndPath)) {
            request.setIsFailOver(true);
            request.setIsPostFailOver(true);
        }
        // This check runs after failoverPaths, so a key present in both sets ends up with failover
        // disabled.
        if (nvConfig.noFailoverPaths != null && nvConfig.noFailoverPaths.size() > 0
                && nvConfig.noFailoverPaths.contains(hostnameAndPath)) {
            request.setIsFailOver(false);
            request.setIsPostFailOver(false);
        }

        // The whitelist is matched on the host alone, unlike the other sets here, which use the
        // host+path key; an empty or null whitelist sends everything to HTTP.
        if (!tunnelAvailable) {
            if (nvConfig.tunnelHostWhitelist == null || nvConfig.tunnelHostWhitelist.size() <= 0) {
                HttpReasonRecorder.record(request, "4", matchedMergeKey);
                return defaultHttpService;
            }
            if (!nvConfig.tunnelHostWhitelist.contains("*") && !nvConfig.tunnelHostWhitelist.contains(url.getHost())) {
                HttpReasonRecorder.record(request, "4", matchedMergeKey);
                return defaultHttpService;
            }
        }

        // In debug mode with a forced type, tunnel candidates go through selectTunnelOrHttp, which
        // reads the forced type again, and all other requests go to selectChannel with the forced
        // value.
        if (NVGlobal.debug() && NVGlobal.forceTunnel() != -1) {
            int forceTunnelValue = NVGlobal.forceTunnel();
            if (HostMatcher.isTunnelCandidate(urlString)) {
                return selectTunnelOrHttp(request, hostnameAndPath, matchedMergeKey);
            }
            return selectChannel(request, forceTunnelValue,
                    matchedMergeKey); // 根据 forceTunnelValue 的不同选择 failover 或 HTTP
        }

        // httpPaths forces plain HTTP only while the configured tunnel type is not 3.
        boolean allowHttpTunnel = nvConfig.httpPaths == null ? false : nvConfig.getTunnelType() != 3;
        if (allowHttpTunnel && nvConfig.httpPaths.contains(hostnameAndPath)) {
            HttpReasonRecorder.record(request, "5", matchedMergeKey);
            return defaultHttpService;
        }
        // failoverFirstPaths applies only when the tunnel is open and the type is not 2. A tunnel
        // candidate whose key does not qualify for the tunnel under tunnelHosts and the tunnel
        // switches goes to HTTP; every other match goes to failover.
        boolean allowFailover =
                nvConfig.failoverFirstPaths != null && failoverService != null && !TunnelState.closed
                        && nvConfig.getTunnelType() != 2;
        if (allowFailover && nvConfig.failoverFirstPaths.contains(hostnameAndPath)) {
            if (HostMatcher.isTunnelCandidate(urlString) && !(nvConfig.tunnelHosts != null
                    && (nvConfig.tunnelHosts.contains(hostnameAndPath)
                    || (nvConfig.tunnelHosts.size() == 1 && nvConfig.tunnelHosts.contains("*")))
                    && nvConfig.tunnelEnabled && !nvConfig.tunnelDowngraded)) {
                HttpReasonRecorder.record(request, "6", matchedMergeKey);
                return defaultHttpService;
            }
            return failoverService;
        }

        boolean quicEnable;
        // 调试模式下可强制开启quic通道，不受开关影响
        if (tunnelAvailable) {
            quicEnable = (NVGlobal.debug() && NVGlobal.isDebugQuic) || nvConfig.quicEnabled;
        } else {
            quicEnable = nvConfig.quicEnabledWithoutTunnel;
        }
        request.getPerfExtraMap().put("quic_enable", quicEnable ? "1" : "0");
        boolean quicLoadSoOk = false;
        boolean quicVersionOk = false;
        if (quicEnable) {
            quicLoadSoOk = MQuicManager.isQuicLoadedOk();
            request.getPerfExtraMap().put("quic_loadStatus", String.valueOf(MQuicManager.soLoadStatus.get()));
            quicVersionOk = MQuicManager.isQuicVersionOk();
            request.getPerfExtraMap().put("quic_versionOk", quicVersionOk ? "1" : "0");
        }
        boolean is64 = HostMatcher.is64Bit();
        boolean versionOk = Build.VERSION.SDK_INT >= nvConfig.quicMinSdkVersion;
        // QUIC is usable only if it is enabled, the device is 64-bit, the SDK meets
        // quicMinSdkVersion, and the native library and its version both check out.
        boolean quicAllProcess = (quicEnable && is64 && versionOk && quicLoadSoOk && quicVersionOk);
        request.getPerfExtraMap().put("quic_deviceSupport", (is64 && versionOk) ? "1" : "0");
        // 开启quic探测时，比较tcp与udp的丢包率
        boolean udpOk = true;
        ProbeStatusProvider probeStatusProvider = ProbeStatusProvider.getInstance(NVGlobal.context());
        if (probeStatusProvider.isProbeEnabled() && ProbeConfig.getInstance().udpCheckEnabled) {
            JSONObject tcpResult = probeStatusProvider.loadCachedResult(probeStatusProvider.localIp + "-2");
            JSONObject udpResult = probeStatusProvider.loadCachedResult(probeStatusProvider.localIp + "-1");
            if (tcpResult != null && udpResult != null) {
                try {
                    double tcpLossRate = tcpResult.getDouble("loss_rate");
                    double udpLossRate = udpResult.getDouble("loss_rate");
                    double lossRateDiff = udpLossRate - tcpLossRate;
                    // Example: TCP loss 0.02 and UDP loss 0.10 give a difference of 0.08. With
                    // lossRateThreshold 0.05, QUIC is not used.
                    udpOk = lossRateDiff <= ProbeConfig.getInstance().lossRateThreshold;
                    MquicLogger.log("ProbeStatusProvider",
                            "isUdpOk: " + udpOk + " localIp: " + probeStatusProvider.localIp +
                                    " lossDiff: " + lossRateDiff);
                } catch (JSONException e) {
                    udpOk = true;
                }
            } else {
                udpOk = false;
                MquicLogger.log("ProbeStatusProvider",
                        "isUdpOk: " + "false" + " localIp: " + probeStatusProvider.localIp +
                                " because: tcpResult: " + (tcpResult == null) +
                                " udpResult: " + (udpResult == null));
            }
        }
        request.getPerfExtraMap().put("quic_udpOk", udpOk ? "1" : "0");
        // The same flag is also stored on the request's PerfTracker trace.
        PerfTracker.getTrace(request.reqId()).quicUdpOk = udpOk;

        boolean quicProbeEnable = ProbeConfig.getInstance().enabled && ProbeConfig.getInstance().udpCheckEnabled;
        // Only recorded as a metric; routing below does not read quicProbeEnable.
        request.getPerfExtraMap().put("quic_enableUdpProbe", quicProbeEnable ? "1" : "0");
        boolean enableBadNetUseQuic;
        boolean isTcpRttEnable = nvConfig.quicTcpRttEnabled;
        request.getPerfExtraMap().put("quic_enableWithTcpRtt", isTcpRttEnable ? "1" : "0");
        // In TCP RTT mode only host types 1 and 4 can qualify, each against its own threshold; any
        // other type, or no lastSource, disables QUIC. Example: apiTcpRtt 300 against a first
        // threshold of 200 passes for type 1.
        if (isTcpRttEnable) {
            boolean badNetPass = false;
            NetMonitor netMonitor = NetMonitor.getInstance(NVGlobal.context());
            if (netMonitor.lastSource != null) {
                int type = HostTypeUtil.getHostType(url.getHost());
                if (type == 1) {
                    badNetPass = netMonitor.lastSource.apiTcpRtt > NetMonitorConfig.getInstance().tcpRttQuicThresholdFirst;
                } else if (type == 4) {
                    badNetPass = netMonitor.lastSource.confTcpRtt > NetMonitorConfig.getInstance().tcpRttQuicThresholdSecond;
                }
            }
            enableBadNetUseQuic = badNetPass;
        } else {
            boolean isEnable = nvConfig.quicBadNetOnly;
            request.getPerfExtraMap().put("quic_enableBadNet", isEnable ? "1" : "0");
            // 如果开启，仅在网络状态为bad时使用quic
            enableBadNetUseQuic = !isEnable || netStatus == NetStatus.BAD;
        }

        // Requests with priority 4 never take the QUIC path.
        if (quicAllProcess && udpOk && enableBadNetUseQuic && request.getPriority() != 4) {
            HashSet<String> quicHosts = nvConfig.quicPaths;
            // 调试模式下可强制开启quic通道，所有请求都走quic
            if (NVGlobal.debug() && (NVGlobal.isDebugQuic)) {
                // In debug QUIC mode a fresh set holding only "*" replaces the config set, so
                // every key matches.
                quicHosts = new HashSet<String>();
                quicHosts.add("*");
            }
            HashSet<String> quicPrefixs = nvConfig.quicPathPrefixes;
            if (nvConfig.quicLogEnabled) {
                Logan.w("Start to enter the QUIC channel.", 4);
            }
            // Exact keys or "*" are matched first. Example: with quicMaxBodySize 1024, a 2048-byte
            // body returns HTTP at once; a blacklisted key falls through to the prefix check
            // instead of returning.
            if (quicHosts != null && quicHosts.size() > 0 && (quicHosts.contains(hostnameAndPath)
                    || quicHosts.contains("*"))) {
                if (requestSize > nvConfig.quicMaxBodySize) {
                    // 超过quic链路可以传输的大小
                    request.getPerfExtraMap().put("quic_notUseReason", "size");
                    HttpReasonRecorder.record(request, "10", matchedMergeKey);
                    return defaultHttpService;
                } else if (isInBlacklist(hostnameAndPath)) {
                    request.getPerfExtraMap().put("quic_notUseReason", "black");
                } else {
                    request.setIsOnlyQuic(true);
                    return selectChannel(request, 5, matchedMergeKey);
                }
            }
            if (quicPrefixs != null && quicPrefixs.size() > 0) {
                // The first matching prefix decides unless it is blacklisted, in which case the
                // loop goes on to the next prefix.
                for (String prefix : quicPrefixs) {
                    if (hostnameAndPath.startsWith(prefix)) {
                        if (requestSize > nvConfig.quicMaxBodySize) {
                            // 超过quic链路可以传输的大小
                            request.getPerfExtraMap().put("quic_notUseReason", "size");
                            HttpReasonRecorder.record(request, "10", matchedMergeKey);
                            return defaultHttpService;
                        } else if (isInBlacklist(hostnameAndPath)) {
                            request.getPerfExtraMap().put("quic_notUseReason", "black");
                        } else {
                            request.setIsOnlyQuic(true);
                            return selectChannel(request, 5, matchedMergeKey);
                        }
                    }
                }
            }
            // Reaching here means no QUIC rule took the request, and routing continues with the
            // general size checks.
            request.getPerfExtraMap().put("quic_notUseReason", "white");
            if (nvConfig.quicLogEnabled) {
                Logan.w("Failed to enter the QUIC channel.", 4);
            }
        } else if (quicEnable && nvConfig.quicLogEnabled) {
            Logan.w("Failed to enter the QUIC channel. The reasons are: is64 " + is64 + " version " + Build.VERSION.SDK_INT
                    + " isQuicLoadedOk " + MQuicManager.isQuicLoadedOk() + " isQuicVersionOk "
                    + MQuicManager.isQuicVersionOk(), 4);
        }

        // Example: with maxBodySize 100 and largeBodyMaxSize 500, a 300-byte body on a
        // largeBodyPaths key is allowed, while 600 bytes, or any key not in that set, returns
        // HTTP.
        boolean sizeExceeded = requestSize > nvConfig.maxBodySize;
        // 检查是否允许超大请求
        boolean allowLargeRequest = nvConfig.largeBodyPaths != null && nvConfig.largeBodyPaths.size() > 0 &&
                nvConfig.largeBodyPaths.contains(hostnameAndPath) &&
                requestSize <= nvConfig.largeBodyMaxSize;

        if (sizeExceeded && !allowLargeRequest) {
            HttpReasonRecorder.record(request, "1", matchedMergeKey);
            return defaultHttpService;
        }

        // Tunnel candidates go through the host-list rules; all others go through the configured
        // tunnel type.
        if (HostMatcher.isTunnelCandidate(urlString)) {
            return selectTunnelOrHttp(request, hostnameAndPath, matchedMergeKey);
        }
        return selectChannel(request, nvConfig.getTunnelType(), matchedMergeKey);
    }

    /**
     * Type 3 always gives HTTP; types 2 and 5 give failover when that client exists and the tunnel
     * is not closed, and HTTP otherwise; every other value gives HTTP.
     */
    public final HttpClient selectChannel(Request request, int tunnelType, String matchedMergeKey) {
        switch (tunnelType) {
            case 3:
                // http
                HttpReasonRecorder.record(request, "4", matchedMergeKey);
                return defaultHttpService;
            case 2:
            case 5:
                if (failoverService != null && !TunnelState.closed) {
                    // 备通道优先使用
                    return failoverService;
                } else {
                    // 备通道关闭降级为HTTP
                    HttpReasonRecorder.record(request, "3", matchedMergeKey);
                    return defaultHttpService;
                }
            case 1:
            case 4:
            default:
                HttpReasonRecorder.record(request, "9", matchedMergeKey);
                return defaultHttpService;
        }
    }

    @Override
    public final Observable<Response> exec(final Request request) {
        try {
            Header header = new Header(request.url(), request.reqId());

            LoginInterceptResult result = null;
            IRequestListener listener = RequestListenerHolder.getListener();
            if (listener != null) {
                // The intercept result supplies the priority; with no listener it stays null and
                // the request never queues.
                result = listener.intercept(header);
            }
            if (tunnelAvailable) {
                IRequestListener listener_ = RequestListenerHolder.getListener();
                boolean enable = listener_ != null && listener_.isEnabled();
                if (enable && result != null) {
                    // The priority is set whenever the listener is enabled, even when the request
                    // then runs directly.
                    request.setPriority(((Priority) result.first).priority);
                    // 并发管控开启且请求优先级不是VeryHigh时，请求进入队列排队
                    if (controlCancelled.get() && (Priority) result.first != Priority.VeryHigh) {
                        // The Observable is deferred: nothing is queued until someone subscribes,
                        // and each new subscription queues the request again under the same reqId.
                        return Observable.create(new Observable.OnSubscribe<Response>() {
                            @Override
                            public void call(Subscriber<? super Response> subscriber) {
                                requestQueue.offer(request);
                                request._internalSetWaitStartTime(System.currentTimeMillis());
                                subscribers.put(request.reqId(), subscriber);
                                Logger.info(TAG, "request: " + request.reqId() + " 进入队列（"
                                        + requestQueue.size() + "个）, 请求优先级:"
                                        + request.getPriority() + ", url:" + request.url());
                                // A dispatch attempt runs right after queuing, so a free slot is
                                // used without waiting for the sweep.
                                processNextRequest();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the queueing setup is logged and the request falls through to the
            // direct path below.
            Logan.w(
                    "exec with request control exception, req:" + request.reqId() + ", msg:" + e
                            .getMessage(),
                    4);
        }

        Observable<Response> response;
        // Mirrors executeRequest's header defaults and channel choice. An Exception becomes
        // Observable.error, but a debug AssertionError is thrown straight to the caller.
        try {
            if (request.input() != null) {
                if (request.headers() == null || !hasContentType(request.headers())) {
                    if (NVGlobal.debug()) {
                        throw new AssertionError(
                                "request body is not empty and must be set http header Content-Type");
                    }
                    request.addHeaders("Content-Type", "application/x-www-form-urlencoded");
                }
            }
            request.addHeaders("M-SHARK-TRACEID", TraceIdGenerator.getInstance().generate());
            HttpClient channel = resolveChannel(request);
            if (channel instanceof FailoverHttpService) {
                DebugEventBus.post(7, null);
            } else {
                DebugEventBus.post(11, null);
            }
            response = channel.exec(request);
        } catch (Exception e) {
            response = Observable.error(e);
        }
        return response;
    }

    /**
     * Matches an exact host+path entry first, then any prefix entry; null sets never match.
     */
    public final boolean isInBlacklist(String hostnameAndPath) {
        HashSet<String> quicBlacklistHosts = NVConfig.getInstance().quicBlacklist;
        HashSet<String> quicBlacklistPrefixs = NVConfig.getInstance().quicBlacklistPrefixes;
        if (quicBlacklistHosts != null && quicBlacklistHosts.contains(hostnameAndPath)) {
            return true;
        } else if (quicBlacklistPrefixs != null) {
            for (String prefix : quicBlacklistPrefixs) {
                if (hostnameAndPath.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The key match ignores case, so "content-type" also counts; every key is cast to String.
     */
    public final boolean hasContentType(Map headerMap) {
        if (headerMap == null) {
            return false;
        }
        for (Object o : headerMap.entrySet()) {
            Map.Entry header = (Map.Entry) o;
            String k = (String) header.getKey();
            if (k.equalsIgnoreCase("Content-Type")) {
                return true;
            }
        }
        return false;
    }
}
