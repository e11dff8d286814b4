/*
 * Holds the process-wide remote settings for warning logs, VIP reporting and upload behaviour as
 * static fields with defaults. fetchConfig registers once with the remote config client, applies
 * the cached value at once, and applies every changed value afterwards through applyConfig. The
 * warning whitelist, VIP report timings and fix switches are taken only from the first parse. The
 * rate, flush, shard, interval and retry settings follow every update. Per-process warning limits
 * are keyed by process name, and lookups find the current process through appContext, which must
 * be assigned before warnings can be enabled.
 */
package com.dianping.networklog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.networklog.ContextUtils;
import com.dianping.networklog.LogUtils;

import dianping.com.nvlinker.NVLinker;
import dianping.com.nvlinker.stub.IHorn;
import dianping.com.nvlinker.stub.IHornCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 告警功能相关的远程配置
 */
public final class LoganNewConfig {
    /**
     * 是否开启告警功能
     */
    public static volatile boolean warnVipEnable = false;

    /**
     * Warn是否可用
     *
     * @return 是否可用
     */
    public static boolean isWarnEnabled() {
        // Without a context no process name can be resolved, so warnings stay off.
        if (appContext == null) {
            return false;
        }
        fetchConfig();
        // Besides the flag, the current process must have an entry in warnDayMaxLength, which is
        // filled from the whitelist config.
        boolean warnVip = warnVipEnable && appContext != null &&
                warnDayMaxLength.containsKey(ContextUtils.getProcessName(appContext));
        return warnVip;
    }

    /**
     * Set once registration starts. It is reset only when the config client is not yet available,
     * so that a later call retries.
     */
    public static final AtomicBoolean fetchedFlag = new AtomicBoolean(false);

    public static void fetchConfig() {
        try {
            // 已经开始拉取
            if (fetchedFlag.get()) {
                return;
            }
            // compareAndSet lets only one of several concurrent callers register.
            if (fetchedFlag.compareAndSet(false, true)) {
                IHorn horn = NVLinker.getHorn();
                if (horn == null) {
                    // 延后拉取
                    LogUtils.debug("LoganNewConfig");
                    // Cleared so the next fetchConfig call tries again.
                    fetchedFlag.set(false);
                    return;
                }
                horn.register("logan-android-v2", new IHornCallback() {
                    @Override
                    public void onChanged(boolean changed, String config) {
                        if (changed) {
                            applyConfig(config);
                        }
                    }
                });
                // 注册后立即读取一次缓存的配置
                final String value = horn.accessCache("logan-android-v2");
                // The cached value is applied right away because the callback only fires on
                // changes.
                applyConfig(value);
            }
        } catch (Throwable ignore) {
        }
    }

    public static void applyConfig(String value) {
        try {
            // An empty or "null" value still uses up the first-parse slot, so the first-parse
            // settings keep their defaults from then on.
            if (TextUtils.isEmpty(value) || "null".equals(value)) {
                parsedFlag.compareAndSet(false, true);
                return;
            }

            // Malformed JSON throws here, before the first-parse flag is touched, so a later valid
            // config can still set the first-parse fields.
            JSONObject config = new JSONObject(value);
            // 以下配置只在第一次解析时生效
            if (parsedFlag.compareAndSet(false, true)) {
                warnVipEnable = config.optBoolean("warn_vip_enable", false);
                warnMaxQueueValue = config.optInt("warn_max_queue", warnMaxQueue);
                parseWarnBizInfo(config.optJSONArray("warn_bizid_whitelist"));
                fixFileUploadContent = config.optBoolean("fix_file_upload_content_error", true);
                fixUploadFileName = config.optBoolean("fix_upload_file_name_error", true);
                vipReportEnable = config.optBoolean("vip_report_enable", false);
                vipReportWifiDelay = config.optInt("vip_report_wifi_delay", 60);
                vipReportTrafficPeriod = config.optInt("vip_report_traffic_period", 7200);
                vipReportWifiPeriod = config.optInt("vip_report_wifi_period", 180);
            }

            // These are refreshed on every apply. A missing key resets its field to the default
            // given here.
            warnInputWriteRate = config.optDouble("warn_input_write_rate", 1.0);
            enableBackgroundFlush = config.optBoolean("enable_background_flush", true);
            fixShardError = config.optBoolean("fix_shard_error", false);
            fetchIntervalMillis = config.optLong("fetch_interval_millis", defaultFetchInterval);
            loganVipReportRate = config.optDouble("logan_vip_report_rate", 1.0);
            retryNeedNetwork = config.optBoolean("retry_need_network", false);

        } catch (Exception ignore) {
            //解析异常忽略，否则影响应用的正常运行
        }
    }

    /**
     * 查看业务线是否有权限（业务线包含进程）
     *
     * @param processName 进程名称
     * @param bizId 业务线ID
     * @return 是否有权限
     */
    public static boolean isWarnBizAllowed(@NonNull String processName, @NonNull String bizId) {
        // Returns true only when the process has a whitelist entry holding exactly this bizId,
        // compared case-sensitively.
        List<WarnBizInfo> warnBizInfoList = warnBizWhitelist.get(processName);
        if (warnBizInfoList == null) {
            return false;
        }
        for (WarnBizInfo warnBizInfo : warnBizInfoList) {
            if (warnBizInfo.bizId.equals(bizId)) {
                return true;
            }
        }
        return false;
    }

    // 进程名称 --> 告警业务白名单
    public static volatile ConcurrentHashMap<String/*processName*/, List<WarnBizInfo>> warnBizWhitelist = new ConcurrentHashMap<>();

    // 进程名称 --> 每日告警日志最大长度
    public static volatile ConcurrentHashMap<String/*processName*/, Long> warnDayMaxLength = new ConcurrentHashMap<>();

    /**
     * Marks that the first-parse settings have been taken.
     */
    public static final AtomicBoolean parsedFlag = new AtomicBoolean(false);

    public static final class WarnBizInfo {
        public String bizId;
    }

    public static void parseWarnBizInfo(JSONArray bizInfoList) {
        // 解析各进程的每日最大长度及 bizInfo 白名单
        if (bizInfoList == null || bizInfoList.length() <= 0) {
            return;
        }
        for (int i = 0; i < bizInfoList.length(); i++) {
            JSONObject processInfo = bizInfoList.optJSONObject(i);
            if (processInfo == null) {
                continue;
            }
            String processName = processInfo.optString("processName");
            if (TextUtils.isEmpty(processName)) {
                continue;
            }
            // Each process entry records its daily limit, which defaults to 30 MB (31457280
            // bytes). Its non-empty bizIds are appended to any list already stored for that
            // process, and entries without a processName are skipped.
            long fileMaxLength = processInfo.optLong("warnDayMaxLength", WARN_PROCESS_MAX_LENGTH_DEFAULT);
            warnDayMaxLength.put(processName, fileMaxLength);
            List<WarnBizInfo> bizIdList = warnBizWhitelist.get(processName);
            if (bizIdList == null) {
                bizIdList = new ArrayList<>();
            }
            // 解析某个进程下的 biz 信息
            JSONArray bizInfoList2 = processInfo.optJSONArray("bizInfo");
            if (bizInfoList2 != null && bizInfoList2.length() > 0) {
                for (int j = 0; j < bizInfoList2.length(); j++) {
                    JSONObject bizId = bizInfoList2.optJSONObject(j);
                    if (bizId == null) {
                        continue;
                    }
                    String bizIdString = bizId.optString("bizId");
                    bizId.optInt("maxLimitCount", 0);
                    if (TextUtils.isEmpty(bizIdString)) {
                        continue;
                    }
                    WarnBizInfo warnBizInfo = new WarnBizInfo();
                    warnBizInfo.bizId = bizIdString;
                    bizIdList.add(warnBizInfo);
                }
            }

            // 覆盖更新 biz 白名单
            warnBizWhitelist.put(processName, bizIdList);
        }
    }

    public static volatile int warnMaxQueue = 512;

    /**
     * Starts from warnMaxQueue (512) and is replaced by warn_max_queue on the first parse.
     */
    public static volatile int warnMaxQueueValue = warnMaxQueue;

    // 每日告警日志最大字节数，默认30M
    private static final long WARN_PROCESS_MAX_LENGTH_DEFAULT = 30 * 1024 * 1024;

    /**
     * 告警日志的长度限制，为每日最大长度的1/5
     * @return 返回值
     */
    public static long getWarnLimitLength() {
        // One fifth of the daily limit: the default 31457280 bytes gives 6291456. The result is 0
        // when the process has no entry.
        return getWarnDayMaxLength() / 5;
    }

    /**
     * 获取当前进程的每日告警日志最大长度
     * @return 存储计算
     */
    public static long getWarnDayMaxLength() {
        // 确保已拉取配置
        fetchConfig();

        // Returns 0 when the process name is empty or the process has no configured limit.
        String processName = ContextUtils.getProcessName(appContext);
        if (TextUtils.isEmpty(processName)) {
            return 0;
        }
        Long length = warnDayMaxLength.get(processName);
        return length == null ? 0 : length;
    }

    /**
     * 告警日志写入比例
     */
    public volatile static double warnInputWriteRate = 1;

    public volatile static boolean enableBackgroundFlush = true;

    /**
     * 修复分片错误的开关
     */
    public volatile static boolean fixShardError = false;

    /**
     * 修复上传文件内容错误的开关
     */
    public volatile static boolean fixFileUploadContent = true;

    /**
     * 修复上传文件名错误的开关
     */
    public volatile static boolean fixUploadFileName = true;

    /**
     * 是否开启 VIP 上报（默认关闭）
     */
    public volatile static boolean vipReportEnable = false;

    // 默认配置拉取时间间隔（毫秒）
    public static volatile long defaultFetchInterval = 10000L;

    /**
     * Follows fetch_interval_millis and falls back to defaultFetchInterval (10000 ms) when that
     * key is absent.
     */
    public volatile static long fetchIntervalMillis = defaultFetchInterval;

    /**
     * When set, pending upload retries are skipped at start while the network is unavailable.
     */
    public static volatile boolean retryNeedNetwork = false;

    public static int vipReportWifiDelay = 60;

    public static int vipReportTrafficPeriod = 7200;

    public static double loganVipReportRate = 1f;

    public static int vipReportWifiPeriod = 180;

    /**
     * Must be assigned by the host app before warning checks can succeed. It is held statically
     * for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext = null;

}
