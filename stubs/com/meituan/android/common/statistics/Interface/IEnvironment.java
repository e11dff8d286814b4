package com.meituan.android.common.statistics.Interface;

/** Stand-in for the analytics SDK's environment contract: the app supplies these values. */
public interface IEnvironment {
    int getAppId();

    String getAppName();

    String getCityId();

    String getCh();

    String getLat();

    String getLng();

    String getLoginType();

    String getUid();
}
