/** Stand-in for the maker's Pike SDK: the upstream send window (messages in flight, queue size, timeout and retries). */
package com.dianping.sdk.pike.message;

public final class MessageWindowConfig {
    public int window = 5;
    public int maxWindow = 20;
    public int maxQueueSize = 20;
    public long timeout = 10000L;
    public int retryCount = 3;
    public long retryInterval = 1000L;
}
