/*
 * Initialises the shared TrafficTraceManager for the current process when run. It fills the
 * manager's context, log tag, storage and thresholds from the traffic config. In the main process
 * only, it then handles the previous cold start: it reports its total traffic if that exceeds
 * totalThreshold, clears stored data for past dates, resets the cold-start counters and deletes a
 * fixed list of database files. Every process then registers the manager, adds and stops the
 * traces, schedules saving and app-state listeners. A process that starts in the foreground
 * finally decides whether to reset process-start traffic.
 */
package com.meituan.metrics.traffic;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.task.ThreadManager;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.android.common.metricx.utils.ProcessInfoUtils;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.traffic.listener.TrafficListenerRegistry;
import com.meituan.metrics.traffic.report.TrafficTraceReportUtil;
import com.meituan.metrics.traffic.trace.BaseTrafficTrace;
import com.meituan.metrics.traffic.trace.DownloadReceiverRegistrar;
import com.meituan.metrics.traffic.trace.PageStackTrace;
import com.meituan.metrics.traffic.trace.PageTrafficTrace;
import com.meituan.metrics.traffic.trace.SummaryTrafficTrace;
import com.meituan.metrics.traffic.trace.TraceSQLHelper;
import com.meituan.metrics.traffic.trace.UriDetailTrafficTrace;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.ProcessUtils;

import java.util.List;

/**
 * 流量监控初始化任务
 */
public final class TrafficInitTask implements Runnable {
   /**
    * Set by the constructor and copied into the manager by run(); it is used for process queries
    * and storage before the later null check, which guards only the database cleanup.
    */
   public final Context context;

   @Override
   public final void run() {
      TrafficTraceManager trafficTraceManager = TrafficTraceManager.INSTANCE;
      // These fields are filled before any trace work, and lastColdStartDate is captured here,
      // before the main-process branch overwrites it with today's date.
      trafficTraceManager.context = this.context;
      String processName = ProcessUtils.getCurrentProcessName(this.context);
      // The tag is static and carries the process name, so a process named "app:push" logs as
      // "TrafficTraceManager_app:push" and each process's logs can be told apart.
      TrafficTraceManager.tag = "TrafficTraceManager_" + processName;
      trafficTraceManager.isMainProcess = ProcessUtils.isMainProcess(this.context);
      trafficTraceManager.storage = CIPStorageCenter.instance(this.context, "new_metrics_trace_config", 2);
      trafficTraceManager.lastColdStartDate = trafficTraceManager.loadLastColdStartDate();

      // bgThreshold is stored on the manager instance, while the p0, p1, save and custom settings
      // are static fields shared by every use of the class.
      TrafficTraceManager.p0Threshold = MetricsConfigManager.getInstance().getConfig().getTrafficConfig().p0Threshold;
      TrafficTraceManager.p1Threshold = MetricsConfigManager.getInstance().getConfig().getTrafficConfig().p1Threshold;
      trafficTraceManager.bgThreshold = MetricsConfigManager.getInstance().getConfig().getTrafficConfig().bgThreshold;
      TrafficTraceManager.saveThreshold = MetricsConfigManager.getInstance().getConfig().getTrafficConfig().saveThreshold;
      TrafficTraceManager.customTrafficConfig = MetricsConfigManager.getInstance().getConfig().getTrafficConfig().customTrafficConfig;

      trafficTraceManager.loadTraceState();
      MetricsLog.infoFormatted(TrafficTraceManager.tag, "init 开始抓trace，P0_ALARM_THRESHOLD:", TrafficTraceManager.p0Threshold, "，P1_ALARM_THRESHOLD:", TrafficTraceManager.p1Threshold, "，BG_ALARM_THRESHOLD:", trafficTraceManager.bgThreshold, "，OVER_1G_INCREASE_THRESHOLD:", TrafficTraceManager.saveThreshold, "，CUSTOM_TRAFFIC_CONFIG:", TrafficTraceManager.customTrafficConfig);
      // Cold-start bookkeeping, the download receiver and database cleanup happen only in the main
      // process; other processes go straight to the common setup below.
      if (trafficTraceManager.isMainProcess) {
         // The download receiver registrar runs on ThreadManager 8000 ms later rather than during
         // init.
         ThreadManager.getInstance().postDelayed(new DownloadReceiverRegistrar(), 8000L);
         String currentSysDate = TimeUtil.currentSysDate();
         TraceSQLHelper.TrafficDbType trafficDbType = TraceSQLHelper.TrafficDbType.PROCESS;
         // The dates from the previous cold start to today decide whose stored traffic data may be
         // cleared below.
         List<String> datesBetween = TimeUtil.getDatesBetween(trafficTraceManager.lastColdStartDate, currentSysDate);
         long j = MetricsConfigManager.getInstance().getConfig().getTrafficConfig().totalThreshold;
         // A negative total threshold turns off the over-threshold report: traffic_process.db is
         // cleaned, and each past date that was collected and whose daily total flag is set is
         // cleared, while today's date is kept.
         if (j < 0) {
            MetricsLog.info(TrafficTraceManager.tag, "reportOver1GTrace alarmThreshold配置小于0关闭该功能");
            TraceSQLHelper.getInstance().cleanDataBase(trafficTraceManager.context, "traffic_process.db", "reportOver1GTrace");
            for (String str : datesBetween) {
               if (!str.equals(currentSysDate) && TrafficTraceUtil.getTraceConfigFlag("Collect", str) && TrafficTraceUtil.getTraceConfigFlag("mobile.traffic.daily.total", str)) {
                  MetricsLog.infoFormatted(TrafficTraceManager.tag, "reportOver1GTrace 功能关闭，", str, "mobile.traffic.daily.total", "已上报，兜底清除该日期的所有流量cip存储");
                  trafficTraceManager.clearDate(str);
               }
            }
         } else {
            // The previous cold start's received and sent bytes are summed; for example 700 MB
            // plus 400 MB gives 1100 MB, which exceeds a 1024 MB threshold, so a report is
            // attempted. The MB figures in the logs use integer division, so fractions are
            // dropped.
            long j2 = trafficTraceManager.storage.getLong("last_cold_start_rx", 0L);
            long j3 = trafficTraceManager.storage.getLong("last_cold_start_tx", 0L);
            long j4 = j2 + j3;
            if (j4 > j) {
               long j5 = trafficTraceManager.storage.getLong("main_process_start_time", 0L);
               long j6 = trafficTraceManager.storage.getLong("main_process_end_time", 0L);
               // The report needs both stored times above zero with the start before the end; a
               // missing key reads as 0 and suppresses the report.
               if (j5 > 0 && j6 > 0 && j5 < j6) {
                  MetricsLog.infoFormatted(TrafficTraceManager.tag, "reportOver1GTrace total指标上报，上次冷启消耗流量:", Long.valueOf(j4 / 1048576L), "MB，超过阈值", Long.valueOf(j / 1048576L), "MB");
                  TrafficTraceReportUtil.reportTrace(trafficDbType, "Total", j5, j6, j2, j3);
               } else {
                  MetricsLog.infoFormatted(TrafficTraceManager.tag, "reportOver1GTrace 进程启动或结束时间异常，不上报total指标，启动时间:", Long.valueOf(j5), "，结束时间:", Long.valueOf(j6));
               }
            } else {
               MetricsLog.infoFormatted(TrafficTraceManager.tag, "reportOver1GTrace total指标不上报，上次冷启消耗流量:", Long.valueOf(j4 / 1048576L), "MB，未超过阈值", Long.valueOf(j / 1048576L), "MB");
            }
            // This runs whether or not the total was reported.
            TraceSQLHelper.getInstance().deleteData(trafficDbType, currentSysDate, "reportOver1GTrace");
            if (datesBetween.isEmpty()) {
               MetricsLog.infoFormatted(TrafficTraceManager.tag, "reportOver1GTrace 获取日期列表为空，无需清理流量cip存储，上次冷启日期:", trafficTraceManager.lastColdStartDate);
            } else {
               // Dates never collected are skipped and today's date is kept. Any other date is
               // cleared only once its daily total flag is set, so unreported days keep their
               // data.
               for (String str2 : datesBetween) {
                  if (TrafficTraceUtil.getTraceConfigFlag("Collect", str2)) {
                     if (str2.equals(currentSysDate)) {
                        MetricsLog.infoFormatted(TrafficTraceManager.tag, "reportOver1GTrace 不清空本次启动日期", str2, "的流量cip存储");
                     } else if (TrafficTraceUtil.getTraceConfigFlag("mobile.traffic.daily.total", str2)) {
                        MetricsLog.infoFormatted(TrafficTraceManager.tag, "reportOver1GTrace", str2, "mobile.traffic.daily.total", "已上报，清空该日期的所有流量cip存储");
                        trafficTraceManager.clearDate(str2);
                     } else {
                        MetricsLog.infoFormatted(TrafficTraceManager.tag, "reportOver1GTrace", str2, "mobile.traffic.daily.total", "未上报，不清空该日期流量cip存储");
                     }
                  } else {
                     MetricsLog.infoFormatted(TrafficTraceManager.tag, "reportOver1GTrace 该日期", str2, "未开启过抓trace，无需处理流量cip存储");
                  }
               }
            }
         }
         // The previous start's values have already been read, so today becomes the new last cold
         // start, and the start time and rx/tx counters restart from zero; writing these before
         // the reads above would make the threshold check see zero.
         trafficTraceManager.lastColdStartDate = currentSysDate;
         trafficTraceManager.storage.setString("last_cold_start_date", currentSysDate);
         trafficTraceManager.storage.setLong("main_process_start_time", System.currentTimeMillis());
         trafficTraceManager.storage.setLong("last_cold_start_tx", 0L);
         trafficTraceManager.storage.setLong("last_cold_start_rx", 0L);
         // 清理损坏或废弃的数据库文件
         TraceSQLHelper traceSQLHelper = TraceSQLHelper.getInstance();
         if (this.context != null) {
            String[] dbNames = {"traffic.db", "traffic.db-journal", "traffic.db-corrupted", "traffic_daily.db-corrupted",
                  "traffic_start.db-corrupted", "traffic_10min.db-corrupted", "traffic_process.db-corrupted",
                  "traffic_bg.db-corrupted"};
            for (String dbName : dbNames) {
               traceSQLHelper.cleanDataBase(this.context, dbName, "cleanCorruptedDatabase");
            }
         }
      }
      // Runs in every process, main or not.
      TrafficTraceManager.initialized = true;
      TrafficListenerRegistry.instance.register(trafficTraceManager);
      // Marks today as collected; this is the Collect flag the main process checks for each date
      // on later cold starts.
      TrafficTraceUtil.setTraceConfigFlag("Collect", TimeUtil.currentSysDate());
      // The traces that the trace report reads: intercepted totals, URI, page and page stack.
      TrafficTraceManager.addTrace(new SummaryTrafficTrace("interceptedSummary", false));
      TrafficTraceManager.addTrace(new UriDetailTrafficTrace());
      TrafficTraceManager.addTrace(new PageTrafficTrace());
      TrafficTraceManager.addTrace(new PageStackTrace());
      // Traces already marked done are left untouched.
      for (BaseTrafficTrace baseTrafficTrace : TrafficTraceManager.traces.values()) {
         if (!baseTrafficTrace.isDone()) {
            baseTrafficTrace.markDone();
            baseTrafficTrace.onStop();
         }
      }
      // The manager's save task is first run 10000 ms after init.
      ThreadManager.getInstance().postDelayed(trafficTraceManager.saveTraceTask, 10000L);
      AppBus.AppBusHolder.instance.addForegroundListener(trafficTraceManager, true);
      AppBus.AppBusHolder.instance.addBackgroundListener(trafficTraceManager, true);
      // Recorded after the listeners and traces are in place.
      trafficTraceManager.initTime = System.currentTimeMillis();
      // When shouldReport("init") is true, today's TEN_MIN data is deleted.
      if (trafficTraceManager.shouldReport("init")) {
         TraceSQLHelper.getInstance().deleteData(TraceSQLHelper.TrafficDbType.TEN_MIN, TimeUtil.currentSysDate(), "init");
      }
      // A process that starts in the background returns here, after all setup is done, and leaves
      // the process-start traffic as it is.
      if (!ProcessInfoUtils.isProcessForeground(this.context, processName)) {
         MetricsLog.info(TrafficTraceManager.tag, "init 当前进程启动时不在前台，不用设置启动时间，直接返回");
         return;
      }
      String string = trafficTraceManager.storage.getString("process_start_name", "");
      // The stored start process is reset if it is no longer running or has the same name as this
      // process; if a different process with that name is still alive, for example "app:web" while
      // this is "app", its start traffic is kept.
      if (!ProcessInfoUtils.isProcessRunning(this.context, string)) {
         trafficTraceManager.resetProcessStart(processName);
         MetricsLog.infoFormatted(TrafficTraceManager.tag, "init 启动时上次启动进程", string, "未存活，重置进程启动流量，记录本次启动时间:", TimeUtil.formatTimeStamp(trafficTraceManager.launchTime));
      } else if (string.equals(processName)) {
         trafficTraceManager.resetProcessStart(processName);
         MetricsLog.infoFormatted(TrafficTraceManager.tag, "init 启动时上次启动进程与当前进程相同，重置进程启动流量，记录本次启动时间:", TimeUtil.formatTimeStamp(trafficTraceManager.launchTime));
      } else {
         MetricsLog.infoFormatted(TrafficTraceManager.tag, "init 启动时上次启动进程", string, "存活，且与当前进程不同，不重置进程启动流量");
      }
   }

   /**
    * Only stores the context; all the initialisation happens when run() is called.
    */
   public TrafficInitTask(Context context) {
      this.context = context;
   }
}
