/*
 * Handler implementation that only holds a reference to its owning PikeSession.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.handler.PikeHandler;

public final class SessionHandler implements PikeHandler {

    public final PikeSession client;

    public SessionHandler(PikeSession client) {
        this.client = client;
    }
}
