/*
 * Defines EventRecord, the in-memory form of one cached statistics event: its channel, environment
 * and event JSON, level, creation time and database row id. One constructor takes live JSONObjects
 * for writing. The other takes the raw strings read back from a row and parses them, so a record
 * that fails to parse keeps null fields instead of throwing.
 */
package com.meituan.android.common.statistics.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.statistics.channel.JsonFlattener;

import org.json.JSONObject;

/**
 * Types of the cached events.
 */
public interface EventCache {
    final class EventRecord {
        /**
         * Row id in the event table; the constructors leave it at 0 until
         * EventDbHelper.insertEvent stores the id returned by the insert.
         */
        public long id;
        public String channel;
        public JSONObject environment;
        public JSONObject event;
        public int level;
        public long createTime;

        public EventRecord(String ch, JSONObject env, JSONObject ev, int lv, long ctm) {
            channel = ch;
            environment = env;
            event = ev;
            level = lv;
            createTime = ctm;
        }

        @Override
        @NonNull
        public final String toString() {
            return new StringBuilder().append("id: ").append(id)
                    .append(", category: ").append(channel)
                    .append(", level: ").append(level)
                    .append(", ctm: ").append(createTime)
                    .append(", environment: ").append(environment)
                    .append(", event: ").append(event)
                    .toString();
        }

        // 从数据库中查出字符串时，将字符串转成JSONObject
        public EventRecord(String ch, String env, String evs, int lv, long ctm) {
            channel = ch;
            level = lv;

            // A malformed environment string leaves environment null.
            try {
                environment = new JSONObject(env);
            } catch (Exception e) {
                // swallow exception
            }

            try {
                //evs为空字符串时，JSONObject会出错
                if (TextUtils.isEmpty(evs)) {
                    String errorMsg = (evs == null) ? "evs==null" : "evs is empty string";
                    com.dianping.codelog.b_2.a(JsonFlattener.class, "sendGetEventFromDBEvsError", errorMsg);
                }
                event = new JSONObject(evs);
            } catch (Exception e) {
                // The message joins the exception text with the raw evs string, for example
                // "msg==null , evs==null" when both are missing, and is handed to b_2.a.
                String errorMsg = (e.getMessage() != null) ? e.getMessage() : "msg==null";
                errorMsg = errorMsg + " , " + ((evs == null) ? "evs==null" : evs);
                com.dianping.codelog.b_2.a(JsonFlattener.class, "sendGetEventFromDBError", errorMsg);
            }
            // createTime is assigned after both parses, so it is set even when parsing fails.
            createTime = ctm;
        }
    }
}
