/** Stand-in for the maker's Pike SDK: one request awaiting its reply; the reply JSON is read as replyClass and handed to the callback. */
package com.dianping.sdk.pike.handler;

import com.dianping.sdk.pike.PikeLog;
import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.service.PikeSession;
import com.dianping.sdk.pike.util.JsonUtils;

public abstract class PacketHandlers<R extends BaseReplyBean> {
    /** Gets the reply of a request: the bean when the server accepted it, else an error code. */
    public abstract static class ReplyHandler<R extends BaseReplyBean> {
        public void onSuccess(R bean) {
        }

        public void onFailed(int code) {
        }
    }

    public final PikeSession session;
    public final Class<R> replyClass;
    public final String mgc;
    public final int shark;
    public ReplyHandler<R> callback;

    protected PacketHandlers(PikeSession session, Class<R> replyClass, String mgc, int shark) {
        this.session = session;
        this.replyClass = replyClass;
        this.mgc = mgc;
        this.shark = shark;
    }

    /** Reads the reply and tells the callback; an unreadable or refused reply fails with -1. */
    public void handleReply(String json) {
        R reply;
        try {
            reply = JsonUtils.gson.fromJson(json, replyClass);
        } catch (RuntimeException e) {
            PikeLog.warn(session == null ? "Pike" : session.tag, "bad reply for ", replyClass.getSimpleName());
            reply = null;
        }
        if (reply != null) {
            reply.setRawJson(json);
        }
        if (callback == null) return;
        if (reply != null && reply.isSuccess()) {
            callback.onSuccess(reply);
        } else {
            callback.onFailed(-1);
        }
    }

    /** The request failed before any reply came. */
    public void handleError(int code) {
        if (callback != null) callback.onFailed(code);
    }
}
