package com.meituan.mtwebkit.internal.env;

/**
 * Environment values handed to callbacks registered on EnvHolder.
 */
public interface EnvInfo {

    int getAppID();

    String getUUID();

    long getCityID();

    String getChannel();

    String getEnvName();
}
