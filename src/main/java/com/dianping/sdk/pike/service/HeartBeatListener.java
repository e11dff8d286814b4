/*
 * On each heartbeat, logs whether the tunnel is ready and asks the tunnel holder to re-apply
 * foreground mode, unless too many heartbeats have been missed.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvtunnelkit.ext.HeartBeatCallback;
import com.dianping.sdk.pike.PikeRemoteConfig;
import com.dianping.sdk.pike.PikeLog;

public final class HeartBeatListener implements HeartBeatCallback {
    public final PikeTunnelHolder owner;
    public final String tag;

    public HeartBeatListener(PikeTunnelHolder owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public final void onHeartBeatReached() {
        if (owner.tunnel.isReady()) {
            PikeLog.info(tag, "pike onHeartBeatReached, tunnel ready: true");
        } else {
            PikeLog.warn(tag, "pike onHeartBeatReached, tunnel ready: false");
        }
        // A limit of zero or less turns the check off; with a limit of 3, a miss count of 4 skips
        // applyMode while 3 still reaches it.
        long retry = PikeRemoteConfig.maxHeartBeatMisses;
        if ((retry > 0 && owner.heartBeatMisses.get() > retry)) {
            return;
        }
        owner.applyMode(true, true);
    }
}
