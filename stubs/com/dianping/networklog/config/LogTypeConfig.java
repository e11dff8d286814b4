/** Stand-in for Logan's log type config: the storage of one log type (its type and space, sizes in bytes, priority). */
package com.dianping.networklog.config;

public class LogTypeConfig {
    public int type;
    public int logType;
    public int spaceType;
    public long maxSize;
    public boolean reserve;
    public long shardSize;
    public long bufferSize;
    public long fragmentSize;
    public boolean priority;
}
