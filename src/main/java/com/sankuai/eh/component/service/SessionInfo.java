/*
 * Supplies city, coordinates, UUID, user id and token by reading each one from KNBWebManager's
 * current environment on every call, so results follow that environment and nothing is cached
 * here.
 */
package com.sankuai.eh.component.service;

import com.sankuai.eh.component.service.env.EnvironmentSource;
import com.sankuai.meituan.android.knb.KNBWebManager;

public final class SessionInfo extends EnvironmentSource {
    public SessionInfo() {
    }

    @Override
    public final String getCityId2() {
        // Without an environment, city and coordinates fall back to "0", while the identity
        // getters below fall back to an empty string.
        return KNBWebManager.getEnvironment() != null ? KNBWebManager.getEnvironment().getCityId() : "0";
    }

    @Override
    public final String getLat2() {
        return KNBWebManager.getEnvironment() != null ? KNBWebManager.getEnvironment().getLat() : "0";
    }

    @Override
    public final String getLng2() {
        return KNBWebManager.getEnvironment() != null ? KNBWebManager.getEnvironment().getLng() : "0";
    }

    @Override
    public final String getUUID2() {
        return KNBWebManager.getEnvironment() != null ? KNBWebManager.getEnvironment().getUUID() : "";
    }

    @Override
    public final String getUserId2() {
        return KNBWebManager.getEnvironment() != null ? KNBWebManager.getEnvironment().getUserId() : "";
    }

    @Override
    public final String getUserToken2() {
        return KNBWebManager.getEnvironment() != null ? KNBWebManager.getEnvironment().getUserToken() : "";
    }
}
