/*
 * Wraps another dispatcher. Each event sent through sendEvent, dispatchEvent or dispatch gets the
 * stored view and page ids attached as UI data and is marked as a view event before it is
 * forwarded. notifyPage is passed through unchanged.
 */
package com.meituan.msi.dispather;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;

/**
 * 代理eventDispatcher，
 * 增加参数，主要解决view场景下事件发送者pageId和viewId问题
 *
 */
public final class ViewEventDispatcher implements EventDispatcher {

    public String viewId = null;

    public String pageId = null;

    public EventDispatcher next;

    /**
     * With null args both ids stay null, and a missing key gives an empty string; in either case
     * dispatch skips that id.
     */
    public ViewEventDispatcher(EventDispatcher next, JsonObject args) {
        this.next = next;
        if (args != null) {
            pageId = args.has("pageId") ? args.get("pageId").getAsString() : "";
            viewId = args.has("viewId") ? args.get("viewId").getAsString() : "";
        }
    }

    @Override
    public final void sendEvent(String api, String event, Object params) {
        // The api argument fills the event's second constructor slot, the one NestedInvoker fills
        // with scope; dispatchEvent passes null there.
        BroadcastEvent broadcastEvent = new BroadcastEvent(event, api, params);
        dispatch(broadcastEvent);
    }

    @Override
    public final void notifyPage(String event, String appId) {
        if (next != null) {
            next.notifyPage(event, appId);
        }
    }

    @Override
    public final void dispatch(BroadcastEvent broadcastEvent) {
        if (!TextUtils.isEmpty(viewId)) {
            broadcastEvent.addUiData("viewId", viewId);
        }
        if (!TextUtils.isEmpty(pageId)) {
            broadcastEvent.addUiData("pageId", pageId);
        }
        broadcastEvent.setEventType(EventType.VIEW_EVENT);
        if (next != null) {
            next.dispatch(broadcastEvent);
        }
    }

    @Override
    public final void dispatchEvent(String name, Object params) {
        sendEvent(null, name, params);
    }
}
