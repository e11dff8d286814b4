/** Stand-in for the maker's network kernel: one message of an SSE stream, as SseTask.onMessage hands it to the page. */
package com.sankuai.meituan.kernel.net.msi.sse;

public final class SseMessageEvent {
    public String taskId;
    public String id;
    public String event;
    public String data;
}
