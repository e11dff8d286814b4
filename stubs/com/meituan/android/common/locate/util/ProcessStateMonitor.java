package com.meituan.android.common.locate.util;

import com.meituan.android.common.locate.lifecycle.LocateBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for the maker's locate SDK process monitor: passes the app's foreground/background changes (from LocateBus) to its listeners. */
public final class ProcessStateMonitor {

    public interface ProcessStateListener {
        void onAppForeground();

        void onAppBackground();
    }

    public static final Set<String> packageWhiteList = new HashSet<>();
    private static volatile ProcessStateMonitor instance;

    public final Set<ProcessStateListener> listeners = new HashSet<>();
    public boolean firstCheck = true;
    public boolean allowBackgroundLocate;

    private ProcessStateMonitor() {
        LocateBus bus = LocateBus.InstanceHolder.instance;
        bus.uiForegroundHandlers.add(() -> {
            for (ProcessStateListener listener : snapshot()) listener.onAppForeground();
        });
        bus.postUiBgHandlers.add(() -> {
            for (ProcessStateListener listener : snapshot()) listener.onAppBackground();
        });
    }

    private synchronized ArrayList<ProcessStateListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    public static ProcessStateMonitor getInstance() {
        if (instance == null) {
            synchronized (ProcessStateMonitor.class) {
                if (instance == null) instance = new ProcessStateMonitor();
            }
        }
        return instance;
    }
}
