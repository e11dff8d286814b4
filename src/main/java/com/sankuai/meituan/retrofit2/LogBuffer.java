/*
 * Collects log text up to 4096 characters; append refuses a whole string that would pass the limit
 * rather than truncating it.
 */
package com.sankuai.meituan.retrofit2;

/**
 * 日志缓冲区：总容量限制4096字符
 *
 */
public final class LogBuffer {

    private static final int CAPACITY = 4096;

    public StringBuilder buffer;

    public LogBuffer() {
        this.buffer = new StringBuilder();
    }

    public boolean append(String log) {
        // The long cast keeps the sum from overflowing: with 4090 characters held, a 6-character
        // log fits exactly and a 7-character log is refused.
        if (buffer.length() > CAPACITY || ((long) buffer.length() + log.length() > CAPACITY)) {
            return false;
        }
        buffer.append(log);
        return true;
    }

    public void clear() {
        buffer.setLength(0);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
