/*
 * A named one-way flag: it starts not done, and markDone sets it done with no way to reset it.
 */
package com.meituan.metrics;

public class NamedFlag {
    public final String name;
    public boolean done = false;

    public NamedFlag(String name) {
        this.name = name;
    }

    public boolean isDone() {
        return done;
    }

    public void markDone() {
        this.done = true;
    }
}
