/*
 * Holds the business sessions that are locating now and those that are pending, plus counting maps
 * that callers update through increment and decrement. From the sessions it decides whether
 * reporting and collection are on, by comparing them with the comma-separated id list in
 * SessionReportConfig and, for reporting, with the ApiSessionHolder sessions as judged by
 * FusionLocationConfig. Its joined session strings become the request parameters that
 * LocateControllerSingleton writes. One lazily built instance is shared, and the checks and joins,
 * except containsSession, are synchronized on it.
 */
package com.meituan.android.common.locate.controller;

import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.locate.api.ApiSessionHolder;
import com.meituan.android.common.locate.loader.NamedLoader;
import com.meituan.android.common.locate.reporter.FusionLocationConfig;
import com.meituan.android.common.locate.reporter.SessionReportConfig;
import com.ztuni.impl.AppContextProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class UserSessionConfig {
    public static volatile UserSessionConfig instance;

    private UserSessionConfig() {}

    public Set<String> sessions = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public Map<String,Boolean> flags = Collections.synchronizedMap(new HashMap<>());

    public Map<String,Integer> counts = Collections.synchronizedMap(new HashMap<>());

    public Map<NamedLoader,Integer> loaderStates = Collections.synchronizedMap(new HashMap<>());

    public Set<String> pendingSessions = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public Map<String, Integer> useCounts = Collections.synchronizedMap(new HashMap<>());

    public synchronized boolean isEnabled() {
        if (sessions == null || sessions.size() == 0) {
            return false;
        }

        // A shared API session that the fusion config accepts turns reporting on even when the
        // report config has reporting switched off.
        if (matchesApiSessions()) {
            return true;
        }

        SessionReportConfig reportConfig = SessionReportConfig.getInstance(AppContextProvider.getContext());
        return reportConfig.reportEnabled && containsSession();
    }

    public synchronized boolean matchesApiSessions() {
        ApiSessionHolder apiSessionHolder = ApiSessionHolder.getInstance();
        HashSet<String> apiSessions = apiSessionHolder.sessions;
        if (sessions.size() == 0 || apiSessions.size() == 0) {
            return false;
        }
        // The intersection is taken on a copy, so retainAll leaves the live session set untouched;
        // an empty intersection is still passed to matchesSessions.
        Set<String> common = new HashSet<>(sessions);
        common.retainAll(apiSessions);
        return FusionLocationConfig.getInstance(AppContextProvider.getContext()).matchesSessions(common);
    }

    public synchronized boolean isCollectEnabled() {
        if (sessions == null || sessions.size() == 0) {
            return false;
        }
        SessionReportConfig reportConfig = SessionReportConfig.getInstance(AppContextProvider.getContext());
        return reportConfig.collectEnabled && containsSession();
    }

    public boolean containsSession() {
        // initializes the report config singleton before reading its session list
        SessionReportConfig.getInstance(AppContextProvider.getContext());
        Set<String> sessions = this.sessions;
        boolean isContained = false;
        if (sessions == null || sessions.size() == 0 || TextUtils.isEmpty(SessionReportConfig.sessionIds)) {
            return isContained;
        }
        // The config list and each session are both wrapped in commas, so only whole entries
        // match: with ids "a,bc" the list becomes ",a,bc,", so session "bc" matches and "b" does
        // not.
        String configSessions = new StringBuilder(",").append(SessionReportConfig.sessionIds).append(",").toString();
        Set<String> currentCollectSessions = new HashSet<>(sessions);
        try {
            for (String currentSession : currentCollectSessions) {
                currentSession = "," + currentSession + ",";
                if (configSessions.contains(currentSession)) {
                    isContained = true;
                    break;
                }
            }
        } catch (Exception e) {
            Log.println(Log.DEBUG, "Locate", "UserSessionConfig::" + e.getMessage());
        }
        return isContained;
    }

    public static UserSessionConfig getInstance() {
        if(instance==null){
            synchronized (UserSessionConfig.class) {
                if(instance==null){
                    instance=new UserSessionConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the key starts a new count: an absent or non-positive count becomes 1
     * (true), while 1 becomes 2 (false).
     */
    public boolean increment(String s, Map<String,Integer> map){
        Integer integer = map.get(s);
        if (integer == null || integer <= 0) {
            map.put(s, 1);
            return true;
        } else {
            map.put(s, integer + 1);
            return false;
        }
    }

    /**
     * Returns true when the count reaches zero or below, or when the key is absent, which stays
     * unstored: 2 becomes 1 (false), 1 becomes 0 (true) and 0 becomes -1 (true).
     */
    public boolean decrement(String s, Map<String,Integer> map){
        Integer integer = map.get(s);
        if (integer != null) {
            integer--;
            map.put(s, integer);
            if (integer > 0) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    public synchronized String joinSessions() {
        if (sessions.size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String session : sessions) {
            builder.append(session + ";");
        }
        // Each session adds at least a semicolon, so a lone empty-string session leaves just ";"
        // and yields null; otherwise sessions a and b give "a;b" in the set's iteration order.
        if (builder.length() > 1) {
            return builder.substring(0, builder.length() - 1);
        }
        return null;
    }

    public synchronized String joinPendingSessions() {
        if (pendingSessions.size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String session : pendingSessions) {
            builder.append(session + ";");
        }
        // The trailing semicolon is trimmed the same way as in joinSessions.
        if (builder.length() > 1) {
            return builder.substring(0, builder.length() - 1);
        }
        return null;
    }

    public synchronized int getLoaderState() {
        int state = -1;
        // State 1 wins over 0 whenever any loader holds it; with neither value present, including
        // an empty map, -1 is returned.
        if (loaderStates.containsValue(1)) {
            state = 1;
        } else if (loaderStates.containsValue(0)) {
            state = 0;
        }
        return state;
    }
}
