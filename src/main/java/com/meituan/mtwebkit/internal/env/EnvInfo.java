/*
 * Declares the environment identifiers of the host app: app ID, UUID, user ID, city ID, channel
 * and environment name.
 */
package com.meituan.mtwebkit.internal.env;

public interface EnvInfo {

    int getAppID();

    String getUUID();

    String getUserId();

    long getCityID();

    String getChannel();

    String getEnvName();
}
