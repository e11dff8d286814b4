/*
 * Immutable pair of strings; the constructor accepts null for either.
 */
package com.dianping.nvnetwork;

public final class StringPair {

    public final String key;

    public final String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
