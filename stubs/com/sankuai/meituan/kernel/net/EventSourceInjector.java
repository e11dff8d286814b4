/** Stand-in for the maker's network kernel: the call config of a server-sent-event stream, whose client gets no tail interceptor. */
package com.sankuai.meituan.kernel.net;

public abstract class EventSourceInjector extends BaseCallConfig {
}
