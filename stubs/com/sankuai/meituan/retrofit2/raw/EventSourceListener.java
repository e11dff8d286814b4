/** Stand-in for the maker's retrofit: the listener a server-sent-event stream is opened with. */
package com.sankuai.meituan.retrofit2.raw;

public interface EventSourceListener {
}
