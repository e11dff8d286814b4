/*
 * Defines the environment values the network layer reads: app, city, channel, device, process,
 * user and version identity. It also provides EMPTY, the placeholder that NetEnv.getNetInfo
 * returns when no info has been set.
 */
package com.sankuai.meituan.kernel.net.base;

public interface NetEnvInfo {
    /**
     * In EMPTY every string getter returns the empty string, every numeric id returns -1 and
     * getExtraInfo returns null, so a missing id shows as -1 rather than 0.
     */
    NetEnvInfo EMPTY = new NetEnvInfo() {
        @Override
        public final String getAppKey() {
            return "";
        }

        @Override
        public final int appId() {
            return -1;
        }

        @Override
        public final Object getExtraInfo() {
            return null;
        }

        @Override
        public final String getCityName() {
            return "";
        }

        @Override
        public final long cityId() {
            return -1;
        }

        @Override
        public final String getChannel() {
            return "";
        }

        @Override
        public final String deviceId() {
            return "";
        }

        @Override
        public final String getUuid() {
            return "";
        }

        @Override
        public final String getProcessName() {
            return "";
        }

        @Override
        public final String token() {
            return "";
        }

        @Override
        public final long userId() {
            return -1;
        }

        @Override
        public final int versionCode() {
            return -1;
        }

        @Override
        public final String versionName() {
            return "";
        }
    };

    String getAppKey();

    int appId();

    /**
     * Typed as Object, so callers must cast the result and must expect null, as EMPTY returns.
     */
    Object getExtraInfo();

    String getCityName();

    long cityId();

    String getChannel();

    String deviceId();

    String getUuid();

    String getProcessName();

    String token();

    long userId();

    int versionCode();

    String versionName();
}
