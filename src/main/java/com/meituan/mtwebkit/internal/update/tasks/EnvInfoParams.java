/*
 * Supplies the diva setup with the current environment's channel, user id, UUID and app id,
 * delegating each getter to the wrapped EnvInfo at call time.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.met.mercury.load.core.s;
import com.meituan.mtwebkit.internal.env.EnvInfo;

public final class EnvInfoParams extends s {

    public final EnvInfo envInfo;

    public EnvInfoParams(EnvInfo envInfo) {
        this.envInfo = envInfo;
    }

    @Override
    public String getChannel() {
        return envInfo.getChannel();
    }

    @Override
    public String getUserId() {
        return envInfo.getUserId();
    }

    @Override
    public String getUuid() {
        return envInfo.getUUID();
    }

    @Override
    public int getMobileAppId() {
        return envInfo.getAppID();
    }
}
