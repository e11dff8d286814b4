/** Stand-in for the maker's bridge event that tells a page how far a download has come. */
package com.meituan.network;

public class NetworkProgressUpdateEvent {
    public String taskId;
    public long totalBytesWritten;
    public long totalBytesExpectedToWrite;
    public double progress;
}
