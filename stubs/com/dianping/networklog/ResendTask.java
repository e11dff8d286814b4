package com.dianping.networklog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's Logan retry record: one upload task kept for resending (its id, date,
 * limits, status, retry count and the directories whose files failed to upload), read back from the
 * JSON that LogUploadCache saves.
 */
public class ResendTask {
    public boolean isMustWifi;
    public int maxFileSize;
    public String unionId;
    public String sendDate;
    public int times;
    public boolean isForce;
    public String source;
    public int status;
    public List<String> failedUploadFileDirList = new ArrayList<>();

    public static ResendTask fromJson(JSONObject json) {
        ResendTask task = new ResendTask();
        task.isMustWifi = json.optBoolean("isMustWifi");
        task.maxFileSize = json.optInt("maxFileSize");
        task.unionId = json.optString("unionId", null);
        task.sendDate = json.optString("sendDate", null);
        task.times = json.optInt("times");
        task.isForce = json.optBoolean("isForce");
        task.source = json.optString("source", null);
        JSONArray dirs = json.optJSONArray("failedUploadFileDirList");
        if (dirs != null) {
            for (int i = 0; i < dirs.length(); i++) {
                task.failedUploadFileDirList.add(dirs.optString(i));
            }
        }
        return task;
    }
}
