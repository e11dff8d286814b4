/** Stand-in for the maker's network kernel: the failure of an SSE stream, as SseTask.onError hands it to the page. */
package com.sankuai.meituan.kernel.net.msi.sse;

public final class SseErrorEvent {
    public String taskId;
    public int statusCode;
    public String errMsg;
}
