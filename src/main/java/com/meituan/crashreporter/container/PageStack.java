/*
 * Keeps a bounded, newest-first history of page pushes and pop-all markers. pushPage and
 * markPopAll add at the head of entries and drop the tail once the list exceeds MAX_ENTRIES_SIZE.
 * pushEntries holds only the push records, and markPopAll clears it. dump drains entries into
 * text.
 */
package com.meituan.crashreporter.container;

import com.meituan.metrics.util.TimeUtil;

import java.util.LinkedList;

/**
 * page stack
 */
public final class PageStack {
    private static final int MAX_ENTRIES_SIZE = 20;
    public LinkedList<StackEntry> entries = new LinkedList<>();
    public LinkedList<StackEntry> pushEntries = new LinkedList<>();
    public static final class StackEntry {
        public String time;
        public String action;
        public String detail;

        public StackEntry(String action, String detail) {
            this.action = action;
            this.detail = detail;
            this.time = TimeUtil.formatTimeStamp(System.currentTimeMillis());
        }
    }

    public final synchronized void markPopAll() {
        // The size check runs before the push, so the list peaks at 21: at size 21 one entry is
        // removed, and the push brings it back to 21.
        if (entries.size() > MAX_ENTRIES_SIZE) {
            entries.removeLast();
        }
        entries.push(new StackEntry("[POP_ALL]",""));
        pushEntries.clear();
    }

    /**
     * 记录一条页面栈记录
     */
    public final synchronized void pushPage(String page) {
        if (entries.size() > MAX_ENTRIES_SIZE) {
            entries.removeLast();
            // pushEntries is trimmed only inside this branch, that is, only when entries is over
            // the limit too.
            if (pushEntries.size() > MAX_ENTRIES_SIZE) {
                pushEntries.removeLast();
            }
        }
        StackEntry entry = new StackEntry("[PUSH]", page);
        pushEntries.push(entry);
        entries.push(entry);
    }

    /**
     * dump日志，从前向后追加日志
     * {time} {action}{detail}\n
     */
    public final String dump() {
        try {
            boolean empty;
            StringBuilder sb = new StringBuilder();
            // Entries are popped from the head, so lines come out newest first and entries ends up
            // empty; action and detail are joined without a space, as in "<time> [PUSH]home".
            do {
                empty = entries.size() <= 0;
                if (!empty) {
                    StackEntry pop = entries.pop();
                    sb.append(pop.time).append(" ").append(pop.action).append(pop.detail).append("\n");
                }
            } while (!empty);

            return sb.toString();
        } catch (Throwable e) {
            return e.getMessage();
        }
    }
}
