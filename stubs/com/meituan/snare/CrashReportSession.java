package com.meituan.snare;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Stand-in for the crash-capture SDK's process session: its start time, the extra-info providers registered for reports, the crash listeners, and the finish step that records a written crash. */
public final class CrashReportSession {
    public static final CrashReportSession current = new CrashReportSession();
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    public final String startTime = timeFormat.format(new java.util.Date());
    public boolean initialized;
    public Context context;
    public CrashConfig config;
    public String initTime;
    private final List<ExtraInfoProvider> providers = new ArrayList<>();
    private final List<CrashListener> crashListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    private CrashReportSession() {
    }

    public void registerAnrInfoReporter(ExtraInfoProvider provider) {
        synchronized (providers) {
            if (provider != null && !providers.contains(provider)) {
                providers.add(provider);
            }
        }
    }

    public void addListener(CrashListener listener) {
        if (listener != null && !crashListeners.contains(listener)) {
            crashListeners.add(listener);
        }
    }

    /** Extra info of every registered provider, one "key\nvalue" pair per line pair. */
    public String buildReport(String crashMessage, boolean isCrash) {
        List<ExtraInfoProvider> copy;
        synchronized (providers) {
            copy = new ArrayList<>(providers);
        }
        StringBuilder sb = new StringBuilder();
        for (ExtraInfoProvider provider : copy) {
            try {
                Map<String, String> info = provider.getExtraInfo("snare", isCrash);
                if (info == null) {
                    continue;
                }
                for (Map.Entry<String, String> e : info.entrySet()) {
                    sb.append(e.getKey()).append('\n').append(e.getValue()).append('\n');
                }
            } catch (Throwable ignored) {
            }
        }
        return sb.toString();
    }

    /** Tells the providers a report is done and leaves a marker beside the tombstone when it was written. */
    public void finish(String crashMessage, boolean written, boolean isCrash) {
        List<ExtraInfoProvider> copy;
        synchronized (providers) {
            copy = new ArrayList<>(providers);
        }
        for (ExtraInfoProvider provider : copy) {
            try {
                provider.onReport("snare", isCrash);
            } catch (Throwable ignored) {
            }
        }
        // The Java crash handler finishes its reports here, so the listeners hear of a Java crash.
        if (isCrash) {
            for (CrashListener listener : crashListeners) {
                try {
                    listener.onCrash(crashMessage, true);
                } catch (Throwable ignored) {
                }
            }
        }
        String format = CrashFileNames.names.tombstoneFormat;
        if (written && format != null) {
            try (FileOutputStream out = new FileOutputStream(new File(String.format(format, "Java-crash") + ".done"))) {
                out.write(startTime.getBytes("UTF-8"));
            } catch (Throwable ignored) {
            }
        }
    }
}
