/*
 * Configuration handed to the Mercury loader. Only the mobile app id is real, taken from Mark's
 * cat app id; channel, user id and uuid are returned as empty strings.
 */
package com.meituan.mark.ability.ddd;

import com.meituan.mark.baseline.Mark;
import com.meituan.met.mercury.load.core.s;

public final class MercuryConfig extends s {
    @Override
    public final String getChannel() {
        return "";
    }

    @Override
    public final int getMobileAppId() {
        Integer appId = Mark.props().catAppId();
        // A missing app id is reported as -1.
        if (appId == null) {
            return -1;
        } else {
            return appId;
        }
    }

    @Override
    public final String getUserId() {
        return "";
    }

    @Override
    public final String getUuid() {
        return "";
    }
}
