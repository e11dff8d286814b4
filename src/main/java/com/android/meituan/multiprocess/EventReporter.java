package com.android.meituan.multiprocess;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 事件上报工具类
 */
public final class EventReporter {

  /**
   * 上报log
   *
   * @param alas event name
   * @param clazz class attached to the event
   * @param extra extra message
   * @param time elapsed time
   */
  public static void report(String alas, Class clazz, String extra, long time) {
    // clazz and extra are optional, but time is always recorded. AsyncTaskRunnable passes -1 for
    // failed calls.
    HashMap<String, String> event = new HashMap<>();
    if (clazz != null) {
      event.put("clazz", clazz.getName());
    }
    if (!TextUtils.isEmpty(extra)) {
      event.put("extra", extra);
    }
    event.put("time", String.valueOf(time));
    EventReporter.flushReports();
  }

  /**
   * Synchronized on the EventReporter class.
   */
  public static synchronized void flushReports() {
    Context context = CommentClickListener.context;
  }
}
