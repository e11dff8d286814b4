/**
 * Stand-in for the maker's test-environment switch: callers only lock on this class while they
 * read the environment (no members are called).
 */
package com.sankuai.meituan.switchtestenv;

public final class SwitchTestEnv {
    private SwitchTestEnv() {
    }
}
