/*
 * Shortens a stack trace held in public fields by dropping, from the front, just enough elements
 * that the caller's filter rejects to bring the count down toward maxDepth.
 */
package com.meituan.miscmonitor.util;

/**
 *  trim stack trace elements: drop up to (depth - maxDepth) elements rejected by the filter
 */
@SuppressWarnings({"unchecked", "WeakerAccess"})
public final class StackTraceTrimmer {

    public int maxDepth = 10;

    public StackTraceElement[] stack;
    public int depth = 0;

    // Requires stack to hold at least depth elements. A trace already at or under maxDepth is left
    // unchanged. The method returns this, so calls can be chained.
    public final StackTraceTrimmer filter(StackTraceFilter stackFilter) {

        if (depth > maxDepth) {
            // Example: depth 13 and maxDepth 10 give 3 to drop. The first three rejected elements
            // go, and every later element is kept even if the filter would reject it.
            int invalidCount = depth - maxDepth;
            StackTraceElement[] newStack = new StackTraceElement[depth];
            int i = 0;
            int k = 0;
            int dropped = 0;

            for (; i < depth; i++) {
                if (dropped >= invalidCount) {
                    newStack[k++] = stack[i];
                } else {
                    if (stackFilter.accept(stack[i])) {
                        newStack[k++] = stack[i];
                    } else {
                        dropped++;
                    }
                }
            }

            // Too few rejected elements leaves depth above maxDepth. Slots of newStack past k stay
            // null, so readers must stop at depth.
            depth = k;
            stack = newStack;
        }

        return this;
    }

    public interface StackTraceFilter {

        boolean accept(StackTraceElement stackTraceElement);
    }
}
