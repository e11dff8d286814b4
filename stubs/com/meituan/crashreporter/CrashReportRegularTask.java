package com.meituan.crashreporter;

/** Stand-in for the crash reporter SDK's regular report tick: runs one report pass of the manager. */
public final class CrashReportRegularTask implements Runnable {
    private final CrashReportManager reporter;

    public CrashReportRegularTask(CrashReportManager reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        try {
            reporter.reportPending();
        } catch (Throwable ignored) {
        }
    }
}
