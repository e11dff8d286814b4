/*
 * Gives the statistics library app and user context read from Mark on each call. The app id and
 * name come from Mark.props(), and city, channel, login type and user id come from
 * Mark.environment(). City id and login type are converted with String.valueOf, and latitude and
 * longitude are empty strings.
 */
package com.meituan.mark.ability.lingxi;

import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.mark.baseline.Mark;

public final class StatisticsEnvironment implements IEnvironment {
    /**
     * 获取灵析appid
     */
    @Override
    public int getAppId() {
        // This is the catAppId property, the same value that LoganInitTask passes to Logan.
        return Mark.props().catAppId();
    }

    /**
     * 灵析appid拓展名
     */
    @Override
    public String getAppName() {
        return Mark.props().lxAppName();
    }

    @Override
    public String getCityId() {
        return String.valueOf(Mark.environment().cityId());
    }

    /**
     * 获取渠道
     */
    @Override
    public String getCh() {
        return Mark.environment().buildChannel();
    }

    /**
     * 获取纬度lat
     * 未实现，返回空字符串
     */
    @Override
    public String getLat() {
        return "";
    }

    /**
     * 获取经度lng
     * 未实现，返回空字符串
     */
    @Override
    public String getLng() {
        return "";
    }

    /**
     * 获取loginType
     */
    @Override
    public String getLoginType() {
        return String.valueOf(Mark.environment().loginType());
    }

    /**
     * 获取用户ID
     */
    @Override
    public String getUid() {
        return Mark.environment().userId();
    }
}
