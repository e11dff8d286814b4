/** Stand-in for the maker's shark push SDK: carries shark push over Pike, one Pike client per business id. */
package com.dianping.sharkpush;

import com.dianping.sdk.pike.PikeContext;

import java.util.concurrent.ConcurrentHashMap;

public final class SharkPushPikeAdapter {
    private static volatile SharkPushPikeAdapter instance;

    /** Business id to its Pike client. */
    public final ConcurrentHashMap<String, PikeContext> clients = new ConcurrentHashMap<>();
    /** Last union id handed to the clients as their alias. */
    public volatile String unionId;

    private SharkPushPikeAdapter() {
    }

    public static SharkPushPikeAdapter getInstance() {
        if (instance == null) {
            synchronized (SharkPushPikeAdapter.class) {
                if (instance == null) {
                    instance = new SharkPushPikeAdapter();
                }
            }
        }
        return instance;
    }
}
