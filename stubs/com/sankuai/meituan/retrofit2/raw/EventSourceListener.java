/** Stand-in for the maker's retrofit: the listener a server-sent-event stream is opened with. */
package com.sankuai.meituan.retrofit2.raw;

public interface EventSourceListener {
    default void onOpen(EventSource eventSource, RawResponse response) {
    }

    /** One event: its id and type (null when the server named none) and its data lines joined by '\n'. */
    default void onEvent(EventSource eventSource, String id, String type, String data) {
    }

    default void onClosed(EventSource eventSource) {
    }

    /** The stream failed; response is null when none arrived. */
    default void onFailure(EventSource eventSource, Throwable error, RawResponse response) {
    }
}
