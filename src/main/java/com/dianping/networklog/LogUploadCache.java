/*
 * Tracks upload tasks that have not finished, keyed by task id, so they can be retried, and
 * mirrors them as one JSON array in SharedPreferences while enabled is true. onTaskUpdated records
 * each status report, takePendingEntries claims entries in status 1 or 4 for another attempt, and
 * loadEntries restores the saved list. The map is shared between callers, so claiming is guarded
 * by the collecting flag.
 */
package com.dianping.networklog;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the cache of upload entries.
 */
public final class LogUploadCache {

    /**
     * The sharedPreferences key name of unSend file entries.
     */
    @VisibleForTesting
    private static final String SHAREPREFERENCES_FILE_KEY_1_NEW = "SHAREPREFERENCES_FILE_KEY_1_NEW";

    /**
     * Whether the entries are written to {@link SharedPreferences}.
     *
     * true: enable cache and do disk sync,false: only store in memory.
     */
    @VisibleForTesting
    public volatile boolean enabled;

    /**
     * The non-blocking hashTable of uploaded and unSent entries.
     */
    @VisibleForTesting
    public ConcurrentHashMap<String, ResendTask> entries = new ConcurrentHashMap<>();

    /**
     * Using {@link SharedPreferences} to store unSend log.
     */
    @VisibleForTesting
    public SharedPreferences preferences;

    /**
     * Guards against concurrent collection of pending entries.
     */
    @VisibleForTesting
    public AtomicBoolean collecting = new AtomicBoolean(false);

    @VisibleForTesting
    public LogUploadCache() {
    }

    /**
     * Builds a snapshot of the action; a new task id is stored whole, while for a known id only
     * the status is copied, so the stored attempt count and file list are kept.
     */
    public final void onTaskUpdated(SendAction action, int status) {

        final List<String> failedUploadFileDirList = new ArrayList<>();
        for (File file : action.sendFileDir) {
            failedUploadFileDirList.add(file.getAbsolutePath());
        }

        ResendTask r = new ResendTask();
        r.isMustWifi = action.isMustWifi;
        r.maxFileSize = action.maxFileSize;
        r.sendDate = action.sendDate;

        r.unionId = action.taskId;
        r.source = action.source;
        r.failedUploadFileDirList = failedUploadFileDirList;
        r.status = status;

        // status 5: the task is finished, drop its entry
        if (status == 5) {
            entries.remove(action.taskId);
        } else {
            if (!entries.containsKey(r.unionId)) {
                entries.put(r.unionId, r);
            } else {
                // An entry reported as status 4 after four attempts is dropped instead of retried;
                // for example, times 4 with status 4 removes it, while times 3 keeps it for one
                // more claim.
                ResendTask temp = entries.get(r.unionId);
                temp.status = r.status;
                // 4次定长
                if (temp.status == 4 && temp.times >= 4) {
                    entries.remove(temp.unionId);
                }
            }
        }

        // When disabled, changes stay in memory only and nothing is written.
        if (!enabled) {
            return;
        }
        saveEntries();
    }

    /**
     * Load unTouched entries.
     *
     * @return a list of unSend log file.
     */
    public final List<ResendTask> takePendingEntries() {
        final LinkedList<ResendTask> pending = new LinkedList<>();
        if (!enabled) {
            return pending;
        }
        // Only one caller collects at a time; a concurrent caller gets an empty list rather than
        // waiting.
        if (collecting.compareAndSet(false, true)) {
            // filter out and store the pending entries.
            for (Enumeration<ResendTask> elements = entries.elements(); elements.hasMoreElements(); ) {
                ResendTask temp = elements.nextElement();
                switch (temp.status) {
                    case 1:
                    case 4: {
                        // Moving the entry to status 2 keeps it from being handed out again until
                        // a new report sets it back to 1 or 4, and the incremented times feeds the
                        // four-attempt limits.
                        temp.status = 2;
                        temp.times++;
                        pending.add(temp);
                        break;
                    }
                }
            }
            // Here: the entries are mutated, so we need to save again.
            if (!pending.isEmpty()) {
                saveEntries();
            }
            collecting.set(false);
        }
        return pending;
    }

    @VisibleForTesting
    public final void loadEntries() {
        if (preferences == null) {
            return ;
        }

        String jsonString = preferences.getString(SHAREPREFERENCES_FILE_KEY_1_NEW, null);
        if (!TextUtils.isEmpty(jsonString)) {
            // A parse error ends the loop, so entries read before it stay in the map and the rest
            // are not loaded.
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    ResendTask task = ResendTask.fromJson(jsonObject);
                    // Entries lacking an id or send date, or with more than four attempts, are
                    // skipped.
                    boolean isCorrect = !TextUtils.isEmpty(task.unionId)
                            && !TextUtils.isEmpty(task.sendDate)
                            && task.times <= 4;

                    if (isCorrect) {
                        entries.put(task.unionId, task);
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    @VisibleForTesting
    public final void saveEntries() {
        // Rewrites the whole array under one key each time; an empty map removes the key instead
        // of writing an empty array.
        if (!entries.isEmpty()) {
            Enumeration<ResendTask> elements = entries.elements();
            final JSONArray jsonArray = new JSONArray();
            while (elements.hasMoreElements()) {
                ResendTask task = elements.nextElement();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isMustWifi", task.isMustWifi);
                    jsonObject.put("maxFileSize", task.maxFileSize);
                    jsonObject.put("unionId", task.unionId);
                    jsonObject.put("sendDate", task.sendDate);
                    jsonObject.put("times", task.times);
                    jsonObject.put("isForce", task.isForce);
                    jsonObject.put("source", task.source);
                    JSONArray dirArray = new JSONArray();
                    for (String dir : task.failedUploadFileDirList) {
                        dirArray.put(dir);
                    }
                    jsonObject.put("failedUploadFileDirList", dirArray);
                } catch (JSONException e) {
                    // an entry that cannot be serialized is skipped
                    jsonObject = null;
                }
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
            if (preferences == null) {
                return;
            }

            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the caller is not blocked.
            SharedPreferences.Editor editor = preferences.edit().putString(SHAREPREFERENCES_FILE_KEY_1_NEW, jsonArray.toString());
            editor.apply();
        } else {
            if (preferences == null) {
                return;
            }
            SharedPreferences.Editor editor = preferences.edit().remove(SHAREPREFERENCES_FILE_KEY_1_NEW);
            editor.apply();
        }
    }

    /**
     * Lazy holder, so the shared cache is created when this class is first used.
     */
    public static final class LogUploadCacheHolder {
        public static final LogUploadCache instance = new LogUploadCache();
    }
}
