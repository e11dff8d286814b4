/** Stand-in for the maker's dynamic resource loader: where a fetch looks first. */
package com.meituan.met.mercury.load.core;

public enum DDLoadStrategy {
    LOCAL_FIRST
}
