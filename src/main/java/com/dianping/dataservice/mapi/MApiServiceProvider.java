package com.dianping.dataservice.mapi;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.dianping.apache.http.NameValuePair;
import com.dianping.nvnetwork.Request;

import java.util.List;

/**
 * Subclasses must supply token() and newToken(). Every other hook has a default that returns null,
 * false, 0 or a fixed value.
 */
public abstract class MApiServiceProvider {

    /**
     * 返回用户ID
     *
     * @return UserId
     */
    public String userId() {
        return null;
    }

    /**
     * 返回用户的Token
     *
     * @return User Token
     */
    public abstract String token();

    /**
     * 新建用户的Token
     */
    public abstract String newToken();

    /**
     * 是否启用 wns
     *
     * @return 是否启用
     */
    @Deprecated
    public boolean wnsEnabled() {
        return false;
    }

    public SharedPreferences debugSharedPreferences() {
        return null;
    }

    /**
     * Delegates with refresh false, so overriding dpid(boolean) alone changes both forms.
     */
    public String dpid() {
        return dpid(false);
    }

    public String dpid(boolean refresh) {
        return null;
    }

    /**
     * 获取设备ID uuid
     *
     * @return 设备ID
     */
    public String uuid() {
        return null;
    }

    /**
     * 获取App ID
     *
     * @return App ID
     */
    public int appid() {
        return 0;
    }

    public String unionid() {
        return null;
    }

    /**
     * 请求的额外请求头
     *
     * @param request 请求
     * @return 列表
     */
    @Nullable
    public List<NameValuePair> additionalHeaders(Request request) {
        // Callers must handle null, which the default returns.
        return null;
    }

    /**
     * 默认的请求头
     *
     * @return 默认头
     */
    public List<NameValuePair> defaultHeaders() {
        return null;
    }

    /**
     * Yoda 样式资源 ID
     */
    public int yodaStyleId() {
        // Default style resource, which subclasses can override.
        return R.style.BaseMapiYodaStyle;
    }

    /**
     * applicationid
     *
     * @return 服务id
     */
    @Deprecated
    public int monitorServiceAppId() {
        return 1;
    }

    /**
     * 监控地址
     *
     * @return 服务url
     */
    @Deprecated
    public String monitorServiceUrl() {
        return "";
    }

    @Deprecated
    public com.dianping.configservice.ConfigService configService() {
        return null;
    }

}
