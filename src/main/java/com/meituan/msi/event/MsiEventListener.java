package com.meituan.msi.event;

import com.google.gson.JsonObject;

/**
 * The parameter order is name, senderId, data, which differs from the order in the doc tags.
 */
public interface MsiEventListener {
  /**
   * event listener
   *
   * @param data     事件参数
   * @param name     事件名称
   * @param senderId 发送方ID
   */
  void onEvent(String name, String senderId, JsonObject data);
}
