/*
 * Shared static registry of named chains, kept in insertion order, plus a shared queue; Chain
 * instances can only be constructed within this class.
 */
package com.sankuai.eh.component.web.chain;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public final class ChainRegistry {

    public static LinkedHashMap<String, Chain<ChainState>> chains = new LinkedHashMap<>();

    public static LinkedList queue = new LinkedList();

    public static final class Chain<T> extends LinkedList {
        public boolean finished;

        private Chain() {}
    }
}
