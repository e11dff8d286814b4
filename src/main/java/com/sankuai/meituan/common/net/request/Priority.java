/*
 * Five ordered levels, each holding an int from 0 for UNKNOWN up to 4 for VeryHigh.
 */
package com.sankuai.meituan.common.net.request;

public enum Priority {
    UNKNOWN(0),
    Low(1),
    Medium(2),
    High(3),
    VeryHigh(4);
    
    public final int priority;

    private Priority(int priority) {
        this.priority = priority;
    }
}
