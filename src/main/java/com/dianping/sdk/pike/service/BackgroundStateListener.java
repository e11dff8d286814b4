/*
 * Passes app foreground and background changes to the tunnel holder, logging each change as a
 * warning under the given tag.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeLog;
import dianping.com.nvlinker.NVLinker;

public final class BackgroundStateListener implements NVLinker.AppBackgroundStateListener {
    public final PikeTunnelHolder owner;
    public final String tag;

    public BackgroundStateListener(PikeTunnelHolder owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final void onBackgroundStateChanged(boolean background) {
        PikeLog.warn(tag, "PikeClientService mode " + (background ? "background" : "foreground"));
        // applyMode takes a foreground flag, so background true becomes false. The second argument
        // is always false here, unlike the heartbeat path.
        owner.applyMode(!background, false);
    }
}
