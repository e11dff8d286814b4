/** Stand-in for the maker's Pike long-connection SDK: a client's session state (the aliases bound per business id). */
package com.dianping.sdk.pike.service;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PikeSession {

    /** What the client has bound so far. */
    public static final class ClientState {
        public final Set<String> aliasSet = new CopyOnWriteArraySet<>();
    }

    public final ClientState clientState = new ClientState();
    /** Business id to the aliases registered for it in this session. */
    public final ConcurrentHashMap<String, Set<String>> aliases = new ConcurrentHashMap<>();

    public void addAliases(String bizId, List<String> list) {
        Set<String> set = aliases.get(bizId);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            aliases.put(bizId, set);
        }
        set.addAll(list);
        clientState.aliasSet.addAll(list);
    }
}
