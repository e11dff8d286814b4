/*
 * Contract for emitting events by API and name, to a page by app id, as broadcast objects, or by
 * name alone.
 */
package com.meituan.msi.dispather;

import com.meituan.msi.bean.BroadcastEvent;

public interface EventDispatcher {

    void sendEvent(String api, String event, Object params);

    void notifyPage(String event, String appId);

    void dispatch(BroadcastEvent broadcastEvent);

    void dispatchEvent(String name, Object params);
}
