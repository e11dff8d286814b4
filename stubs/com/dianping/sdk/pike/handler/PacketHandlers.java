/** Stand-in for the maker's Pike SDK: one request awaiting its reply, whose callback is told the reply or the error code. */
package com.dianping.sdk.pike.handler;

import com.dianping.sdk.pike.packet.BaseReplyBean;
import com.dianping.sdk.pike.service.PikeSession;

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

    /** The request failed before any reply came. */
    public void handleError(int code) {
        if (callback != null) callback.onFailed(code);
    }
}
