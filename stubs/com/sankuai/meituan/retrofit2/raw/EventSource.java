/** Stand-in for the maker's retrofit: a server-sent-event stream; connect opens it, cancel closes it. */
package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Request;

public interface EventSource {
    void connect();

    void cancel();

    /** Makes the stream for a request; its events go to the listener. */
    interface Factory {
        EventSource newEventSource(Request request, EventSourceListener listener);
    }
}
