/*
 * Packages one broadcast event (its name, receiver key, raw JSON text and source) as a Runnable.
 * run logs the event, parses the text with the static Gson held by EventDispatcher, and passes the
 * result to handleBroadcastEvent.
 */
package com.meituan.msi.event;

import com.google.gson.JsonObject;
import com.meituan.msi.log.MsiLog;

import java.util.Objects;

public final class BroadcastEventRunnable implements Runnable {

  /**
   * 事件分发
   */
  public final EventDispatcher dispatcher;
  /**
   * 事件名
   */
  public final String eventName;
  /**
   * 接收者
   */
  public final String receiverKey;
  /**
   * 事件参数
   */
  public final String data;
  /**
   * 事件源
   */
  public final String source;

  @Override
  public final void run() {
    EventDispatcher dispatcher = this.dispatcher;
    String eventName = this.eventName;
    String receiverKey = this.receiverKey;
    String data = this.data;
    String source = this.source;
    // A null dispatcher throws NullPointerException here, before anything is logged or parsed.
    Objects.requireNonNull(dispatcher);
    MsiLog.e("MsiEvent OnBroadcastReceiver " + eventName + " Data:" + data + " From:" + source);
    JsonObject eventJson = null;
    try {
      // Malformed JSON or any other parse exception is swallowed and eventJson stays null, so the
      // event is still dispatched, just without a payload.
      eventJson = EventDispatcher.gson.fromJson(data, JsonObject.class);
    } catch (Exception ignored) {
    }
    dispatcher.handleBroadcastEvent(eventName, receiverKey, eventJson, source);
  }


  public BroadcastEventRunnable(EventDispatcher dispatcher, String eventName, String receiverKey, String data, String source) {
    this.dispatcher = dispatcher;
    this.eventName = eventName;
    this.receiverKey = receiverKey;
    this.data = data;
    this.source = source;
  }
}
