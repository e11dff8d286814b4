/*
 * Handles uncaught exceptions by writing a crash report for the first crash only, then passing the
 * crash on to the previously installed handler. uncaughtException lets exactly one thread win the
 * compareAndSet on firstCrashPending and run writeCrashFile, while any later crashing thread polls
 * writeFinished every 500 ms until that write ends. writeCrashFile writes the stack trace to a
 * tombstone file and, when config.fullReport is set, appends process, device, memory and log
 * sections. The shared static stage label is appended to a separate stage file as the write goes
 * on, so a cut-short write still shows the last section reached.
 */
package com.meituan.snare;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.UserActionTracker;
import com.meituan.android.common.metricx.MetricxGlobals;
import com.meituan.android.common.metricx.koom.Koom;
import com.meituan.android.common.metricx.utils.LogcatDumper;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.android.common.metricx.utils.WebViewInfoUtils;
import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.CrashReportManager;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.MetricsRuntime;
import com.meituan.metrics.util.DeviceScoreManager;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.Date;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "Metrics.JavaCrashHandler";
    /**
     * Starts true; only the first uncaughtException call can flip it to false, and that call alone
     * writes the report.
     */
    public static final AtomicBoolean firstCrashPending = new AtomicBoolean(true);
    /**
     * Set at the end of writeCrashFile; threads that lost the race sleep in a loop until they see
     * it.
     */
    public static boolean writeFinished = false;
    public static final JavaCrashHandler instance = new JavaCrashHandler();
    /**
     * Chained handler called after this one runs; null means the chain stops here.
     */
    public Thread.UncaughtExceptionHandler previousHandler = null;
    /**
     * Supplies fullReport, processName, apkHash, logcatLines and fdInfoEnabled; it must be set
     * before a crash, or reading fullReport throws inside the write and only the stack trace
     * reaches the file.
     */
    public CrashConfig config;
    /**
     * Passed to the memory and WebView lookups in the full report.
     */
    public Context context;

    /**
     * Name of the last section reached, shared with writeStage, which appends it to the stage
     * file.
     */
    public static String stage = "";

    private JavaCrashHandler() {
    }

    /**
     * Writes the tombstone and stage files for one crash, then calls CrashReportSession.finish
     * with the stack text and whether that text reached the file. Failures while writing the file
     * are caught and logged rather than thrown, so the finish call and writeFinished are still
     * reached.
     */
    public final void writeCrashFile(final Thread crashThread, final Throwable throwable) {

        {
            CrashReporter.getInstance();
            MetricsLog.debug(TAG, "first thread start crash");
            System.out.println("Crash GUID: " + CrashFileNames.names.generateName("Java-crash"));

            final Date crashDate = new Date();
            final File stageFile = new File(String.format(CrashFileNames.names.guidFormat, "Java-crash"));
            RandomAccessFile stageFileWriter = null;
            // If the stage file cannot be opened its writer stays null and every writeStage call
            // below becomes a no-op.
            try {
                stageFileWriter = new RandomAccessFile(stageFile, "rws");
            } catch (Throwable ignored) {
            }

            // First stage entry, written before the tombstone is opened, so even a failed open
            // leaves a trace.
            stage = "File Create";
            this.writeStage(stageFileWriter);

            final String filePath = String.format(CrashFileNames.names.tombstoneFormat, "Java-crash");
            final File crashFile = new File(filePath);
            boolean isWriteSuccess = false;

            final String msg;
            // Ordinary throwables keep their full printed trace, including causes; a stack
            // overflow trace can be very deep, so it is trimmed below.
            if (!(throwable instanceof StackOverflowError)) {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                throwable.printStackTrace(printWriter);
                msg = stringWriter.toString();
            } else {
                // keep only the first and the last 50 frames of a stack overflow
                StringBuilder crashSb = new StringBuilder();
                crashSb.append(throwable.toString());
                crashSb.append("\n");
                StackTraceElement[] elements = throwable.getStackTrace();
                int maxLength = Math.min(elements.length, 50);
                for (int i = 0; i < maxLength; ++i) {
                    crashSb.append("    at ");
                    crashSb.append(elements[i].toString());
                    crashSb.append("\n");
                }
                crashSb.append("====== omit intermediate stacktrace =====\n");

                // Worked example: 1000 frames give frames 0-49 above, then maxLength becomes
                // min(950, 50) = 50 and frames 950-999 follow the marker; 70 frames give 0-49 then
                // 50-69, and 30 frames give 0-29 and nothing after, so no frame is written twice.
                maxLength = Math.min(elements.length - maxLength, 50);
                for (int i = elements.length - maxLength; i < elements.length; ++i) {
                    crashSb.append("    at ");
                    crashSb.append(elements[i].toString());
                    crashSb.append("\n");
                }
                msg = crashSb.toString();
            }

            RandomAccessFile crashFileWriter = null;

            try {
                // Mode rws writes each update of content and metadata to storage synchronously, so
                // bytes written before a later failure stay on disk.
                crashFileWriter = new RandomAccessFile(crashFile, "rws");
                crashFileWriter.write("****************Tombstone****************".getBytes("UTF-8"));
                crashFileWriter.write("\n".getBytes("UTF-8"));
                crashFileWriter.write(msg.getBytes("UTF-8"));
                // once the stack trace is written the report counts as written, even if later sections fail
                isWriteSuccess = true;

                stage = "File init";
                // Without fullReport the file holds only the header and the stack trace.
                if (config.fullReport) {
                    crashFileWriter.write("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---".getBytes("UTF-8"));
                    crashFileWriter.write("\n".getBytes("UTF-8"));
                    int pid = Process.myPid();
                    int tids = Process.myTid();
                    String threadName = crashThread.getName();
                    String startTime = CrashReportSession.current.startTime;
                    String crashTime = CrashReportSession.current.timeFormat.format(crashDate);
                    String background =
                            AppBus.foreground ? "onForeground" : "onBackground";

                    writeField(crashFileWriter, "Crash type", "java");
                    writeField(crashFileWriter, "Crash UUID", CrashFileNames.names.generateName("Java-crash"));
                    writeField(crashFileWriter, "Start time", startTime);
                    writeField(crashFileWriter, "Crash time", crashTime);
                    writeObjectField(crashFileWriter, "Pid", pid);
                    writeField(crashFileWriter, "Process name", config.processName);
                    writeObjectField(crashFileWriter, "Tid", tids);
                    writeField(crashFileWriter, "Thread name", threadName);

                    writeField(crashFileWriter, "App version", MetricxGlobals.environment.getAppVersion());
                    writeField(crashFileWriter, "processABI", NativeCrashHandler.aarch());
                    writeField(crashFileWriter, "dfpid", CrashReportManager.getInstance().getDfpid());
                    writeField(crashFileWriter, "maxMemApp", DeviceScoreManager.getMaxMemApp(context));
                    writeField(crashFileWriter, "totalMemPhone", DeviceScoreManager.getTotalMemPhone(context));
                    writeField(crashFileWriter, "totalMemApp", DeviceScoreManager.getTotalMemApp());
                    writeField(crashFileWriter, "App state", background);
                    writeField(crashFileWriter, "Chrome version", WebViewInfoUtils.getWebViewVersion(context));
                    writeField(crashFileWriter, "WebView PackageName", WebViewInfoUtils.getWebViewPackageName(context));
                    writeField(crashFileWriter, "APK Hash", config.apkHash);
                    writeObjectField(crashFileWriter, "Rooted", DeviceScoreManager.isRooted());
                    writeObjectField(crashFileWriter, "API level", Build.VERSION.SDK_INT);
                    writeField(crashFileWriter, "OS version", Build.VERSION.RELEASE);
                    writeField(crashFileWriter, "ABI list", TextUtils.join(",", Build.SUPPORTED_ABIS));
                    writeField(crashFileWriter, "Manufacturer", Build.MANUFACTURER);
                    writeField(crashFileWriter, "Brand", Build.BRAND);
                    writeField(crashFileWriter, "Model", Build.MODEL);
                    writeField(crashFileWriter, "Build fingerprint", Build.FINGERPRINT);
                    MetricsManager.getInstance();
                    writeField(crashFileWriter, "MRN JS Details", "");
                    if (!CrashReporter.oomDisabled) {
                        writeField(crashFileWriter, "OOMPage", UserActionTracker.InstanceHolder.INSTANCE.getOomPagesJson());
                    }
                    writeObjectField(crashFileWriter, "appLaunched", UserActionTracker.InstanceHolder.INSTANCE.warmedUp);
                    // Wrapped separately so a failure building this JSON skips only this field
                    // instead of ending the full report.
                    try {
                        writeField(crashFileWriter, "release change", MetricsRuntime.getInstance().buildReportJson());
                    } catch (Throwable ignored) {
                    }
                    stage = "Base info";
                    this.writeStage(stageFileWriter);
                    // An OutOfMemoryError counts whether thrown directly or as the immediate
                    // cause; deeper causes are not checked. The heap dump is taken before its
                    // result is recorded.
                    if (throwable instanceof OutOfMemoryError || throwable.getCause() instanceof OutOfMemoryError) {
                        Koom koom = Koom.getInstance();

                        koom.dumpHprofData("crash");
                        writeField(crashFileWriter, "HprofFile", koom.getHprofResult());
                        stage = "OOM";
                        this.writeStage(stageFileWriter);
                    }
                    final Thread errorHandleThread = Looper.getMainLooper().getThread();
                    // The main thread's stack is added only when the crash happened on another
                    // thread, since the crashing thread's trace is already in msg.
                    if (crashThread.getId() != errorHandleThread.getId()) {
                        final StringBuilder mainThreadStack = new StringBuilder();
                        StackTraceElement[] stackTraceList = errorHandleThread.getStackTrace();

                        for (StackTraceElement stackTrace : stackTraceList) {
                            mainThreadStack.append("    at ");
                            mainThreadStack.append(stackTrace.toString());
                            mainThreadStack.append("\n");
                        }
                        crashFileWriter.write("Main thread".getBytes("UTF-8"));
                        crashFileWriter.write("\n".getBytes("UTF-8"));
                        crashFileWriter.write(mainThreadStack.toString().getBytes("UTF-8"));
                        crashFileWriter.write("\n".getBytes("UTF-8"));

                    }
                    stage = "Main thread stack trace";
                    // For a 32-bit process with an OutOfMemoryError, the raw /proc/<pid>/maps text
                    // is copied in, in 1024-byte chunks.
                    if (!ProcessUtils.is64Bit()
                            && (throwable instanceof OutOfMemoryError || throwable.getCause() instanceof OutOfMemoryError)) {
                        crashFileWriter.write("Memory map".getBytes("UTF-8"));
                        crashFileWriter.write("\n".getBytes("UTF-8"));
                        FileInputStream fs = null;
                        try {
                            fs = new FileInputStream("/proc/" + pid + "/maps");
                            byte[] buff = new byte[1024];

                            int bitsRead = 0;
                            // read returns -1 at end of file, which ends the loop.
                            while ((bitsRead = fs.read(buff)) > 0) {
                                crashFileWriter.write(buff, 0, bitsRead);
                            }
                        } catch (IOException e) {
                            // A read failure leaves the marker IOException in place of the rest of
                            // the map; the stream is still closed and a newline written in
                            // finally.
                            crashFileWriter.write("IOException".getBytes("UTF-8"));
                        } finally {
                            if (fs != null) {
                                fs.close();
                            }
                            crashFileWriter.write("\n".getBytes("UTF-8"));
                            stage = "OOM";
                        }
                    }
                    // Writes Main thread stack trace, or OOM when the memory map section ran.
                    this.writeStage(stageFileWriter);

                    // A logcatLines of zero or less skips the logcat dump.
                    if (config.logcatLines > 0) {
                        writeField(crashFileWriter, "Logcat", LogcatDumper.dumpLogcat(pid, config.logcatLines));
                    }
                    stage = "Logcat";

                    writeField(crashFileWriter, "Memory info", ProcessInfo.memoryInfo(pid));

                    if (config.fdInfoEnabled) {
                        writeField(crashFileWriter, "FD info", ProcessInfo.fdInfo(pid));
                    }

                    stage = "Other info";
                    {
                        crashFileWriter.write("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---".getBytes("UTF-8"));
                        crashFileWriter.write("\n".getBytes("UTF-8"));
                    }

                    CrashReportSession report = CrashReportSession.current;
                    crashFileWriter.write(report.buildReport(msg, true).getBytes("UTF-8"));

                    stage = "Extra Info";
                }
            } catch (Throwable unexpected) {
                if (crashFileWriter != null) {
                    try {
                        writeField(crashFileWriter, "Catch Throwable", unexpected.toString());
                    } catch (Throwable t) {
                    }
                }
                MetricsLog.errorThrowable(TAG, "java handleException crash when write file", unexpected);
            } finally {
                // Records the last stage reached, then closes both files; each close is guarded so
                // one failing close does not skip the other.
                this.writeStage(stageFileWriter);
                if (crashFileWriter != null) {
                    try {
                        crashFileWriter.close();
                    } catch (Exception ignored) {
                    }
                }
                if (stageFileWriter != null) {
                    try {
                        stageFileWriter.close();
                    } catch (Throwable ignored) {
                    }
                }
            }

            // finish runs even when the tombstone could not be opened, with isWriteSuccess false
            // in that case.
            CrashReportSession report = CrashReportSession.current;
            report.finish(msg, isWriteSuccess, true);
            MetricsLog.debug(TAG, "first thread write completed");
            // Releases any crashing threads waiting in uncaughtException.
            writeFinished = true;

        }
    }

    /**
     * Writes key and value on two UTF-8 lines; a null value is written as the text null. Write
     * errors propagate to the caller's catch.
     */
    public final void writeField(RandomAccessFile writer, String key, String value) throws Throwable {
        writer.write(key.getBytes("UTF-8"));
        writer.write("\n".getBytes("UTF-8"));
        writer.write((null == value ? "null" : value).getBytes("UTF-8"));
        writer.write("\n".getBytes("UTF-8"));
    }

    /**
     * Appends the current stage label as one line; a null writer or a write exception is silently
     * ignored, so stage tracking does not interrupt the crash write.
     */
    public final void writeStage(@Nullable RandomAccessFile writer) {
        if (writer == null) {
            return;
        }

        try {
            writer.write(stage.getBytes("UTF-8"));
            writer.write("\n".getBytes("UTF-8"));
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * String concatenation turns the value into text, so null becomes null and a boolean such as
     * Rooted becomes true or false.
     */
    public final void writeObjectField(RandomAccessFile writer, String key, Object value) throws Throwable {
        writeField(writer, key, "" + value);
    }

    /**
     * Handles an uncaught exception: skips the FinalizerWatchdogDaemon timeout, lets one thread
     * write the report, blocks later ones until it finishes, then defers to the previous handler.
     */
    @Override
    public final void uncaughtException(final Thread thread, final Throwable crashInfo) {
        {

            try {
                // A TimeoutException on the FinalizerWatchdogDaemon thread returns here, which
                // also skips the previous handler below, so no report is written and the chain is
                // not called.
                if (TextUtils.equals(thread.getName(), "FinalizerWatchdogDaemon") && crashInfo instanceof TimeoutException) {
                    CrashReporter.getInstance().getReporterConfig();
                    MetricsLog.info(TAG, "ignore FinalizerWatchdogDaemon timeout exception");
                    return;
                }

                // compareAndSet succeeds for exactly one caller, so concurrent crashes on several
                // threads still produce a single report.
                if (firstCrashPending.compareAndSet(true, false)) {
                    writeCrashFile(thread, crashInfo);
                } else {
                    MetricsLog.debug(TAG, "second thread start crash");
                    // Later crashing threads poll every 500 ms; an interrupt is swallowed and the
                    // wait continues until writeFinished is set.
                    while (!writeFinished) {
                        MetricsLog.debug(TAG, "wait first thread write complete, second crashInfo: " + crashInfo.getMessage());
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }

            } catch (Throwable e) {
                // Any failure in the handling above is logged and swallowed so the previous
                // handler is still called.
                MetricsLog.errorThrowable(TAG, "exception when handleException", e);
            }
        }

        final Thread.UncaughtExceptionHandler previousHandler = this.previousHandler;
        if (null != previousHandler) {
            previousHandler.uncaughtException(thread, crashInfo);
        }
    }
}
